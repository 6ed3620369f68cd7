/*
 * Runs a TV home screen where a single row of category tabs in a GridView switches between a
 * live-channel fragment, a watch-history grid and a recommendation fragment, with side buttons for
 * search, favourites and settings. onCreate builds the views and both fragments, registers
 * broadcast receivers, resumes any pending program stored in MyApplication, builds the tabs from
 * the "list_guide" intent extra, starts a one-second clock timer and a repeating stats task,
 * applies the stored player kernel and starts an update check. Network callbacks and the timer
 * post Message codes to the shared handler, which updates views, shows error toasts or opens
 * NewSecondStarActivity on the main thread. Tab selection, focus callbacks and page loading share
 * selectedIndex, focusedView and typeLoadedMap. Category pages come from bundled assets, a
 * preferences cache or a remote fetch.
 */
package com.calvemex.android.newhome;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cn.dolit.p2ptrans.P2PTrans;
import cn.dolit.utils.common.DLString;
import cn.dolit.utils.common.Debuger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.ev.player.model.Model_history;
import com.ev.player.model.VodProgram;
import com.veldavia.http.model.Model_Upgrade;
import com.calvemex.android.activity.CollectActivity;
import com.calvemex.android.activity.SearchActivity;
import com.calvemex.android.activity.SettingActivity;
import com.calvemex.android.broadcast.MsgBroadcastReceiver;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.Main_model;
import com.live.palyer.model.Model_Classify;
import com.live.palyer.model.Model_LiveProgram;
import com.calvemex.android.model.Second_info_Model;
import com.calvemex.android.model.Second_list_Model;
import com.calvemex.android.newhome.fragment.LiveFragment;
import com.calvemex.android.newhome.fragment.VLayoutFragment;
import com.calvemex.android.newhome.model.FirstTitleBean;
import com.calvemex.android.newhome.model.GridTypeBean;
import com.calvemex.android.newhome.model.ItemEntryBean;
import com.calvemex.android.newhome.model.ItemLeftDataBean;
import com.calvemex.android.newhome.model.SecondModelBean;
import com.calvemex.android.newhome.widget.ExtendRecyclerView;
import com.calvemex.android.player.BaseVideoViewActivity;
import com.yby.v10.chaoneng.R;

import logging.Logger;

import app.dns.AppConfig;
import app.dns.ContentFetcher;
import app.dns.HttpClientProvider;
import app.dns.HttpHelper;
import app.dns.RequestParams;
import app.auth.AesUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.update.ApkInstaller;
import app.update.AssetReader;
import app.update.PrefsUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import db.DataStore;

import com.bumptech.glide.request.RequestOptions;

import constant.AppConstants;

import adapter.HistoryAdapter;
import adapter.TypeGridAdapter;

import executor.BackgroundExecutor;

import cache.CachePaths;
import cache.FileUtils;

import cleanup.CleanupHelper;

import app.bootstrap.StreamStatsTask;
import app.http.HttpUtils;
import callback.RequestCallback;
import executor.TaskExecutor;
import scheduler.TaskRunner;
import task.IoTask;

import player.PlayerManager;

public class NewHomeDynaApiActivity extends FragmentActivity implements View.OnClickListener, HistoryAdapter.OnItemListener, VLayoutFragment.OnTypeListener, LiveFragment.OnLiveListener, ExtendRecyclerView.FirstUpListener {

    /**
     * Message codes for handler. Every value must differ from the others, and none may be 1,
     * because what 1 is the clock tick that startClockTimer posts.
     */
    public final int MSG_CODE_100 = 11;
    public final int MSG_CODE_101 = 12;
    private final int MSG_REFRESH = 13;
    private final int MSG_LOAD_FAIL = 8;
    private final int MSG_UPGRADE = 10;  // 检测升级
    private final int MSG_SECOND_LOADED = 15;
    public final int MSG_SECOND_ERROR = 16;
    public final int MSG_SECOND_PARSE_ERROR = 17;
    private final int MSG_NO_DATA = 18;
    /**
     * Posted by showLiveTab when the live list request fails.
     */
    private final int MSG_LIVE_ERROR = 1004;
    Context appContext;
    private View focusedView;
    /**
     * Starts true, and only sendEnterKey sets it to false.
     */
    private boolean inputBlocked = true;
    /**
     * Tabs in grid order. Position 0 is live and position 1 is history, then the optional id-9999
     * tab, then the server tabs. Grid positions index straight into this list.
     */
    private ArrayList<GridTypeBean> typeList = new ArrayList<>();
    /**
     * Keyed by tab id, not position. initTypeGrid seeds every id with false, and loadRemoteHome
     * sets true after a successful fetch, so each type is fetched remotely at most once per
     * activity instance.
     */
    private Map<Integer, Boolean> typeLoadedMap = new HashMap<>();
    private ImageView loadingIcon;
    /**
     * Starts at 1, so the history tab is selected at launch. Each selection change writes it, and
     * focus and back-key handling read it.
     */
    private int selectedIndex = 1;
    private GridView typeGrid;
    private TypeGridAdapter typeAdapter;
    private TextView aboutText;
    private TextView settingText;
    private TextView searchText;
    private LinearLayout bottomBackLayout;
    private LinearLayout tipLayout;
    /**
     * One hint TextView per tab, built by initTypeTabs, so index i matches typeList index i.
     */
    private TextView[] tabTexts;
    private LinearLayout topLayout;
    private ExtendRecyclerView historyList;
    private HistoryAdapter historyAdapter;
    private LinearLayout historyLayout;
    private TextView clearButton;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private LinearLayout searchLayout;
    private LinearLayout collectLayout;
    private LinearLayout settingLayout;
    private TextView emptyText;
    private TextView dateText;

    private TextView timeText;

    private RequestOptions picOptions;

    private MsgBroadcastReceiver msgReceiver;
    private LiveFragment liveFragment;
    private VLayoutFragment vLayoutFragment;

    private final int MSG_LOAD_TYPE = 101;
    private String packageName;
    private boolean isIndonesiaBuild;
    private String languageTag;
    Locale locale;
    /**
     * Default item border and tab focus background. initViews may replace them per package, and
     * borderRes is passed to the adapters and fragments.
     */
    private int borderRes = R.drawable.item_white_boader_line;
    private int focusBgRes = R.drawable.home_type_bg_focus_select;
    /**
     * Set in onCreate from RequestParams.getLanguage and passed to the live list request.
     */
    private String channelKey;
    /**
     * Image shown in the exit popup. onCreate replaces it for one package name.
     */
    private String adImageUrl = "http://ads.example/qr6/qr10_2.jpg";
    /**
     * Memory and disk caching are both off, so each exit dialog downloads the image again.
     */
    private RequestOptions adOptions = new RequestOptions()
            .placeholder(R.drawable.exit_qrcode)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.drawable.exit_qrcode)
            .fitCenter();
    /**
     * Digit buffer for handleSecretCode. It is cleared on any match or once it reaches four
     * characters.
     */
    private String secretInput = "";
    /**
     * Name of the last clicked flag-1 tab, sent to NewSecondStarActivity as the screen title.
     */
    private String currentTitle;
    private List<Model_Classify> liveClassifies = new ArrayList<>();
    private List<Model_LiveProgram> livePrograms = new ArrayList<>();
    private ArrayList<String> classifyNames = new ArrayList<>();
    private final int TYPE_LIVE = 1;
    private String decoderName = "decoder";

    private String ipInfoUrl = "https://api.myip.la/en?json";

    /**
     * Kept after an install broadcast so onActivityResult can retry the install once permission is
     * granted.
     */
    private String installPath;
    /**
     * Asset JSON for types 8888, 25 and 14, read lazily by loadHomeList only when isIndonesiaBuild
     * is set and then reused.
     */
    private String homeRecommendJson;
    private String homeAnimeJson;
    private String homeMovieJson;
    /**
     * Receives the install action. It stores the APK path from the extra and hands it to
     * ApkInstaller right away.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                installPath = intent.getStringExtra("install_path");
                new ApkInstaller(NewHomeDynaApiActivity.this, installPath).install();
            }
        }
    };
    /**
     * Moves the grid selection to the live tab. If the selection changes, onItemSelected runs and
     * shows that tab.
     */
    private BroadcastReceiver typeSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                System.out.println("---==type 0");
                typeGrid.setSelection(0);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Clock tick. For example, a Tuesday, 5 March at 14:07 shows "05/03  Tues" and
                // "14:07".
                case 1:
                    try {
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
                        String datetime = sdf.format(date);
                        dateText.setText(datetime + "  " + getWeekdayName(date));
                        sdf = new SimpleDateFormat("HH:mm");
                        datetime = sdf.format(date);
                        timeText.setText(datetime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_LOAD_TYPE:
                    // obj is the boxed tab id that scheduleLoadType stored, not a grid position.
                    int type = (int) msg.obj;
                    loadHomeList(AppConfig.appIndexHost, type);
                    break;
                // It shows a fixed text and the message's obj is not displayed.
                case MSG_LIVE_ERROR:
                    Toast.makeText(NewHomeDynaApiActivity.this, "Code:101", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LOAD_FAIL:
                // Both only hide the spinner. loadHomeList also sends MSG_NO_DATA when it shows a
                // page, so the spinner stops then too.
                case MSG_NO_DATA:
                    loadingIcon.setVisibility(View.GONE);
                    break;
                case MSG_SECOND_LOADED:
                // arg1 carries the type id and obj carries the title for the second-level screen.
                case MSG_REFRESH:
                    try {
                        loadingIcon.setVisibility(View.GONE);
                        NewSecondStarActivity.launch(NewHomeDynaApiActivity.this, msg.arg1, (String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SECOND_ERROR:
                    loadingIcon.setVisibility(View.GONE);
                    Toast.makeText(NewHomeDynaApiActivity.this, "CODE:004 ", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SECOND_PARSE_ERROR:
                    loadingIcon.setVisibility(View.GONE);
                    Toast.makeText(NewHomeDynaApiActivity.this, "CODE:005", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CODE_100:
                    Toast.makeText(NewHomeDynaApiActivity.this, "Code:100", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CODE_101:
                    Toast.makeText(NewHomeDynaApiActivity.this, "Code:101", Toast.LENGTH_SHORT).show();
                    break;

                case MSG_UPGRADE:
                    try {
                        // A broadcast is sent only when code is 0, the update flag is set and the
                        // server version is higher than the local one. For example, server 42 with
                        // local "41" broadcasts, while local "42" does nothing. Any exception,
                        // such as null data or a non-numeric local version, is caught below and
                        // skipped.
                        Model_Upgrade upgrade = (Model_Upgrade) msg.obj;
                        if (upgrade.getCode() == 0 && upgrade.getData().isUpdate() && (upgrade.getData().getVersionCode() > Integer.parseInt(AppConfig.DeviceInfo.versionCode))) {
                            Intent intent = new Intent();
                            intent.setAction(AppConstants.Actions.UPDATE);
                            intent.putExtra("msg", NewHomeDynaApiActivity.this.getResources().getString(R.string.newupdate));
                            intent.putExtra("type", upgrade.getData().getType());
                            intent.putExtra("url", upgrade.getData().getUrl());
                            intent.putExtra("version", String.valueOf(upgrade.getData().getVersionCode()));
                            intent.putExtra("md5", String.valueOf(upgrade.getData().getMd5()));
                            intent.putExtra("pkgname", AppConfig.DeviceInfo.packageName);
                            // Received by msgReceiver, which registerReceivers binds to this same
                            // UPDATE action.
                            NewHomeDynaApiActivity.this.sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    @Override
    public void onBackPressed() {
        // While the panel is not focused and a category past history is selected, back first
        // scrolls that fragment to its top and hides the hint. The exit dialog appears only from
        // the live or history tab, or when the panel is focused.
        if (!AppConfig.panelFocused) {
            if (selectedIndex > 1) {
                vLayoutFragment.resetToTop();
                bottomBackLayout.setVisibility(View.GONE);
            } else {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * When the grid loses focus, it remembers the view of the selected tab and hides the
     * back-to-top hint. When it gains focus, it shows the hint and tells the content fragment.
     */
    private void onGridFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            focusedView = typeGrid.getChildAt(selectedIndex);
            bottomBackLayout.setVisibility(View.GONE);
        } else {
            bottomBackLayout.setVisibility(View.VISIBLE);
            if (vLayoutFragment != null) {
                vLayoutFragment.onTabFocused();
            }
        }
    }

    /**
     * Handles a click on a tab. Class-flag 0 tabs are local: position 0 is live, 1 is history and
     * any other position loads a page. Flag-1 tabs open the second-level screen. Tabs with any
     * other flag only update currentTitle and selectedIndex.
     */
    private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        focusedView = view;
        if (typeList.get(position).getClassFlag() == 0) {
            try {
                if (inputBlocked) {
                    // This return also skips the selectedIndex update at the end of the method.
                    return;
                }
                if (position == 0) {//live
                    showLiveTab();
                } else if (position == 1) {
                    showHistory();
                } else {
                    // The recommendation container id comes from the com.owen.focus resources,
                    // while the live container uses this app's R.
                    findViewById(com.owen.focus.R.id.content).setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    scheduleLoadType(typeList.get(position).getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            currentTitle = typeList.get(position).getName();
            if (typeList.get(position).getClassFlag() == 1) {  // first for no data
                // Main_model.Second_Info caches replies by type id, and loadSecondTypeInfo fills
                // it. With no entry, the data is fetched first and the handler opens the screen.
                // With an entry, the screen opens at once.
                if (Main_model.Second_Info.get(typeList.get(position).getId()) == null) {
                    loadingIcon.setVisibility(View.VISIBLE);
                    loadSecondTypeInfo(typeList.get(position).getId());
                } else {
                    NewSecondStarActivity.launch(NewHomeDynaApiActivity.this, typeList.get(position).getId(), currentTitle);
                }
            }
        }
        selectedIndex = position;
    }

    /**
     * The three side-button handlers follow one pattern. On focus the button scales to 1.1, its
     * icon goes to full opacity and its text turns white. On blur it returns to scale 1, alpha 0.6
     * and translucent text.
     */
    private void onSearchFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v).scaleX(1.1f).scaleY(1.10f).translationZ(1).start();
            searchLayout.findViewById(R.id.imgSearch).setAlpha(1.0f);
            searchText.setTextColor(getResources().getColor(R.color.white));
        } else {
            ViewCompat.animate(v).scaleX(1f).scaleY(1f).translationZ(0).start();
            searchLayout.findViewById(R.id.imgSearch).setAlpha(0.6f);
            searchText.setTextColor(getResources().getColor(R.color.color_transparent_white));
        }
    }

    /**
     * Drives the collect button's icon and its aboutText label.
     */
    private void onAboutFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v).scaleX(1.1f).scaleY(1.10f).translationZ(1).start();
            collectLayout.findViewById(R.id.imgAbout).setAlpha(1.0f);
            aboutText.setTextColor(getResources().getColor(R.color.white));
        } else {
            ViewCompat.animate(v).scaleX(1f).scaleY(1f).translationZ(0).start();
            collectLayout.findViewById(R.id.imgAbout).setAlpha(0.6f);
            aboutText.setTextColor(getResources().getColor(R.color.color_transparent_white));
        }
    }

    private void onSettingFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(v).scaleX(1.1f).scaleY(1.10f).translationZ(1).start();
            settingLayout.findViewById(R.id.imgSetting).setAlpha(1.0f);
            settingText.setTextColor(getResources().getColor(R.color.white));
        } else {
            ViewCompat.animate(v).scaleX(1f).scaleY(1f).translationZ(0).start();
            settingLayout.findViewById(R.id.imgSetting).setAlpha(0.6f);
            settingText.setTextColor(getResources().getColor(R.color.color_transparent_white));
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event first syncs the back-to-top hint with AppConfig.panelFocused.
        if (AppConfig.panelFocused) {
            bottomBackLayout.setVisibility(View.GONE);
        } else {
            bottomBackLayout.setVisibility(View.VISIBLE);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFirstItemUp() {
        // Called when the history list moves up from its first row. It hands focus back to the
        // grid and restores the selected tab's focus highlight.
        typeGrid.requestFocus();
        typeGrid.setSelection(selectedIndex);
        typeAdapter.setFocusPosition(selectedIndex);
    }

    @Override
    public void onItemFocused(int position) {
        // Show the clear button only on the last row of the history tab
        if (position >= historyAdapter.getData().size() - 6 && selectedIndex == 1) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the history tab from the history DAO each time. The adapter is attached to an empty
     * list first and then filled through the same list reference, so a single notifyDataSetChanged
     * at the end shows everything.
     */
    private void showHistory() {
        try {
            historyLayout.setVisibility(View.VISIBLE);
            findViewById(com.owen.focus.R.id.content).setVisibility(View.INVISIBLE);
            findViewById(R.id.live_content).setVisibility(View.INVISIBLE);
            List<ItemEntryBean> entries = new ArrayList<>();
            historyAdapter = new HistoryAdapter(entries, this, this, borderRes);
            historyList.setAdapter(historyAdapter);
            historyAdapter.setHistoryMode(true);
            List<Model_history> histories = DataStore.getHistoryDao(getBaseContext()).findAll();
            if (histories.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                // Shows at most 60 stored entries.
                for (int i = 0; i < histories.size() && i < 60; i++) {
                    ItemEntryBean model = new ItemEntryBean();
                    String json = histories.get(i).getJson();

                    // Each history row keeps the program as JSON, which is parsed back into a
                    // VodProgram.
                    VodProgram vp = new Gson().fromJson(json, new TypeToken<VodProgram>() {
                    }.getType());
                    model.setTitleType(1);
                    model.setTitle(vp.getName());
                    model.setLogo(vp.getLogo());
                    // The sid must be a numeric string. Otherwise Integer.valueOf throws, the
                    // outer catch ends the loop and the list is never notified.
                    model.setSourceId(Integer.valueOf(vp.getSid()));
                    model.setName(vp.getName());
                    model.setLanguage(vp.getLanguage());
                    model.setType(2);
                    entries.add(model);
                }
                historyAdapter.notifyDataSetChanged();
                loadingIcon.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.recent_play);
                emptyText.setText(getResources().getString(R.string.home_recent_play_empty));
            }

        } catch (Exception e) {
            loadingIcon.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Chooses where focus goes after an item is deleted. focusType 1 is history and 2 is
     * favourites, and they differ only in the empty-state icon and text. An empty list sends focus
     * to tab 1 and shows the empty view. Deleting the first of several items also returns to tab
     * 1. Otherwise the previous item takes focus.
     */
    @Override
    public void onItemDeleted(int focusPosition, int focusType) {
        try {
            if (focusType == 1) {
                if (historyAdapter.getData().size() == 0) {
                    clearButton.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyIcon.setImageResource(R.drawable.recent_play);
                    emptyText.setText(getResources().getString(R.string.home_recent_play_empty));
                    typeGrid.requestFocus();
                    typeGrid.setSelection(1);
                    typeAdapter.setFocusPosition(1);
                } else if (historyAdapter.getData().size() > 1 && focusPosition == 0) {
                    typeGrid.requestFocus();
                    typeGrid.setSelection(1);
                    typeAdapter.setFocusPosition(1);
                } else {
                    // getChildAt counts only attached child views, so focusPosition - 1 assumes
                    // the previous item is laid out.
                    historyList.getChildAt(focusPosition - 1).requestFocus();
                }
            } else if (focusType == 2) {
                if (historyAdapter.getData().size() == 0) {
                    typeGrid.requestFocus();
                    typeGrid.setSelection(1);
                    typeAdapter.setFocusPosition(1);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyIcon.setImageResource(R.drawable.collect_empty);
                    emptyText.setText(getResources().getString(R.string.home_collect_empty));
                } else if (historyAdapter.getData().size() > 1 && focusPosition == 0) {
                    typeGrid.requestFocus();
                    typeGrid.setSelection(1);
                    typeAdapter.setFocusPosition(1);
                } else {
                    historyList.getChildAt(focusPosition - 1).requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReturnToTabs(int position) {
        // Only position 1 is handled. It makes search focusable again and returns focus to the
        // selected tab.
        if (position == 1) {
            searchLayout.setFocusable(true);
            typeGrid.requestFocus();
            typeGrid.setSelection(selectedIndex);
            typeAdapter.setFocusPosition(selectedIndex);
        }
    }

    @Override
    public void onLoadError() {
        // Called from a fragment. It goes through the handler because the toast must be shown on
        // the main thread.
        handler.sendEmptyMessage(MSG_CODE_100);
    }


    /**
     * Opens a program waiting from outside the home screen. It downloads the encrypted list for
     * listId, decrypts it with AppConstants.listKey, searches every group for a program whose sid
     * equals sid and starts the player with it. The URL is baseUrl + "listsinne/" +
     * AppConfig.listPrefix + "_" + listId + ".json"; for example, prefix "p" and listId "7" give
     * ".../listsinne/p_7.json". On a network failure only the spinner is hidden.
     */
    public void loadSecondList(String listId, String sid) {
        String url = AppConstants.Server.baseUrl + "listsinne/" + AppConfig.listPrefix + "_" + listId + ".json";
        Request request = new Request.Builder().url(url).
                addHeader("mac", AppConfig.DeviceInfo.mac).
                addHeader("model", AppConfig.DeviceInfo.model).
                addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3").
                addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36").
                addHeader("Content-Type", "application/json;charset=UTF-8").
                get().
                build();
        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(MSG_LOAD_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread. Only decryption, parsing and
                // starting the activity move to the UI thread.
                String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String jsonStr = AesUtil.decryptAes(body, AppConstants.listKey);
                            Gson parser = new Gson();
                            List<Second_list_Model> info = parser.fromJson(jsonStr, Second_info_Model.class).getList();
                            for (int i = 0; i < info.size(); i++) {
                                List<VodProgram> programs = info.get(i).getPrograms();
                                for (int j = 0; j < programs.size(); j++) {
                                    // Matching uses String.equals on the sid, so a null sid in the
                                    // list throws and falls into the catch below.
                                    if (programs.get(j).getSid().equals(sid)) {
                                        VodProgram program = programs.get(j);
                                        program.setFrom("0");
                                        Intent intent = new Intent();
                                        intent.putExtra("isAuto", "0");
                                        intent.setClass(NewHomeDynaApiActivity.this, BaseVideoViewActivity.class);
                                        intent.putExtra("intent_param1", program);
                                        NewHomeDynaApiActivity.this.startActivity(intent);
                                        loadingIcon.setVisibility(View.GONE);
                                        // The pending ids are cleared only when a match is found.
                                        // A decrypt or parse failure leaves them set.
                                        MyApplication.pendingListId = null;
                                        MyApplication.pendingProgramSid = null;
                                    }
                                }
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order of these calls matters. initViews must run before initTypeGrid because it
        // finds typeGrid and adds the fragments that loadHomeList and showLiveTab later fill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        appContext = this;
        // Logs whether onCreate runs on the main looper.
        Debuger.printfError("StrictMode", Looper.myLooper() == Looper.getMainLooper() ? "主线程" : "子线程");
        initViews();
        // For one specific package name, the exit popup uses a different image and error drawable.
        if (getApplicationContext().getPackageName().equals("com.android.ev3.jia.vod.super")) {
            adImageUrl = "http://media.example/ad/228.jpeg";
            adOptions = new RequestOptions()
                    .placeholder(R.drawable.exit_qrcode)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.exit_qrcode_f)
                    .fitCenter();
        }
        registerReceivers();

        String programSid = MyApplication.pendingProgramSid;
        String listId = MyApplication.pendingListId;
        // Both pending values must be non-empty before the stored program is fetched and played.
        if (!TextUtils.isEmpty(programSid) && !TextUtils.isEmpty(listId)) {
            loadSecondList(listId, programSid);
        }
        // Marks app start-up as done in MyApplication's shared static state.
        MyApplication.hasInit = true;

        // A stored keyword in MyApplication.searchKeyword opens the search screen straight away.
        if (!TextUtils.isEmpty(MyApplication.searchKeyword)) {
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.putExtra("keyword", MyApplication.searchKeyword);
            startActivity(searchIntent);
        }
        initTypeGrid();
        // Runs StreamStatsTask every 1000 ms, bound to this activity through with(this).
        TaskRunner.getInstance().with(this).setRepeat(true).setInterval(1000L).addTask(new StreamStatsTask(MyApplication.getInstance())).build().start();
        applyPlayerKernel();
        // Read before the tabs can reach the live tab, because showLiveTab sends this value.
        channelKey = RequestParams.getLanguage();
        checkUpgrade();
    }

    /** Posts the update check's reply to MSG_UPGRADE. */
    private void checkUpgrade() {
        ContentFetcher.fetchUpdateCheck(new ContentFetcher.Callback() {
            @Override
            public void onSuccess(String json) {
                // Gson parses the reply on the callback side, so the handler receives a
                // Model_Upgrade object. A failed request is only logged.
                handler.obtainMessage(MSG_UPGRADE, new Gson().fromJson(json, Model_Upgrade.class)).sendToTarget();
            }

            @Override
            public void onFailure(String error) {
                AppConfig.log("update check failed " + error);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews() {
        // Builds languageTag as language_COUNTRY. Listed locales keep that form. Tamil and Telugu
        // become forms like "ta-rIN", and every other locale falls back to "en". For example,
        // fr_FR becomes "en". loadHomeList puts this tag into both its cache key and its URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
            languageTag = locale.getLanguage() + "_" + locale.getCountry();
        } else {
            locale = getResources().getConfiguration().locale;
            languageTag = locale.getLanguage() + "_" + locale.getCountry();
        }
        switch (languageTag) {
            case "zh_TW":
            case "zh_HK":
            case "zh_CN":
            case "ko_KR":
            case "ja_JP":
            case "fil_PH":
            case "vi_VN":
            case "hi_IN":
            case "in_ID":
            case "th_TH":
            case "ms_MY":
                break;
            case "ta_IN":
            case "te_IN":
                languageTag = locale.getLanguage() + "-r" + locale.getCountry();
                break;
            default:
                languageTag = "en";
                break;
        }
        tipLayout = findViewById(R.id.ll_tip);
        // The top layout is also published in AppConfig for other classes to use.
        AppConfig.topLayout = topLayout = findViewById(R.id.ll_top_lay);
        bottomBackLayout = findViewById(R.id.ll_bottom_back);
        historyLayout = findViewById(R.id.ll_his_lay);
        historyList = findViewById(R.id.recycler);

        // Six columns, the same width that onItemFocused assumes when deciding which items show
        // the clear button.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        historyList.setLayoutManager(layoutManager);
        // No item animator, so item changes and removals are not animated.
        historyList.setItemAnimator(null);
        historyList.setFirstUpListener(this);

        clearButton = findViewById(R.id.clear_history);
        clearButton.setOnClickListener(this);
        emptyLayout = findViewById(R.id.ll_empty_lay);
        emptyIcon = findViewById(R.id.iv_empty_icon);
        emptyText = findViewById(R.id.tv_empty_tip);

        loadingIcon = findViewById(R.id.loading_anim);
        ((AnimationDrawable) loadingIcon.getBackground()).start();


        searchLayout = findViewById(R.id.ll_search);
        settingLayout = findViewById(R.id.ll_setting);
        collectLayout = findViewById(R.id.ll_collect);
        typeGrid = findViewById(R.id.type_list);
        aboutText = findViewById(R.id.tvAbout);
        settingText = findViewById(R.id.tvSetting);
        searchText = findViewById(R.id.tvSearch);

        try {
            packageName = getPackageName();
            // Per-package branding: swaps selectors, border and focus drawables, the back-to-top
            // image, the hint color and the clear-button style. The first package also hides
            // search and sets isIndonesiaBuild, so loadHomeList reads its pages from assets.
            if (packageName.equals("com.yby.v6.indonesia")) {
                isIndonesiaBuild = true;
                searchLayout.setVisibility(View.INVISIBLE);
                searchLayout.setBackgroundResource(R.drawable.home_search_selector_blue);
                borderRes = R.drawable.blue_boader_line;
                focusBgRes = R.drawable.home_type_bg_focus_select_blue;
                ImageView backTopImg = findViewById(R.id.iv_toast_back);
                backTopImg.setImageResource(R.drawable.back_to_top_blue);
                TextView toastTv = findViewById(R.id.tv_message);
                toastTv.setTextColor(Color.parseColor("#378EEF"));
                clearButton.setBackgroundResource(R.drawable.home_clear_history_blue_selector);
            } else if (packageName.equals("com.yby.v6.star")) {
                searchLayout.setBackgroundResource(R.drawable.home_search_selector_star);
                collectLayout.setBackgroundResource(R.drawable.home_search_selector_star);
                settingLayout.setBackgroundResource(R.drawable.home_search_selector_star);
                borderRes = R.drawable.star_boader_line;
                ImageView backTopImg = findViewById(R.id.iv_toast_back);
                backTopImg.setImageResource(R.drawable.back_to_top_star);
                TextView toastTv = findViewById(R.id.tv_message);
                toastTv.setTextColor(getResources().getColor(R.color.color_ffa54f));
                clearButton.setBackgroundResource(R.drawable.home_clear_history_orange_selector);
            } else if (packageName.equals("com.yby.v10.shark")) {
                searchLayout.setBackgroundResource(R.drawable.home_search_selector_orange);
                collectLayout.setBackgroundResource(R.drawable.home_search_selector_orange);
                settingLayout.setBackgroundResource(R.drawable.home_search_selector_orange);
                borderRes = R.drawable.orange_boader_line;
                focusBgRes = R.drawable.home_type_bg_focus_select_orange;
                ImageView backTopImg = findViewById(R.id.iv_toast_back);
                backTopImg.setImageResource(R.drawable.back_to_top_shark);
                TextView toastTv = findViewById(R.id.tv_message);
                toastTv.setTextColor(getResources().getColor(R.color.color_FF5AC4F1));
                clearButton.setBackgroundResource(R.drawable.home_clear_history_orange_selector);
            } else {
                searchLayout.setBackgroundResource(R.drawable.home_search_selector);
                borderRes = R.drawable.item_white_boader_line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // All three side buttons share onClick, which tells them apart by view id.
        searchLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        searchLayout.setOnFocusChangeListener((View v, boolean hasFocus) -> onSearchFocusChange(v, hasFocus));
        collectLayout.setOnFocusChangeListener((View v, boolean hasFocus) -> onAboutFocusChange(v, hasFocus));
        settingLayout.setOnFocusChangeListener((View v, boolean hasFocus) -> onSettingFocusChange(v, hasFocus));

        dateText = findViewById(R.id.tv_data);
        timeText = findViewById(R.id.tv_time);

        // Glide options with high priority and a loading drawable used both as placeholder and on
        // error.
        picOptions = new RequestOptions();
        picOptions.priority(Priority.HIGH)  //加载图片质量；
                .placeholder(R.drawable.pic_loading)  //加载等待时显示的图片；
                .error(R.drawable.pic_loading);  //加载错误时使用的图片
        // Both fragments are added here so their containers exist before any tab is shown.
        addVLayoutFragment();
        addLiveFragment();
    }

    /**
     * Closes the popup only if it is showing. The view argument is not used.
     */
    public static void dismissPopup(PopupWindow pop, View view) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Exits only if the popup is still showing. It unregisters msgReceiver, finishes, then ends
     * the VM and kills the process, so onDestroy cleanup may never run.
     */
    private void exitApp(PopupWindow pop, View view) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            unregisterReceiver(msgReceiver);
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void addVLayoutFragment() {
        // commit is asynchronous, so the fragment is attached only after the transaction runs on
        // the main thread.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        vLayoutFragment = new VLayoutFragment();
        vLayoutFragment.setListener(this);
        transaction.add(com.owen.focus.R.id.content, vLayoutFragment, "content");
        transaction.commit();
    }

    private void addLiveFragment() {
        // Goes into the live container, the one that showLiveTab makes visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        liveFragment = new LiveFragment();
        liveFragment.setListener(this);
        transaction.add(R.id.live_content, liveFragment, "live_content");
        transaction.commit();
    }

    /**
     * Debounces page loads. Any pending load is dropped and a new one fires 500 ms later. Moving
     * across three tabs within 500 ms therefore loads only the third. The type id travels in
     * msg.obj.
     */
    private void scheduleLoadType(int type) {
        handler.removeMessages(MSG_LOAD_TYPE);
        Message msg = handler.obtainMessage();
        msg.what = MSG_LOAD_TYPE;
        msg.obj = type;
        handler.sendMessageDelayed(msg, 500);
    }

    private void loadHomeList(String host, int type) {
        // The cache key joins type and language tag. Type 14 with "zh_TW" gives "14_zh_TW" and the
        // URL ".../vodrecommend/main_14_zh_TW.json".
        String languageType = type + "_" + languageTag;
        String url;
        // If AppConfig.dnsCache holds an address for the host, the request goes to it.
        // loadRemoteHome still sends the original name as the host header.
        if (!TextUtils.isEmpty(AppConfig.dnsCache.get(host))) {
            url = "http://" + AppConfig.dnsCache.get(host) + "/vodrecommend/main_" + languageType + ".json";
        } else {
            url = "http://" + host + "/vodrecommend/main_" + languageType + ".json";
        }
        Debuger.printfError("url---", url);
        Log.e("RRRRR", languageType + "===url===" + url);
        String json = "";
        // With isIndonesiaBuild set, only types 14, 25 and 8888 have bundled pages. Any other type
        // leaves json empty and falls through to the remote fetch.
        if (isIndonesiaBuild) {
            if (type == 14) {
                if (TextUtils.isEmpty(homeMovieJson)) {
                    json = AssetReader.readAsset(this, "home_movie.json");
                    homeMovieJson = json;
                } else {
                    json = homeMovieJson;
                }
            } else if (type == 25) {
                if (TextUtils.isEmpty(homeAnimeJson)) {
                    json = AssetReader.readAsset(this, "home_anime.json");
                    homeAnimeJson = json;
                } else {
                    json = homeAnimeJson;
                }
            } else if (type == 8888) {
                if (TextUtils.isEmpty(homeRecommendJson)) {
                    json = AssetReader.readAsset(this, "home_recomd.json");
                    homeRecommendJson = json;
                } else {
                    json = homeRecommendJson;
                }
            }
        } else {
            // Other builds show the copy that loadRemoteHome stored in preferences under the same
            // key, or "" if there is none.
            json = (String) PrefsUtil.get(this, languageType, "");
        }
        Log.e("RRRRR", languageType + "==json===" + json);
        // With cached data, the page is shown at once and the remote fetch runs with alreadyShown true.
        // That way the fresh result only refreshes the stored copy and is not shown again. Without
        // cached data, the fetch result is what gets shown.
        if (!TextUtils.isEmpty(json)) {
            handler.sendEmptyMessage(MSG_NO_DATA);
            String finalJson = json;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread so the fragment is updated on the main thread.
                    vLayoutFragment.setData(finalJson, borderRes, type);
                }
            });
            // The map holds a boxed Boolean for every tab id seeded in initTypeGrid. A type id
            // that was not seeded would make this unboxing throw.
            boolean alreadyLoaded = typeLoadedMap.get(type);
            if (!alreadyLoaded) {
                loadRemoteHome(url, host, type, languageType, true);
            }
        } else {
            boolean alreadyLoaded = typeLoadedMap.get(type);
            // A type that was fetched but left no cached text is not requested again.
            if (alreadyLoaded) {
                return;
            } else {
                loadRemoteHome(url, host, type, languageType, false);
            }
        }
    }

    /**
     * Fetches a category page with the original host as the host header. On success it marks the
     * type as loaded and stores the reply under languageType. It shows the reply only when nothing
     * was shown from cache. On error it shows the Code:101 toast and leaves the type unloaded, so
     * a later visit retries.
     */
    private void loadRemoteHome(String url, String host, final int type, String languageType, boolean alreadyShown) {
        HttpUtils.getRequest(url).headers("host", host).execute(new RequestCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                handler.sendEmptyMessage(MSG_CODE_101);
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                typeLoadedMap.put(type, true);
                PrefsUtil.put(NewHomeDynaApiActivity.this, languageType, result);
                if (!alreadyShown) {
                    handler.sendEmptyMessage(MSG_NO_DATA);
                    // The spinner message goes through the handler, while setData is called
                    // straight from this callback.
                    vLayoutFragment.setData(result, borderRes, type);
                }
            }
        });
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
     * array. For example, Wednesday is 4, giving index 3 and "Wed". Values below 0 are clamped to
     * Sunday.
     */
    public String getWeekdayName(Date date) {
        String[] weekdays = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekdays[dayOfWeek < 0 ? 0 : dayOfWeek];
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.ll_search) {
                startActivity(new Intent(this, SearchActivity.class));
            } else if (id == R.id.clear_history) {
                // Clearing history empties the adapter's list and shows the empty view. Focus
                // returns to tab 1, and only then are all history rows deleted from storage.
                topLayout.setVisibility(View.VISIBLE);
                historyAdapter.getData().clear();
                historyAdapter.notifyDataSetChanged();
                clearButton.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.recent_play);
                emptyText.setText(getResources().getString(R.string.home_recent_play_empty));
                typeGrid.requestFocus();
                typeGrid.setSelection(1);
                typeAdapter.setFocusPosition(1);
                DataStore.getHistoryDao(NewHomeDynaApiActivity.this.getBaseContext()).deleteAll(Model_history.class);
            } else if (id == R.id.ll_collect) {
                Intent intent = new Intent(NewHomeDynaApiActivity.this.getBaseContext(), CollectActivity.class);
                startActivity(intent);
            } else if (id == R.id.ll_setting) {
                Intent intent = new Intent(NewHomeDynaApiActivity.this.getBaseContext(), SettingActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three unregisters share one try. If one throws, the later ones and
        // CleanupHelper.clean are skipped.
        try {
            // Stops the clock timer so no more what-1 ticks are posted to handler.
            timer.cancel();
            unregisterReceiver(msgReceiver);
            unregisterReceiver(installReceiver);
            unregisterReceiver(typeSwitchReceiver);
            CleanupHelper.clean("app2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Requests a garbage collection every time the screen resumes.
        System.gc();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key 7 always opens voice search and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_7) {
            openVoiceSearch();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DPAD_DOWN from any side button jumps straight to the selected tab and restores its
            // highlight. Down presses from anywhere else go through the normal handling.
            if (typeGrid.hasFocusable() && (searchLayout.hasFocus() || collectLayout.hasFocus() || settingLayout.hasFocus())) {
                typeGrid.requestFocus();
                typeGrid.setSelection(selectedIndex);
                typeAdapter.setFocusPosition(selectedIndex);
                return true;
            }
        }
        // Digit 5 is not recorded, and digit 7 never gets here because it opens voice search
        // above.
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                handleSecretCode("0");
                break;
            case KeyEvent.KEYCODE_1:
                handleSecretCode("1");
                break;
            case KeyEvent.KEYCODE_2:
                handleSecretCode("2");
                break;
            case KeyEvent.KEYCODE_3:
                handleSecretCode("3");
                break;
            case KeyEvent.KEYCODE_4:
                handleSecretCode("4");
                break;
            case KeyEvent.KEYCODE_6:
                handleSecretCode("6");
                break;
            case KeyEvent.KEYCODE_8:
                handleSecretCode("8");
                break;
            case KeyEvent.KEYCODE_9:
                handleSecretCode("9");
                break;
        }
        // Digits are still passed to the default handling after they are recorded.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers three receivers: update messages, APK install requests and first-tab selection.
     * The first two are registered as not exported. onDestroy unregisters all three, and exitApp
     * also unregisters msgReceiver.
     */
    private void registerReceivers() {
        IntentFilter upgradePkgfilter = new IntentFilter();
        upgradePkgfilter.addAction(AppConstants.Actions.UPDATE);
        msgReceiver = new MsgBroadcastReceiver(this);
        registerReceiver(msgReceiver, upgradePkgfilter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter installfilter = new IntentFilter();
        installfilter.addAction(AppConstants.Actions.INSTALL);
        registerReceiver(installReceiver, installfilter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter switchfilter = new IntentFilter();
        switchfilter.addAction(AppConstants.Actions.SELECT_FIRST_TYPE);
        registerReceiver(typeSwitchReceiver, switchfilter);
    }


    /**
     * Opens SearchActivity in a new task with a fixed preset keyword.
     */
    private void openVoiceSearch() {
        Intent intent = new Intent(NewHomeDynaApiActivity.this.getBaseContext(), SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword", "午夜的柳枝");
        startActivity(intent);
    }


    // Hidden remote-key codes: cache cleaning, player kernel switching and http back-to-source toggle
    private void handleSecretCode(String input) {
        // Digits build up in secretInput. For example, 1, 1, 3, 3 gives "1133" and switches the
        // kernel. The sequence 3, 1, 1, 2 reaches length 4 as "3112", matches nothing and is
        // cleared. "00" matches only while the buffer is exactly two characters, so 1, 0, 0 does
        // not match.
        secretInput += input;
        if (secretInput.equals("00")) {
            secretInput = "";
            // Stops all P2P streams on the server port, then deletes the media cache directory,
            // all on an IO thread.
            TaskExecutor.execute(new IoTask<Object>(null) {
                @Override
                public Void doInIOThread(Object param) {
                    P2PTrans.stopAllStream(DLString.serverPort);
                    FileUtils.deleteDir(MyApplication.getInstance().getCacheDir() + CachePaths.mediaDir);
                    Logger.show("clean successfully");
                    return null;
                }
            });
        } else if (secretInput.equals("1122")) {
            secretInput = "";
            PlayerManager.setPlayerKernel(1);
            // Stored under default_plan_id, which applyPlayerKernel reads on the next start.
            PrefsUtil.put(NewHomeDynaApiActivity.this.getBaseContext(), "default_plan_id", 1);
            Logger.show("Replace the playback kernel IJK");
        } else if (secretInput.equals("1133")) {
            secretInput = "";
            PlayerManager.setPlayerKernel(2);
            PrefsUtil.put(NewHomeDynaApiActivity.this.getBaseContext(), "default_plan_id", 2);
            Logger.show("Replace the playback kernel EXO");
        } else if (secretInput.equals("1144")) {
            secretInput = "";
            PlayerManager.setPlayerKernel(0);
            PrefsUtil.put(NewHomeDynaApiActivity.this.getBaseContext(), "default_plan_id", 0);
            Logger.show("Replace the playback kernel MediaPlayer");
        } else if (secretInput.equals("1111")) {
            secretInput = "";
            // Flips the shared AppConfig.httpBackSource flag and shows the new state.
            if (AppConfig.httpBackSource) {
                AppConfig.httpBackSource = false;
                Logger.show("关闭http回源");
            } else {
                AppConfig.httpBackSource = true;
                Logger.show("开启http回源");
            }
        } else if (secretInput.length() >= 4) {
            secretInput = "";
        }
    }

    /**
     * Posts a device query for the type. A reply whose list is missing or empty hides the spinner.
     * Otherwise the raw reply is cached in Main_model.Second_Info under the type id, and
     * MSG_SECOND_LOADED opens the second-level screen. Parse errors show CODE:005, and request
     * failures show CODE:004.
     */
    private void loadSecondTypeInfo(final int playType) {
        HttpHelper.doPost(AppConfig.ApiPaths.vodListPath, RequestParams.buildDeviceQuery(playType), System.currentTimeMillis() + "", false, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    SecondModelBean sm = new Gson().fromJson(response, new TypeToken<SecondModelBean>() {
                    }.getType());
                    List<ItemLeftDataBean> entries = sm.getData().getList();
                    if (entries == null || entries.size() == 0) {
                        handler.sendEmptyMessage(MSG_NO_DATA);
                    } else {
                        // The unparsed reply is cached, so the next click on this tab opens the
                        // screen with no request.
                        Main_model.Second_Info.put(playType, response);
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SECOND_LOADED;
                        msg.arg1 = playType;
                        // Takes the title from currentTitle at the time the reply arrives.
                        msg.obj = currentTitle;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_SECOND_PARSE_ERROR);
                }
            }

            @Override
            public void onFailure(String response) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_SECOND_ERROR;
                // Carries the failure text, but the handler shows only its fixed code.
                msg.obj = TextUtils.isEmpty(response) ? "" : response;
                handler.sendMessage(msg);
            }
        });
    }

    public Timer timer;

    /**
     * First tick after 1 s, then every 1 s. TimerTask runs on the Timer's own thread, so it only
     * posts what 1 and handler updates the text. Each call replaces the timer field.
     */
    public void startClockTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the install-permission screen. The install is retried only if
        // the app may now install packages and a path was received earlier.
        if (requestCode == ApkInstaller.requestCode) {
            if (getPackageManager().canRequestPackageInstalls()) {
                if (!TextUtils.isEmpty(installPath)) {
                    new ApkInstaller(this, installPath).install();
                }
            }
        }
    }

    public void showExitDialog() {
        // Builds the exit popup: cancel closes it and exit ends the app. The ad image is loaded
        // into it, and two package names restyle both buttons.
        View contentView = View.inflate(this, R.layout.exit_pop, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView cancelBtn = contentView.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener((View view) -> dismissPopup(popupWindow, view));
        TextView exitBtn = contentView.findViewById(R.id.tv_exit);

        ImageView qrIv = contentView.findViewById(R.id.exit_qrcode);
        Glide.with(getBaseContext()).load(adImageUrl).apply(adOptions).into(qrIv);
        exitBtn.setOnClickListener((View view) -> exitApp(popupWindow, view));
        if (packageName.equals("com.yby.v10.shark")) {
            cancelBtn.setBackgroundResource(R.drawable.exit_btn_orange_selector);
            exitBtn.setBackgroundResource(R.drawable.exit_btn_orange_selector);
        } else if (packageName.equals("com.yby.v6.star")) {
            cancelBtn.setBackgroundResource(R.drawable.exit_btn_star_selector);
            exitBtn.setBackgroundResource(R.drawable.exit_btn_star_selector);
        }
        popupWindow.setTouchable(true);
        // Focusable and given a background drawable, so the popup takes key focus and the back key
        // closes it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_ee7337)));
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(contentView, 100, 100);
    }

    /**
     * Builds the tab row. Live and history come first, then the id-9999 tab for three package
     * names, then the server tabs from the "list_guide" extra. That extra must hold a JSON object
     * with a data array, or parsing yields null and this method throws. The column count equals
     * the number of tabs, so all tabs sit in one row.
     */
    private void initTypeGrid() {
        startClockTimer();
        typeList.add(new GridTypeBean(1, getResources().getString(R.string.home_lable_live), 0));
        typeLoadedMap.put(1, false);

        typeList.add(new GridTypeBean(2, getResources().getString(R.string.home_lable_history), 0));
        typeLoadedMap.put(2, false);
        String currentPackageName = getPackageName();
        if (currentPackageName.equals("com.yby.v10.chaoneng") || currentPackageName.equals("com.yby.v10.shark") || currentPackageName.equals("com.yby.v10.mercury.tv")) {
            // When present, this tab moves every server tab one position to the right.
            typeList.add(new GridTypeBean(9999, getResources().getString(R.string.home_title_new_year), 0));
            typeLoadedMap.put(9999, false);
        }

        String typelist = getIntent().getStringExtra("list_guide");
        Gson parser = new Gson();
        FirstTitleBean firstTitleBean = parser.fromJson(typelist, new TypeToken<FirstTitleBean>() {
        }.getType());
        List<FirstTitleBean.DataBean> dataBeans = firstTitleBean.getData();
        for (int i = 0; i < dataBeans.size(); i++) {
            int id = dataBeans.get(i).getId();
            String name = dataBeans.get(i).getName();
            // The server's type field becomes the tab's class flag, which onGridItemClick and the
            // hint logic use.
            int classFlag = firstTitleBean.getData().get(i).getType();
            typeList.add(new GridTypeBean(id, name, classFlag, 0, 0));
            typeLoadedMap.put(id, false);
        }
        typeAdapter = new TypeGridAdapter(this, typeList);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setNumColumns(typeList.size());
        typeGrid.setSelection(selectedIndex);
        typeAdapter.setSelectPosition(selectedIndex, false);
        // 300 ms after setup, a synthetic center press activates the initially selected tab.
        typeGrid.postDelayed(() -> sendEnterKeyAsync(), 300);
        typeGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GridTypeBean bean = typeList.get(position);
                // Glide requests resume when the same tab is selected again and pause when the
                // selection moves, which limits image loading while scrolling across tabs.
                if (selectedIndex == position) {
                    Glide.with(getApplicationContext()).resumeRequests();
                } else {
                    Glide.with(getApplicationContext()).pauseRequests();
                }
                if (tabTexts != null) {
                    for (int i = 0; i < typeList.size(); i++) {
                        // Only the selected tab shows its hint, and only if its class flag is 1.
                        if (i == position && typeList.get(i).getClassFlag() == 1) {
                            tabTexts[i].setVisibility(View.VISIBLE);
                        } else {
                            tabTexts[i].setVisibility(View.INVISIBLE);
                        }
                        // Unselected tabs with a normal-state image get it back. Server tabs are
                        // built with image 0, so they are skipped.
                        if (i != position && (typeList.get(i).getTabImgNor() != 0)) {
                            View tabView = typeGrid.getChildAt(i);
                            ImageView tabImg = tabView.findViewById(R.id.tabImg);
                            tabImg.setImageResource(typeList.get(i).getTabImgNor());
                        }
                    }
                }
                // On releases before Android O, the search button is made focusable again on every
                // selection.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    searchLayout.setFocusable(true);
                }
                typeGrid.requestFocus();
                // Each branch below, or the handler after a page loads, hides this spinner again.
                loadingIcon.setVisibility(View.VISIBLE);
                if (position == 0) {
                    showLiveTab();
                } else if (position == 1) {
                    showHistory();
                } else {
                    findViewById(R.id.live_content).setVisibility(View.GONE);
                    findViewById(com.owen.focus.R.id.content).setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    scheduleLoadType(typeList.get(position).getId());
                }
                // getChildAt works here because every tab is an attached child of the one-row
                // grid.
                TextView tv = typeGrid.getChildAt(position).findViewById(R.id.tv_name);
                TextView old = typeGrid.getChildAt(selectedIndex).findViewById(R.id.tv_name);

                ImageView tabImg = typeGrid.getChildAt(position).findViewById(R.id.tabImg);
                focusedView = view;
                if (tabImg != null) {
                    tabImg.setImageResource(bean.getTabImgPre());
                }
                if (old != null)
                    old.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                if (tv != null)
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

                // Updated last, because the old tab's text size was found through the previous
                // value.
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        typeGrid.setOnFocusChangeListener((View v, boolean hasFocus) -> onGridFocusChange(v, hasFocus));
        typeGrid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> onGridItemClick(parent, view, position, id));
        initTypeTabs();
    }

    private void sendEnterKeyAsync() {
        // Instrumentation's synchronous key sending throws when called from the main application
        // thread, so it runs on a new thread.
        new Thread(() -> sendEnterKey()).start();
    }

    // Simulates a DPAD center press so the initially selected tab gets activated
    private void sendEnterKey() {
        try {
            new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
            // inputBlocked stays true until the synthetic press has been fully dispatched. Until then,
            // onGridItemClick ignores clicks on type-0 tabs, so the startup press does not trigger
            // a second load. Every later click is handled normally.
            inputBlocked = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTypeTabs() {
        // Each hint gets equal weight, so the hints line up under the same number of grid columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        tabTexts = new TextView[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(getResources().getString(R.string.home_focus_select_tip));
            tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tab.setLayoutParams(params);
            tab.setVisibility(View.INVISIBLE);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(13);
            tabTexts[i] = tab;
            tipLayout.addView(tab);
        }
    }

    /**
     * Shows the live container, hides the other views, then fetches the live channel list with
     * channelKey. The reply is cached off the main thread and handed to liveFragment on the UI
     * thread. An empty reply shows HttpHelper.emptyReplyCode and stops. A failure posts
     * MSG_LIVE_ERROR.
     */
    private void showLiveTab() {
        findViewById(R.id.fl_live).setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.GONE);
        findViewById(R.id.live_content).setVisibility(View.VISIBLE);
        findViewById(com.owen.focus.R.id.content).setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        ContentFetcher.fetchLiveListDefault(channelKey, new ContentFetcher.Callback() {
            @Override
            public void onSuccess(final String classifyData) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs before the empty check, so an empty reply is cached as well.
                        MyApplication.dbUtil.saveListCache(classifyData);
                    }
                });
                try {
                    if (TextUtils.isEmpty(classifyData)) {
                        Logger.show(HttpHelper.emptyReplyCode);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread, so the fragment gets its data on the main
                            // thread.
                            liveFragment.setData(classifyData, borderRes);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.show("Code:800");
                    return;
                }
                loadingIcon.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String s) {
                AppConfig.log("getLiveList failed strMsg ---- " + s);
                Message msg = handler.obtainMessage();
                msg.what = MSG_LIVE_ERROR;
                msg.obj = "Code:8008";
                handler.sendMessage(msg);
            }
        });
    }


    private void applyPlayerKernel() {
        try {
            // Reads the kernel saved by handleSecretCode, defaulting to 1 when nothing is stored.
            // The cast requires an Integer value. Unknown values also fall back to kernel 1.
            int plan = (int) PrefsUtil.get(getBaseContext(), "default_plan_id", 1);
            switch (plan) {
                case 0:
                    PlayerManager.setPlayerKernel(0);
                    break;
                case 1:
                    PlayerManager.setPlayerKernel(1);
                    break;
                case 2:
                    PlayerManager.setPlayerKernel(2);
                    break;
                default:
                    PlayerManager.setPlayerKernel(1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
