/*
 * Runs a remote-driven home screen. A horizontal leanback category grid at the top decides what
 * fills the body: position 0 shows the live-channel fragment, 1 play history, 2 favorites, and any
 * later position the category fragment, while server categories with class flag 1 open a
 * second-level activity instead. Network, timer and background callbacks post message codes to
 * uiThreadHandler, which updates the clock, loading spinner, toasts and navigation on the main
 * thread. onCreate binds views and adds both fragments, registers two receivers, builds the
 * category list, and 300 ms later injects one center key press whose completion clears
 * inputBlocked. The D-pad handlers and the selection listener share currentTypeIndex,
 * currentTypeId and each fragment's focusPosition to decide where focus goes and whether a key is
 * consumed.
 */
package com.calvemex.android.newhome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dolit.p2ptrans.P2PTrans;
import cn.dolit.utils.common.DLString;
import cn.dolit.utils.common.Debuger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.ev.player.model.Model_history;
import com.ev.player.model.VodProgram;
import com.veldavia.http.model.AppListData;
import com.veldavia.http.model.EncryptUrlModel;
import com.veldavia.http.model.HomeDataBean;
import com.veldavia.http.model.Model_Upgrade;
import com.live.palyer.MyPlayerActivity;
import com.live.palyer.model.Model_Classify;
import com.live.palyer.model.Model_LiveProgram;
import com.calvemex.android.activity.CollectActivity;
import com.calvemex.android.activity.SearchActivity;
import com.calvemex.android.activity.SettingActivity;
import com.calvemex.android.broadcast.MsgBroadcastReceiver;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.Main_model;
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

import adapter.HistoryAdapter;
import app.adapter.TypePresenter;
import app.auth.AesUtil;
import helper.HashUtil;
import app.bootstrap.StreamStatsTask;
import constant.AppConstants;
import db.DataStore;
import app.device.TabletChecker;
import app.dns.AppConfig;
import app.dns.ContentFetcher;
import app.dns.HttpHelper;
import app.dns.RequestParams;
import app.dns.HttpClientProvider;
import player.PlayerManager;
import app.http.HttpUtils;
import cache.CachePaths;
import cache.FileUtils;
import callback.RequestCallback;
import cleanup.CleanupHelper;
import executor.BackgroundExecutor;
import executor.TaskExecutor;
import json.JsonHolder;
import logging.Logger;
import scheduler.TaskRunner;
import task.IoTask;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.update.ApkInstaller;
import app.update.AssetReader;
import app.update.PrefsUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 **/
public class NewHomeStarActivity extends FragmentActivity implements View.OnClickListener, HistoryAdapter.OnItemListener,
        VLayoutFragment.OnTypeListener, ExtendRecyclerView.FirstUpListener, LiveFragment.OnLiveListener,
        ViewTreeObserver.OnGlobalFocusChangeListener {


    //广播接收
    public MsgBroadcastReceiver msgReceiver;
    /**
     * Message codes handled by the switch in uiThreadHandler. Each posted message is routed by its
     * what value, so a new code must not reuse any value here or msgSelectType, or two branches
     * would collide.
     */
    public final int msgTimeTick = 0x001; //时间
    public final int msgHideLoading = 0x008; // 隐藏loading动画
    public final int msgUpgradeCheck = 0x00A; // 升级检测
    /**
     * msgCode100 is posted by onLoadError and msgCode101 by a failed category fetch. Both only
     * show a short toast.
     */
    public final int msgCode100 = 0x00B;
    public final int msgCode101 = 0x00C;
    /**
     * msgOpenSecond shares its branch with msgSecondReady. Whoever posts either must put the
     * category id in arg1, because the handler opens the second-level page with arg1 and the
     * current selectedTitle.
     */
    public final int msgOpenSecond = 0x00D;//打开二次列表页
    public final int msgSecondReady = 0x00F; // 二级列表数据就绪，则打开二次列表页
    public final int msgSecondFail = 0x010; //二级列表数据加载错误
    public final int msgCode005 = 0x011;
    /**
     * Posted when a category page has content to show, and also when the second-level list comes
     * back empty. Either way its only effect is hiding the spinner.
     */
    public final int msgLoadSuccess = 0x012; //页面主要数据加载成功
    /**
     * Posted by showLivePage when the live list request fails. The toast shows the same text as
     * msgCode101, so the two failures look alike on screen.
     */
    public final int msgLiveFail = 0x3EC; //直播列表加载失败
    // 最近播放适配器
    public HistoryAdapter contentAdapter;
    public ImageView emptyIcon;
    public TextView emptyTip;
    //顶部View
    public TextView dateText;
    public TextView timeText;
    /**
     * Views bound in bindViews. Every method that touches them relies on bindViews having run
     * first, which onCreate ensures by calling it right after setContentView.
     */
    public LinearLayout searchLayout, collectLayout, settingLayout, topLayout, bottomLayout, historyLayout,
            emptyLayout, tipLayout;
    /**
     * Six-column grid of history or favorite items, which is why onItemFocused treats the last six
     * positions as the bottom row.
     */
    public ExtendRecyclerView recycler;
    public TextView aboutText, searchText, settingText, clearHistoryText;
    public ImageView aboutImage, searchImage, settingImage, loadingImage, networkIcon;
    //背景切换
    public ImageView backgroundImage;
    /**
     * Page switches fade the background from backgroundResIds[lastBackgroundIndex] to
     * backgroundResIds[backgroundIndex]. After each switch lastBackgroundIndex takes the new
     * index, so the next fade starts from the image currently on screen.
     */
    public int backgroundIndex = 0, lastBackgroundIndex = 0;
    /**
     * Replaced on every page switch. showCollectPage only builds a new one from Lollipop up, so on
     * older versions it reuses the last one.
     */
    public TransitionDrawable backgroundTransition;
    public Resources resources;
    // 背景图片数组
    public int[] backgroundResIds = new int[]{R.drawable.bg01, R.drawable.bg02, R.drawable.bg03,
            R.drawable.bg04, R.drawable.bg05, R.drawable.bg06};
    //随机工具
    public Random random = new Random();
    //语言
    public Locale locale;
    /**
     * Set in bindViews to a "lang_COUNTRY" code, a "lang-rCOUNTRY" code or "en". It becomes part
     * of the cache keys and file names in loadHomeData and loadSecondInfo.
     */
    public String language;
    //分类名称
    public String selectedTitle;
    public TextView selectedTypeTitle;
    //分类列表
    public int borderRes = R.drawable.item_white_boader_line;
    /**
     * Filled in bindViews and compared against fixed package names to pick colors. showExitDialog
     * reads it too, so the exit dialog needs bindViews to have run.
     */
    public String packageName;
    public int focusBgRes = R.drawable.home_type_bg_focus_select;
    /**
     * Tab entries in display order. setupTypeList always adds live, history and favorites first,
     * and both onTabSelected and the selection listener treat indexes 0, 1 and 2 as those fixed
     * pages.
     */
    public ArrayList<GridTypeBean> gridTypes = new ArrayList<>();
    public ArrayObjectAdapter typeAdapter;
    /**
     * One hint label per gridTypes entry, created by addTabIndicators. Index i belongs to tab i,
     * so the array must be rebuilt whenever gridTypes changes.
     */
    public TextView[] labels;
    /**
     * Index of the tab whose page is showing. It starts at 3, the first server category after the
     * three fixed tabs, and setupTypeList selects it when that many tabs exist.
     */
    public int currentTypeIndex = 3;
    /**
     * Keyed by category id. A value is set to true only after a network fetch for that id
     * succeeds, and loadHomeData reads it to decide whether to fetch again.
     */
    public Map<Integer, Boolean> typeLoadedMap = new HashMap<>();
    // 外部apk文件路径，安装时使用
    public String installPath;


    /**
     * Message code for a category load that is delayed through scheduleLoadType; obj carries the
     * category id as an Integer.
     */
    public final int msgSelectType = 0x065;
    public VLayoutFragment vLayoutFragment;
    public LiveFragment liveFragment;
    /**
     * Id of the category page the layout fragment shows. 8888 is the id that loads
     * home_recomd.json in asset mode, and the key and back handlers use different focus-position
     * tables when it is current.
     */
    public int currentTypeId = 8888;
    /**
     * Read by showLivePage as the language argument of the live list request. onCreate sets it.
     */
    public String channelKey;
    public RequestOptions requestOptions;
    /**
     * Asset JSON for ids 14, 25 and 8888, read at most once each by loadHomeData and then reused
     * while useAssetData is on.
     */
    public String movieJson;
    public String animeJson;
    public String recomdJson;
    /**
     * Turned on for only one package name in bindViews. When true, loadHomeData serves bundled
     * assets instead of preference-cached JSON.
     */
    public boolean useAssetData;
    // 获取IP地址的URL
    public String ipCheckUrl = "https://api.myip.la/en?json";
    // 退出弹窗二维码地址
    public String exitQrUrl = "http://qr.example/qr6/qr10_2.jpg";
    /**
     * Memory and disk caching are off, so the exit image is requested again each time the dialog
     * opens. The placeholder and error images are bundled drawables, and onCreate swaps in
     * different options for one package.
     */
    public RequestOptions exitQrOptions = new RequestOptions()
            .placeholder(R.drawable.exit_qrcode)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.drawable.exit_qrcode)
            .fitCenter();
    //直播列表
    public String liveListJson = "";
    /**
     * Filled on a worker thread by parseLiveChannels and handed over in startPlayer. Index 0 is
     * always the favorites group; server groups follow with ids 1, 2 and so on.
     */
    public List<Model_Classify> classifies = new ArrayList<>();
    public List<Model_LiveProgram> livePrograms = new ArrayList<>();
    /**
     * Channel ids in the same order as livePrograms, passed to the player as a string list extra.
     */
    public ArrayList<String> channelIds = new ArrayList<>();
    /**
     * Last parsed live list response. parseLiveChannels checks it on the caller thread, then its
     * worker thread reads the group data from it.
     */
    public AppListData appListData;

    /**
     * Kept in fields so the two end listeners and the delayed cleanup in shakeView can reach the
     * same pair. A second shake within 500 ms replaces the pair, and the first cleanup then stops
     * the new one.
     */
    public ObjectAnimator rightAnimator, leftAnimator;

    // 模拟按键完成前不响应分类点击
    public boolean inputBlocked = true;
    public View lastTypeView;


    // UI线程消息处理
    @SuppressLint("HandlerLeak")
    public Handler uiThreadHandler = new Handler() {
        // The handler was built with the no-argument constructor while the activity was being
        // created, so it runs on the main looper. Timer, OkHttp and worker callbacks post here
        // instead of touching views directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgSelectType:
                    // Unboxes the Integer that scheduleLoadType stored; only the last request
                    // survives its debounce.
                    int tab = (int) msg.obj;
                    // Runs on the main thread 500 ms after the last tab change.
                    loadHomeData(AppConfig.appIndexHost, tab);
                    break;
                case msgTimeTick: // 时间刷新
                    // Builds both labels from one Date so date and time agree. For a Tuesday 5
                    // March at 14:07 the labels read "05/03  Tues" and "14:07"; the formats use
                    // the default locale.
                    try {
                        Date date = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM");
                        String dateLabel = dateFormat.format(date);
                        dateLabel += "  " + weekdayName(date);
                        dateText.setText(dateLabel);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        String timeLabel = timeFormat.format(date);
                        timeText.setText(timeLabel);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                case msgHideLoading:
                    loadingImage.setVisibility(View.GONE);
                    break;
                case msgUpgradeCheck: // 更新检测
                    try {
                        Model_Upgrade upgrade = (Model_Upgrade) msg.obj;
                        // Broadcasts only when the response code is 0, the update flag is set and
                        // the server version code is larger than the local one. For example,
                        // server 120 against local "118" broadcasts; 118 against 118 does not.
                        if (upgrade.getCode() == 0) {
                            if (upgrade.getData().isUpdate()) {
                                // A local version code that is not a number throws here; the catch
                                // below swallows it, so no update is offered.
                                if (upgrade.getData().getVersionCode() > Integer.parseInt(AppConfig.DeviceInfo.versionCode)) {
                                    Intent update = new Intent();
                                    update.setAction(AppConstants.Actions.UPDATE);
                                    update.putExtra("msg", getResources().getString(R.string.newupdate));
                                    update.putExtra("type", upgrade.getData().getType()); // 更新类型
                                    update.putExtra("url", upgrade.getData().getUrl());
                                    update.putExtra("version", String.valueOf(upgrade.getData().getVersionCode()));
                                    update.putExtra("md5", String.valueOf(upgrade.getData().getMd5()));
                                    update.putExtra("pkgname", AppConfig.DeviceInfo.packageName);
                                    // Picked up by msgReceiver, which registerReceivers subscribed
                                    // to this same action.
                                    sendBroadcast(update);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Toast only; the spinner is left as it is.
                case msgCode100:
                    Toast.makeText(NewHomeStarActivity.this, "Code:100", Toast.LENGTH_SHORT).show();
                    break;
                case msgCode101:
                    Toast.makeText(NewHomeStarActivity.this, "Code:101", Toast.LENGTH_SHORT).show();
                    break;
                case msgCode005:
                    loadingImage.setVisibility(View.GONE);
                    Toast.makeText(NewHomeStarActivity.this, "Code:005", Toast.LENGTH_SHORT).show();
                    break;
                // The title shown on the next page is selectedTitle at handling time, not msg.obj,
                // so a title change between posting and handling would be picked up.
                case msgOpenSecond: // 打开二级列表页
                case msgSecondReady:
                    try {
                        loadingImage.setVisibility(View.GONE);
                        // Hides the spinner first, so a launch failure caught below still leaves
                        // the screen usable.
                        NewSecondStarActivity.launch(NewHomeStarActivity.this, msg.arg1, selectedTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Every second-level failure shows Code:004; the specific code loadSecondInfo puts
                // in obj is not displayed.
                case msgSecondFail: // 二级列表数据加载错误
                    loadingImage.setVisibility(View.GONE);
                    Toast.makeText(NewHomeStarActivity.this, "Code:004", Toast.LENGTH_SHORT).show();
                    break;
                // The message obj holds "Code:8008", but the toast text is fixed here.
                case msgLiveFail: // 直播频道加载失败
                    Toast.makeText(NewHomeStarActivity.this, "Code:101", Toast.LENGTH_SHORT).show();
                    break;
                // Hides the spinner only. The page content is set separately by loadHomeData or
                // fetchHomeJsonFromNetwork.
                case msgLoadSuccess:
                    loadingImage.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 退出确认弹窗
     **/
    public void showExitDialog() {
        // Inflates the exit popup and sizes it to its content. Cancel only dismisses it; exit also
        // tears down the process through exitApp.
        View popupView = View.inflate(this, R.layout.exit_pop, null);
        final PopupWindow pop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_cancel = popupView.findViewById(R.id.tv_cancel);
        // Both buttons receive the popup so they can dismiss it; the clicked view is passed along
        // but not needed.
        tv_cancel.setOnClickListener(v -> dismissPopup(pop, v));
        TextView tv_exit = popupView.findViewById(R.id.tv_exit);
        //二维码
        ImageView mQrCodeImage = popupView.findViewById(R.id.exit_qrcode);
        // Loads with the application-wide base context rather than the activity, so the request is
        // not tied to this activity's lifecycle.
        Glide.with(getBaseContext()).load(exitQrUrl).apply(exitQrOptions).into(mQrCodeImage);
        tv_exit.setOnClickListener(v -> exitApp(pop, v));
        // Two package names get themed button backgrounds; any other package keeps the layout's
        // defaults.
        if (packageName.equals("com.yby.v10.shark")) {
            tv_cancel.setBackgroundResource(R.drawable.exit_btn_orange_selector);
            tv_exit.setBackgroundResource(R.drawable.exit_btn_orange_selector);
        } else if (packageName.equals("com.yby.v6.star")) {
            tv_cancel.setBackgroundResource(R.drawable.exit_btn_star_selector);
            tv_exit.setBackgroundResource(R.drawable.exit_btn_star_selector);
        }
        pop.setTouchable(true);
        // Focusable so the popup takes D-pad and back key events while it is shown.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_ee7337)));
        pop.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        pop.showAsDropDown(popupView, 100, 100);
    }

    /**
     * Static and null-tolerant; it does nothing when the popup is null or already hidden.
     */
    public static void dismissPopup(PopupWindow mPopWindow, View view) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    // 退出软件
    private void exitApp(PopupWindow pop, View view) {
        // Acts only while the popup is showing. Steps run in order: dismiss, unregister
        // msgReceiver, finish the activity, then end the process so the repeating stats task and
        // timer stop with it.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            unregisterReceiver(msgReceiver);
            finish();
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Needs API 23 because of the annotation. Besides binding views it resolves the language code,
     * applies per-package colors and adds both fragments, so it must run once, right after
     * setContentView.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void bindViews() {
        //搜索按钮
        searchImage = findViewById(R.id.imgSearch);
        //设置按钮
        settingImage = findViewById(R.id.imgSetting);
        aboutImage = findViewById(R.id.imgAbout);
        networkIcon = findViewById(R.id.iv_network);
        //背景切换
        backgroundImage = findViewById(R.id.home_bg);
        // The locale list only exists from Android 7.0 on, so older versions read the single
        // deprecated locale field; both branches produce the same "lang_COUNTRY" form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上
            locale = getResources().getConfiguration().getLocales().get(0);
            language = locale.getLanguage() + "_" + locale.getCountry();
        } else {
            locale = getResources().getConfiguration().locale;
            language = locale.getLanguage() + "_" + locale.getCountry();
        }
        // Normalizes the code that names remote data files. The listed locales keep their form,
        // for example "zh_TW"; fr_FR, or any locale not listed, falls back to "en".
        switch (language) {
            case "ja_JP":
            case "ko_KR":
            case "th_TH":
            case "vi_VN":
            case "zh_CN":
            case "zh_HK":
            case "zh_TW":
            case "ms_MY":
            case "in_ID":
            case "hi_IN":
            case "fil_PH":
                break;
            // Telugu and Tamil in India use the resource-qualifier form, so te_IN becomes
            // "te-rIN".
            case "te_IN":
            case "ta_IN":
                language = locale.getLanguage() + "-r" + locale.getCountry();
                break;
            default:
                language = "en";
                break;
        }
        Debuger.printfError("当前系统语言 ---- " + language);
        tipLayout = findViewById(R.id.ll_tip);
        //顶部背景
        topLayout = findViewById(R.id.ll_top_lay);
        // Shared through a static field so other code can reach the top bar.
        AppConfig.topLayout = topLayout;
        //底部背景
        bottomLayout = findViewById(R.id.ll_bottom_back);
        //历史记录列表
        historyLayout = findViewById(R.id.ll_his_lay);
        recycler = findViewById(R.id.recycler);
        // The span of 6 matches the size minus 6 rule in onItemFocused.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        recycler.setLayoutManager(gridLayoutManager);
        // Without an item animator, adapter refreshes redraw items without the default change
        // animation.
        recycler.setItemAnimator(null); //防止刷新闪烁
        // Lets the list hand focus back to the tab grid when up is pressed on its first row (see
        // onFirstItemUp).
        recycler.setFirstUpListener(this);
        clearHistoryText = findViewById(R.id.clear_history);
        clearHistoryText.setOnClickListener(this);
        //空内容
        emptyLayout = findViewById(R.id.ll_empty_lay);
        emptyIcon = findViewById(R.id.iv_empty_icon);
        emptyTip = findViewById(R.id.tv_empty_tip);
        //加载中
        loadingImage = findViewById(R.id.loading_anim);
        ((AnimationDrawable) loadingImage.getBackground()).start();
        searchLayout = findViewById(R.id.ll_search);
        settingLayout = findViewById(R.id.ll_setting);
        collectLayout = findViewById(R.id.ll_collect);
        typeGrid = findViewById(R.id.type_list);
        // The tab grid takes initial focus, so the simulated center press from setupTypeList lands
        // on it.
        typeGrid.requestFocus();
        typeGrid.setFocusable(true);
        // The same listener instance is removed in onDestroy, so it must stay in this final field.
        typeGrid.addOnChildViewHolderSelectedListener(typeSelectedListener);
        // Registered on the decor view's tree so tab titles are restyled whatever view gains or
        // loses focus; removed again in onDestroy.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        //底部文字
        aboutText = findViewById(R.id.tvAbout);
        searchText = findViewById(R.id.tvSearch);
        settingText = findViewById(R.id.tvSetting);
        try {
            packageName = this.getPackageName();
            // Per-package theming. borderRes and focusBgRes chosen here are passed later to the
            // adapters and fragments, so they must be set before any page is shown.
            if (packageName.equals("com.yby.v6.indonesia")) { // 印尼
                // This package reads page data from bundled assets (see loadHomeData) and hides
                // the search entry.
                useAssetData = true;
                searchLayout.setVisibility(View.INVISIBLE);
                searchLayout.setBackgroundResource(R.drawable.home_search_selector_blue);
                borderRes = R.drawable.blue_boader_line;
                focusBgRes = R.drawable.home_type_bg_focus_select_blue;
                ((ImageView) findViewById(R.id.iv_toast_back)).setImageResource(R.drawable.back_to_top_blue);
                ((TextView) findViewById(R.id.tv_message)).setTextColor(Color.parseColor("#378EEF"));
                clearHistoryText.setBackgroundResource(R.drawable.home_clear_history_blue_selector);
            } else if (packageName.equals("com.yby.v6.star")) { // 明星
                searchLayout.setBackgroundResource(R.drawable.home_search_selector_star);
                collectLayout.setBackgroundResource(R.drawable.home_search_selector_star);
                borderRes = R.drawable.star_boader_line;
                ((ImageView) findViewById(R.id.iv_toast_back)).setImageResource(R.drawable.back_to_top_star);
                ((TextView) findViewById(R.id.tv_message)).setTextColor(getResources().getColor(R.color.color_ffa54f));
                clearHistoryText.setBackgroundResource(R.drawable.home_clear_history_orange_selector);
            } else if (packageName.equals("com.yby.v10.shark")) { // 鲨鱼
                searchLayout.setBackgroundResource(R.drawable.home_search_selector_orange);
                collectLayout.setBackgroundResource(R.drawable.home_search_selector_orange);
                borderRes = R.drawable.orange_boader_line;
                focusBgRes = R.drawable.home_type_bg_focus_select_orange;
                ((ImageView) findViewById(R.id.iv_toast_back)).setImageResource(R.drawable.back_to_top_shark);
                ((TextView) findViewById(R.id.tv_message)).setTextColor(getResources().getColor(R.color.color_FF5AC4F1));
                clearHistoryText.setBackgroundResource(R.drawable.home_clear_history_orange_selector);
            } else {
                searchLayout.setBackgroundResource(R.drawable.home_search_selector);
                borderRes = R.drawable.item_white_boader_line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //底部搜索和设置
        searchLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        // Each bottom button scales up and brightens its label while focused.
        searchLayout.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
        // The favorites button recolors the about text and icon; that pairing comes from these
        // lambdas.
        collectLayout.setOnFocusChangeListener((view, hasFocus) -> onAboutFocusChanged(view, hasFocus));
        settingLayout.setOnFocusChangeListener((view, hasFocus) -> onSettingFocusChanged(view, hasFocus));
        dateText = findViewById(R.id.tv_data);
        timeText = findViewById(R.id.tv_time);
        //-----------------------图片请求的设置-----------------------------------------
        this.requestOptions = new RequestOptions();
        requestOptions.priority(Priority.HIGH);
        requestOptions.placeholder(R.drawable.pic_loading);
        requestOptions.error(R.drawable.pic_loading);
        // Fragment transactions are committed, not executed at once, so the fragments' views only
        // exist after the transaction runs. Code that calls getView() on them must run after that.
        addVLayoutFragment();
        //直播Fragment添加
        addLiveFragment();
    }

    /**
     * Called by a fragment when focus leaves or returns to the tabs. Position 1 means focus is
     * back on the tab grid. AppConfig.panelFocused records this, and dispatchKeyEvent uses it to
     * hide or show the bottom bar.
     */
    @Override
    public void onReturnToTabs(int position) {
        if (position == 1) {
            typeGrid.setFocusable(true);
            typeGrid.requestFocus();
            AppConfig.panelFocused = true;
            // Index 3 is the first server category; its placeholder view is hidden when focus
            // returns to the tabs.
            if (currentTypeIndex == 3) {
                vLayoutFragment.getView().findViewById(R.id.vKong).setVisibility(View.INVISIBLE);
            }
        } else {
            AppConfig.panelFocused = false;
        }
    }

    /**
     * Runs before onKeyDown for every key event, so the bottom bar is hidden while a panel has
     * focus and shown otherwise, then the event is handled as usual.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (AppConfig.panelFocused) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the clear button only on the history tab and only for the last six items. With 14
     * items, positions 8 to 13 show it and 0 to 7 hide it.
     */
    @Override
    public void onItemFocused(int position) {
        //根据位置显示 清空的区域
        if (position >= contentAdapter.getData().size() - 6 && currentTypeIndex == 1) {
            clearHistoryText.setVisibility(View.VISIBLE);
        } else {
            clearHistoryText.setVisibility(View.GONE);
        }

    }

    /**
     * Order matters: views and fragments first, then receivers, pending deep links, the tab list
     * (which needs typeGrid and tipLayout), the stats task, the player kernel, channelKey and the
     * update check.
     */
    @Override
    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_star);
        // Logs whether onCreate is on the main looper.
        Debuger.printfError("StrictMode", Looper.myLooper() == Looper.getMainLooper() ? "主线程" : "子线程");
        bindViews(); //绑定控件和Fragment
        // Changes the exit image address and the error drawable for one package; it only affects
        // dialogs shown later.
        if (getApplicationContext().getPackageName().equals("com.android.ev3.jia.vod.super")) {
            exitQrUrl = "http://ad.example/ad/228.jpeg";
            exitQrOptions = new RequestOptions()
                    .placeholder(R.drawable.exit_qrcode)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.exit_qrcode_f)
                    .fitCenter();
        }
        // Registered before any pending deep link is handled.
        registerReceivers();
        // If the application holds both a list id and a program sid, the program is fetched and
        // played at once; playProgramById clears both fields after a match.
        String programSid = MyApplication.pendingProgramSid;
        String listId = MyApplication.pendingListId;
        if (!TextUtils.isEmpty(programSid) && !TextUtils.isEmpty(listId)) {
            playProgramById(listId, programSid);
        }
        // Marks the application as initialized before any search is launched.
        MyApplication.hasInit = true;
        // A pending search keyword opens the search screen on top of the home screen, pre-filled.
        if (!TextUtils.isEmpty(MyApplication.searchKeyword)) {
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.putExtra("keyword", MyApplication.searchKeyword);
            startActivity(searchIntent);
        }

        // Builds the tabs, starts the clock and schedules the simulated center press.
        setupTypeList();
        // Runs the stats task every 1000 ms with repeat on, bound to this activity through
        // with(this).
        TaskRunner.getInstance().with(this).setRepeat(true).setInterval(1000L).addTask(new StreamStatsTask(MyApplication.getInstance())).build().start();
        // 设置默认内核
        applyDefaultPlan();
        // Must be set before the live tab is opened, because showLivePage passes it to the live
        // list request.
        channelKey = RequestParams.getLanguage();
        // The result comes back as msgUpgradeCheck on the main thread.
        checkUpgrade();
    }

    // 更新检测:结果交给 msgUpgradeCheck
    private void checkUpgrade() {
        // Parses the response on the callback's thread and posts the Model_Upgrade; a failure is
        // only logged, so no update dialog appears.
        ContentFetcher.fetchUpdateCheck(new ContentFetcher.Callback() {
            @Override
            public void onSuccess(String json) {
                // obtainMessage with what and obj, then sendToTarget, queues the parsed model for
                // the handler.
                uiThreadHandler.obtainMessage(msgUpgradeCheck, new Gson().fromJson(json, Model_Upgrade.class)).sendToTarget();
            }

            @Override
            public void onFailure(String error) {
                AppConfig.log("update check failed " + error);
            }
        });
    }

    /**
     * All teardown steps share one try block, so an exception in one step skips the steps after
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the clock so no more ticks are posted to the handler.
        try {
            timer.cancel();
            //取消注册
            unregisterReceiver(msgReceiver);
            unregisterReceiver(installReceiver);
            CleanupHelper.clean("app2");
            typeGrid.removeOnChildViewHolderSelectedListener(typeSelectedListener);
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restyles the tab titles. Moving between two titles swaps the highlight. Entering a title
     * from elsewhere highlights it. Leaving a title for another view keeps it bold in the title
     * color with the search-style background, which marks the selected tab while focus is in the
     * content.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // A focus change where either side is null, such as the first focus, is ignored.
        if (newFocus != null && oldFocus != null) {
            if (newFocus.getId() == R.id.tv_main_title && oldFocus.getId() == R.id.tv_main_title) {
                ((TextView) newFocus).setTextColor(getResources().getColor(R.color.white));
                ((TextView) newFocus).getPaint().setFakeBoldText(true);
                ((TextView) newFocus).setBackground(getResources().getDrawable(R.drawable.home_search_sel));
                ((TextView) oldFocus).setTextColor(getResources().getColor(R.color.white));
                ((TextView) oldFocus).getPaint().setFakeBoldText(false);
                ((TextView) oldFocus).setBackground(getResources().getDrawable(R.drawable.transport));
            } else if (newFocus.getId() == R.id.tv_main_title && oldFocus.getId() != R.id.tv_main_title) {
                ((TextView) newFocus).setTextColor(getResources().getColor(R.color.white));
                ((TextView) newFocus).getPaint().setFakeBoldText(true);
                ((TextView) newFocus).setBackground(getResources().getDrawable(R.drawable.home_search_sel));
            } else if (newFocus.getId() != R.id.tv_main_title && oldFocus.getId() == R.id.tv_main_title) {
                ((TextView) oldFocus).setTextColor(getResources().getColor(R.color.color_title_txt));
                ((TextView) oldFocus).getPaint().setFakeBoldText(true);
                ((TextView) oldFocus).setBackground(getResources().getDrawable(R.drawable.home_search_bg));
            }
        }
    }

    /**
     * Any key pressed while focus is outside the tab grid stops both fragments' auto-play before
     * the key is interpreted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null checks cover keys that arrive before the fragments exist.
        if (!typeGrid.hasFocus()) {
            if (vLayoutFragment != null) vLayoutFragment.stopAutoPlay();
            if (liveFragment != null) liveFragment.stopAutoPlay();
        }

        // Up shakes the focused bottom button vertically as feedback. On the 8888 page, positions
        // 0 to 2 send focus back to the tab grid; any other up press returns false without the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (searchLayout.hasFocus()) {
                shakeView(searchLayout, false);
            } else if (settingLayout.hasFocus()) {
                shakeView(settingLayout, false);
            } else if (collectLayout.hasFocus()) {
                shakeView(collectLayout, false);
            }
            // 推荐页宫格第一行往上走,直接到上部分类
            if (currentTypeId == 8888 && vLayoutFragment.focusPosition == 0 ||
                    currentTypeId == 8888 && vLayoutFragment.focusPosition == 1 ||
                    currentTypeId == 8888 && vLayoutFragment.focusPosition == 2) {
                // Focusable is set again before requestFocus, since other paths may have changed
                // it.
                typeGrid.setFocusable(true);
                typeGrid.requestFocus();
                return true;
            }
            return false;
        }
        // Down from any bottom button goes to the tab grid, but only while the grid can take
        // focus.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && typeGrid.hasFocusable()
                && (searchLayout.hasFocus() || collectLayout.hasFocus() || settingLayout.hasFocus())) {
            typeGrid.requestFocus();
            return true;
        }
        // On the 8888 page, down with the top area shown hides the placeholder view and then falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && vLayoutFragment.topShown && currentTypeId == 8888) {
            vLayoutFragment.getView().findViewById(R.id.vKong).setVisibility(View.GONE);
        } else if (keyCode == KeyEvent.KEYCODE_7) {
            openSearch();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && collectLayout.hasFocus()) {
            shakeView(collectLayout, true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && searchLayout.hasFocus()) {
            shakeView(searchLayout, true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // 焦点位于宫格最左一列时回到上部分类
            if (vLayoutFragment.getView().findViewById(R.id.list).hasFocus()) {
                // The positions below are the left-edge items of the category fragment's two
                // layouts; left there animates its header and consumes the key. If a layout
                // changes, these tables must change with it.
                if (currentTypeId == 8888) {
                    // Left-edge positions of the 8888 layout; any other position on that page
                    // returns false.
                    if (vLayoutFragment.focusPosition == 0 || vLayoutFragment.focusPosition == 3 || vLayoutFragment.focusPosition == 10 ||
                            vLayoutFragment.focusPosition == 13 || vLayoutFragment.focusPosition == 20 || vLayoutFragment.focusPosition == 23 ||
                            vLayoutFragment.focusPosition == 30 || vLayoutFragment.focusPosition == 33 || vLayoutFragment.focusPosition == 40 ||
                            vLayoutFragment.focusPosition == 43 || vLayoutFragment.focusPosition == 50 || vLayoutFragment.focusPosition == 53) {
                        vLayoutFragment.animateView(vLayoutFragment.headerView, 1.0f, 0.0f);
                        return true;
                    }
                    return false;
                } else {
                    // Left-edge positions of the other category layout. A miss here falls through
                    // to the live fragment check below.
                    if (vLayoutFragment.focusPosition == 0 || vLayoutFragment.focusPosition == 2 || vLayoutFragment.focusPosition == 6 ||
                            vLayoutFragment.focusPosition == 13 || vLayoutFragment.focusPosition == 16 || vLayoutFragment.focusPosition == 23 ||
                            vLayoutFragment.focusPosition == 26 || vLayoutFragment.focusPosition == 33 || vLayoutFragment.focusPosition == 36 ||
                            vLayoutFragment.focusPosition == 43 || vLayoutFragment.focusPosition == 46) {
                        vLayoutFragment.animateView(vLayoutFragment.headerView, 1.0f, 0.0f);
                        return true;
                    }
                }
            }
            // Same rule for the live fragment: positions 1, 4, 8 and 13 are its left edge.
            if (liveFragment.getView().findViewById(R.id.live_list).hasFocus()) {
                if (liveFragment.focusPosition == 1 || liveFragment.focusPosition == 4 || liveFragment.focusPosition == 8 || liveFragment.focusPosition == 13) {
                    liveFragment.animateView(liveFragment.headerView, 1.0f, 0.0f);
                    return true;
                }
                return false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // 焦点位于宫格最右一列时回到上部分类
            if (currentTypeId == 8888) {
                // Right-edge positions of the 8888 layout. They only act while the tab grid is
                // unfocused; otherwise right returns false on that page without checking the live
                // fragment.
                if (vLayoutFragment.focusPosition == 2 || vLayoutFragment.focusPosition == 8 || vLayoutFragment.focusPosition == 12 ||
                        vLayoutFragment.focusPosition == 18 || vLayoutFragment.focusPosition == 22 || vLayoutFragment.focusPosition == 28 ||
                        vLayoutFragment.focusPosition == 32 || vLayoutFragment.focusPosition == 38 || vLayoutFragment.focusPosition == 42 ||
                        vLayoutFragment.focusPosition == 48 || vLayoutFragment.focusPosition == 52 || vLayoutFragment.focusPosition == 58) {
                    // The grid check stops the header animation from firing when right is pressed
                    // while moving along the tabs.
                    if (!typeGrid.hasFocus()) {
                        vLayoutFragment.animateView(vLayoutFragment.headerView, 1.0f, 0.0f);
                        return true;
                    }
                }
                return false;
            } else {
                // Right-edge positions of the other category layout. A miss falls through to the
                // live fragment check, so on such a page position 3 with no match is tested
                // against the live table.
                if (vLayoutFragment.focusPosition == 1 || vLayoutFragment.focusPosition == 5 || vLayoutFragment.focusPosition == 11 ||
                        vLayoutFragment.focusPosition == 15 || vLayoutFragment.focusPosition == 21 || vLayoutFragment.focusPosition == 25 ||
                        vLayoutFragment.focusPosition == 31 || vLayoutFragment.focusPosition == 35 || vLayoutFragment.focusPosition == 41 ||
                        vLayoutFragment.focusPosition == 45 || vLayoutFragment.focusPosition == 51) {
                    if (!typeGrid.hasFocus()) {
                        vLayoutFragment.animateView(vLayoutFragment.headerView, 1.0f, 0.0f);
                        return true;
                    }
                    return false;
                }
            }

            // Positions 3, 7, 11 and 14 form the live fragment's right edge.
            if (liveFragment.focusPosition == 3 || liveFragment.focusPosition == 7 || liveFragment.focusPosition == 11 || liveFragment.focusPosition == 14) {
                liveFragment.animateView(liveFragment.headerView, 1.0f, 0.0f);
                return true;
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_0) {
            // Digits 0, 1, 2, 3, 4, 6, 8 and 9 feed the key code buffer; 7 opens search and 5 is
            // not handled, so codes can only use the listed digits.
            handleSecretCode("0");
        } else if (keyCode == KeyEvent.KEYCODE_1) {
            handleSecretCode("1");
        } else if (keyCode == KeyEvent.KEYCODE_2) {
            handleSecretCode("2");
        } else if (keyCode == KeyEvent.KEYCODE_3) {
            handleSecretCode("3");
        } else if (keyCode == KeyEvent.KEYCODE_4) {
            handleSecretCode("4");
        } else if (keyCode == KeyEvent.KEYCODE_6) {
            handleSecretCode("6");
        } else if (keyCode == KeyEvent.KEYCODE_8) {
            handleSecretCode("8");
        } else if (keyCode == KeyEvent.KEYCODE_9) {
            handleSecretCode("9");
        }
        // Keys not consumed above, digits included, still go through the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back while focus is in a category page's content (tab index above 2) scrolls the page to
        // the top and returns focus to the tabs. On the live, history and favorites tabs, or while
        // a panel has focus, back opens the exit dialog.
        if (!AppConfig.panelFocused && currentTypeIndex > 2) {
            if (currentTypeId == 8888) {
                // Only non-8888 pages also hide their placeholder view; both branches hide the
                // bottom bar.
                vLayoutFragment.resetToTop();
                bottomLayout.setVisibility(View.GONE);
            } else {
                vLayoutFragment.resetToTop();
                vLayoutFragment.getView().findViewById(R.id.vKong).setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
            // Focus goes to the grid last, after the content has been reset.
            typeGrid.requestFocus();
        } else {
            // Back never finishes the activity directly; leaving always goes through the dialog.
            showExitDialog();
        }
    }

    // 底部按钮抖动动画,水平或垂直方向
    public final void shakeView(View view, boolean isHor) {
        // Sets up two 100 ms animations that move the view 10 px one way, back, then 10 px the
        // other way. Each one starts the other when it ends, so they loop until the delayed
        // cleanup stops them at 500 ms, about five legs.
        if (isHor) {
            rightAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, 10f, 0);
            leftAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, -10f, 0);
        } else {
            rightAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, 10f, 0);
            leftAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, -10f, 0);
        }
        // Both legs last the same time, so the 500 ms cap covers about five of them.
        rightAnimator.setDuration(100);
        leftAnimator.setDuration(100);
        rightAnimator.getInterpolator();
        leftAnimator.getInterpolator();
        // The right leg starts the left leg when it ends; the left leg's listener below closes the
        // loop.
        rightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    leftAnimator.start();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Closing half of the ping-pong: the left leg restarts the right leg when it ends.
        leftAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    rightAnimator.start();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        // Only the right leg is started; the listeners drive the rest.
        rightAnimator.start();

        // 推迟执行的任务,结束两个动画的循环
        new Handler().postDelayed(new Runnable() {
            // Listeners are removed before end() is called. Otherwise end() would fire
            // onAnimationEnd and start the other animator again. The fields are then nulled so a
            // later shake builds a new pair.
            @Override
            public void run() {
                if (rightAnimator != null) {
                    // The update listeners are removed as well, even though shakeView adds none.
                    rightAnimator.removeAllUpdateListeners();
                    rightAnimator.removeAllListeners();
                    rightAnimator.end();
                    rightAnimator.cancel();
                    rightAnimator = null;
                }
                if (leftAnimator != null) {
                    leftAnimator.removeAllUpdateListeners();
                    leftAnimator.removeAllListeners();
                    leftAnimator.end();
                    leftAnimator.cancel();
                    leftAnimator = null;
                }
            }
        }, 500);
    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // Scaling to 1.1 and raising translationZ to 1 makes the focused button stand out;
            // losing focus restores both.
            ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).translationZ(1).start();
            searchText.setTextColor(getResources().getColor(R.color.white));
        } else {
            ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(0).start();
            searchText.setTextColor(getResources().getColor(R.color.color_transparent_white));
        }
    }

    /**
     * Wired to the favorites button, but it recolors the about label and icon.
     */
    private void onAboutFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).translationZ(1).start();
            aboutText.setTextColor(getResources().getColor(R.color.white));
            aboutImage.setBackground(getResources().getDrawable(R.drawable.icon_about50));
        } else {
            ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(0).start();
            aboutText.setTextColor(getResources().getColor(R.color.color_transparent_white));
            aboutImage.setBackground(getResources().getDrawable(R.drawable.icon_about_white));
        }
    }

    private void onSettingFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).translationZ(1).start();
            settingText.setTextColor(getResources().getColor(R.color.white));
        } else {
            ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).translationZ(0).start();
            settingText.setTextColor(getResources().getColor(R.color.color_transparent_white));
        }
    }


    public final void addVLayoutFragment() {
        // The container id comes from a focus library's R class; the tag "content" names the
        // fragment in the manager.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        vLayoutFragment = new VLayoutFragment();
        vLayoutFragment.setListener(this);
        // The live fragment is added to a separate container, so both fragments exist at the same
        // time and are shown by toggling their containers.
        transaction.add(com.owen.focus.R.id.content, vLayoutFragment, "content");
        // An asynchronous commit: the fragment is attached when the transaction runs, not on
        // return.
        transaction.commit();
    }

    //直播Fragment
    public final void addLiveFragment() {
        // Same as addVLayoutFragment, for the live container with the tag "live_content".
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        liveFragment = new LiveFragment();
        liveFragment.setListener(this);
        transaction.add(R.id.live_content, liveFragment, "live_content");
        transaction.commit();
    }

    // 显示用户收藏模块
    public final void showCollectPage() {
        try {
            // nextInt(5) picks an index from 0 to 4 into backgroundResIds. On the 8888 page the
            // fade starts from the recommend background; elsewhere it starts from the last random
            // image.
            backgroundIndex = random.nextInt(5);
            resources = getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On the 8888 page the fade starts from the recommend background drawable instead
                // of the previous random image.
                if (currentTypeId == 8888) {
                    backgroundTransition = new TransitionDrawable(new Drawable[]{
                            resources.getDrawable(R.drawable.home_tuijian, null),
                            getResources().getDrawable(backgroundResIds[backgroundIndex])
                    });
                } else {
                    backgroundTransition = new TransitionDrawable(new Drawable[]{
                            getResources().getDrawable(backgroundResIds[lastBackgroundIndex]),
                            getResources().getDrawable(backgroundResIds[backgroundIndex])
                    });
                }
            }
            // startTransition fades from layer 0 to layer 1 over 1000 ms.
            backgroundImage.setImageDrawable(backgroundTransition);
            backgroundTransition.startTransition(1000);

            historyLayout.setVisibility(View.VISIBLE);
            // Hides both fragment containers so only the history list is visible.
            findViewById(com.owen.focus.R.id.content).setVisibility(View.GONE);
            findViewById(R.id.live_content).setVisibility(View.GONE);

            clearHistoryText.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);

            List<ItemEntryBean> itemList = new ArrayList<>();
            // A new adapter is created with an empty list; the database rows are added to that
            // list afterwards and the adapter is notified.
            contentAdapter = new HistoryAdapter(itemList, this,
                    this, borderRes);
            recycler.setAdapter(contentAdapter);
            contentAdapter.setHistoryMode(true);
            //查询数据库
            List<VodProgram> vodProgramList = DataStore.getCollectDao(getBaseContext()).findAll(VodProgram.class);
            // A null or empty result shows the favorites empty state instead of the list.
            if (vodProgramList == null || vodProgramList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.collect_empty);
                emptyTip.setText(getResources().getString(R.string.home_collect_empty));
            } else {
                emptyLayout.setVisibility(View.GONE);
                for (int i = 0; i < vodProgramList.size(); i++) {
                    ItemEntryBean itemEntryBean = new ItemEntryBean();
                    // Title type 2 and item type 2 mark favorite entries; history uses title type
                    // 1.
                    itemEntryBean.setTitleType(2);
                    itemEntryBean.setTitle(vodProgramList.get(i).getName());
                    itemEntryBean.setLogo(vodProgramList.get(i).getLogo());
                    // The sid string is parsed as an integer. A non-numeric sid throws, the catch
                    // ends the page build, and lastBackgroundIndex keeps its old value.
                    itemEntryBean.setSourceId(Integer.valueOf(vodProgramList.get(i).getSid()));
                    itemEntryBean.setDspPassword(vodProgramList.get(i).getIsdspwd());
                    itemEntryBean.setName(vodProgramList.get(i).getName());
                    itemEntryBean.setLanguage(vodProgramList.get(i).getLanguage());
                    itemEntryBean.setType(2);
                    itemList.add(itemEntryBean);
                }
                contentAdapter.notifyDataSetChanged();
            }
            // Recorded only on success, so the next fade starts from this image.
            lastBackgroundIndex = backgroundIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示历史播放模块
    public final void showHistoryPage() {
        try {
            // Builds the history page the same way as favorites, but reads rows from the history
            // store and decodes each row's stored JSON into a VodProgram.
            backgroundIndex = random.nextInt(5);
            backgroundTransition = new TransitionDrawable(new Drawable[]{
                    getResources().getDrawable(backgroundResIds[lastBackgroundIndex]),
                    getResources().getDrawable(backgroundResIds[backgroundIndex])
            });
            backgroundImage.setImageDrawable(backgroundTransition);
            backgroundTransition.startTransition(1000);

            historyLayout.setVisibility(View.VISIBLE);
            findViewById(com.owen.focus.R.id.content).setVisibility(View.GONE);
            findViewById(R.id.live_content).setVisibility(View.GONE);
            List<ItemEntryBean> itemList = new ArrayList<>();
            contentAdapter = new HistoryAdapter(itemList, this, this, borderRes);
            recycler.setAdapter(contentAdapter);
            contentAdapter.setHistoryMode(true);
            // 查询数据库,最多显示60条
            List<Model_history> histories = DataStore.getHistoryDao(getBaseContext()).findAll();
            // A non-empty history list hides the empty state and fills the grid.
            if (histories.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                for (int i = 0; i < histories.size(); i++) {
                    // Shows at most 60 records; with 75 stored, rows 0 to 59 appear and the loop
                    // breaks at 60.
                    if (i < 60) {
                        ItemEntryBean itemEntryBean = new ItemEntryBean();
                        String json = histories.get(i).getJson();
                        // Each history row keeps the whole program as JSON, decoded here with
                        // Gson.
                        VodProgram program = new Gson().fromJson(json, new TypeToken<VodProgram>() {
                        }.getType());
                        itemEntryBean.setTitleType(1);
                        itemEntryBean.setTitle(program.getName());
                        itemEntryBean.setLogo(program.getLogo());
                        itemEntryBean.setSourceId(Integer.valueOf(program.getSid()));
                        itemEntryBean.setName(program.getName());
                        itemEntryBean.setLanguage(program.getLanguage());
                        itemEntryBean.setType(2);
                        itemList.add(itemEntryBean);
                    } else {
                        break;
                    }
                }
                contentAdapter.notifyDataSetChanged();
                loadingImage.setVisibility(View.GONE);
            } else { // 空历史播放记录
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.recent_play);
                emptyTip.setText(getResources().getString(R.string.home_recent_play_empty));
            }
            // Like favorites, the background index is recorded only when the page built without an
            // exception.
            lastBackgroundIndex = backgroundIndex;
        } catch (Exception e) {
            loadingImage.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    //------------------时间转换-----------------------------//
    public String weekdayName(Date day) {
        // Short English weekday names, indexed from Sunday.
        String[] weekdays = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6.
        // Wednesday is 4, so index 3 gives "Wed"; the clamp keeps any smaller value at index 0.
        int day_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        day_index = day_index < 0 ? 0 : day_index;
        return weekdays[day_index];
    }

    /**
     * Opens search with a fixed keyword extra. It uses the base context, hence the new-task flag.
     */
    public final void openSearch() {
        Intent intent = new Intent(getBaseContext(), SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The keyword is a fixed literal sent as the "keyword" extra.
        intent.putExtra("keyword", "午夜的柳枝");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; any exception from starting an activity or clearing data
        // is caught and logged.
        int id = view.getId();
        try {
            if (id == R.id.ll_search) {
                startActivity(new Intent(this, SearchActivity.class));
            } else if (id == R.id.clear_history) {
                // Clearing history updates the screen first (empty list, empty state, focus back
                // on the tabs), then deletes every history row from the store.
                topLayout.setVisibility(View.VISIBLE);
                contentAdapter.getData().clear();
                contentAdapter.notifyDataSetChanged();
                clearHistoryText.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.recent_play);
                emptyTip.setText(getResources().getString(R.string.home_recent_play_empty));
                typeGrid.requestFocus();
                // Deletes all Model_history rows, so the next visit to the history tab shows the
                // empty state.
                DataStore.getHistoryDao(getBaseContext()).deleteAll(Model_history.class); //删除数据
            } else if (id == R.id.ll_collect) { //进入个人中心
                Intent intent = new Intent(getBaseContext(), CollectActivity.class);
                startActivity(intent);
            } else if (id == R.id.ll_setting) { //进入设置中心
                Intent intent = new Intent(getBaseContext(), SettingActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTabSelected(int tabId) {
        // Finds the tab whose id matches. If several match, the last one wins; if none matches,
        // index 0, the live tab, is used.
        int currentIndex = 0;
        for (int i = 0; i < gridTypes.size(); i++) {
            if (gridTypes.get(i).getId() == tabId) {
                currentIndex = i;
            }
        }
        try {
            // Class flag 0 shows a page on this screen; flag 1 opens the second-level activity;
            // any other flag only sets the title.
            if (gridTypes.get(currentIndex).getClassFlag() == 0) {
                //------第一个分类项:直播,第二个:历史,第三个:收藏,其它:推荐页------
                try {
                    // Ignores selections until the simulated center press has finished; the early
                    // return also leaves currentTypeIndex unchanged.
                    if (inputBlocked) {
                        return;
                    }
                    // The live tab here goes straight to the player. It needs a live list already
                    // loaded by showLivePage and opens the first server group (classify 1) at
                    // channel 0.
                    if (currentIndex == 0) { // 播放直播
                        // Without a loaded list, selecting the live tab does nothing.
                        if (!liveListJson.equals("")) {
                            parseLiveChannels(liveListJson, 1, 0);
                        }
                    } else if (currentIndex == 1) { // 显示历史
                        showHistoryPage();
                    } else if (currentIndex == 2) { // 显示收藏
                        showCollectPage();
                    } else {
                        findViewById(com.owen.focus.R.id.content).setVisibility(View.VISIBLE);
                        historyLayout.setVisibility(View.GONE);
                        clearHistoryText.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        scheduleLoadType(gridTypes.get(currentIndex).getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The title is stored before loading, because msgSecondReady later opens the page
                // with selectedTitle.
                selectedTitle = gridTypes.get(currentIndex).getName();
                if (gridTypes.get(currentIndex).getClassFlag() == 1) {
                    // 二级列表数据未缓存时先加载
                    if (Main_model.Second_Info.get(gridTypes.get(currentIndex).getId()) == null) {
                        // No cached second-level data yet: the spinner shows and loadSecondInfo
                        // posts msgSecondReady or msgSecondFail when it finishes.
                        loadingImage.setVisibility(View.VISIBLE);
                        loadSecondInfo(gridTypes.get(currentIndex).getId());
                    } else {
                        // Cached data opens the second-level page at once, without a request.
                        NewSecondStarActivity.launch(NewHomeStarActivity.this, gridTypes.get(currentIndex).getId(), selectedTitle);
                    }
                }
            }
            // Also reached for class flag 1, so the second-level tab becomes the current index.
            currentTypeIndex = currentIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示直播列表
    public final void showLivePage() {
        // Shows the live containers at once, then requests the live list. On success the fragment
        // gets the data; on failure msgLiveFail is posted.
        loadingImage.setVisibility(View.GONE);
        // Same fade from the last random image to a new one as the history page.
        backgroundIndex = random.nextInt(5);
        backgroundTransition = new TransitionDrawable(new Drawable[]{
                getResources().getDrawable(backgroundResIds[lastBackgroundIndex]),
                getResources().getDrawable(backgroundResIds[backgroundIndex])
        });

        backgroundImage.setImageDrawable(backgroundTransition);
        backgroundTransition.startTransition(1000);

        // Shows the outer live frame and the live container and hides the other pages.
        findViewById(R.id.fl_live).setVisibility(View.VISIBLE);
        findViewById(R.id.live_content).setVisibility(View.VISIBLE);

        findViewById(com.owen.focus.R.id.content).setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        clearHistoryText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // The channelKey set in onCreate selects the list's language.
        ContentFetcher.fetchLiveListDefault(channelKey, new ContentFetcher.Callback() {
                    @Override
                    public void onSuccess(String jsonData) {
                        // Saves the raw response to the list cache on a background executor,
                        // before the empty check, so an empty reply is saved too.
                        BackgroundExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.dbUtil.saveListCache(jsonData);
                            }
                        });
                        try {
                            // An empty reply shows the empty-reply code and returns, leaving the
                            // spinner as it was.
                            if (TextUtils.isEmpty(jsonData)) {
                                Logger.show(HttpHelper.emptyReplyCode);
                                return;
                            } else {
                                liveListJson = jsonData;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment is filled on the UI thread, and only while
                                        // MyApplication.enabled is true; liveListJson is stored
                                        // either way for onTabSelected.
                                        if (MyApplication.enabled) {
                                            liveFragment.setData(jsonData, borderRes);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Logger.show("Code:800");
                            return;
                        }
                        loadingImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        // Failures are logged and then turned into a toast through the handler.
                        AppConfig.log("getLiveList failed strMsg ---- " + strMsg);
                        Message msg = uiThreadHandler.obtainMessage();
                        msg.what = msgLiveFail;
                        msg.obj = "Code:8008";
                        uiThreadHandler.sendMessage(msg);
                    }
                }
        );
        // Set right after the request is sent, without waiting for its result.
        lastBackgroundIndex = backgroundIndex;
    }

    @Override
    public void onItemDeleted(int focusPosition, int focusType) {
        // Type 1 is history and type 2 favorites. After a deletion, an empty list shows the
        // matching empty state and sends focus to the tabs. Deleting item 0 with more than one
        // item left also sends focus to the tabs. Any other deletion focuses the child before it,
        // so deleting position 4 focuses child 3.
        if (focusType == 1) {
            try {
                if (contentAdapter.getData().size() == 0) {
                    clearHistoryText.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyIcon.setImageResource(R.drawable.recent_play);
                    emptyTip.setText(getResources().getString(R.string.home_recent_play_empty));
                    typeGrid.requestFocus();
                } else {
                    // With only the item at position 0 remaining, the else branch runs
                    // getChildAt(-1), whose exception is caught below.
                    if (contentAdapter.getData().size() > 1 && focusPosition == 0) {
                        typeGrid.requestFocus();
                    } else {
                        // Works with on-screen child indexes, not adapter positions.
                        recycler.getChildAt(focusPosition - 1).requestFocus();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (focusType == 2) {
            // Same rules for favorites; only the empty-state art and text differ.
            try {
                if (contentAdapter.getData().size() == 0) {
                    typeGrid.requestFocus();
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyIcon.setImageResource(R.drawable.collect_empty);
                    emptyTip.setText(getResources().getString(R.string.home_collect_empty));
                } else {
                    if (contentAdapter.getData().size() > 1 && focusPosition == 0) {
                        typeGrid.requestFocus();
                    } else {
                        recycler.getChildAt(focusPosition - 1).requestFocus();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Asks for a garbage collection before the activity resumes.
        System.gc();
        super.onResume();
    }

    //打开直播播放器
    public final void startPlayer(int classifyIndex, final int channelIndex) {
        // The channel lists go through the application singleton and the ids through an intent
        // extra; the player opens group classifyIndex at channelIndex.
        ComponentName componentName = new ComponentName(this, MyPlayerActivity.class);
        try {
            Intent intent = new Intent();
            // Shares the same list instances; a later parseLiveChannels clears and refills them in
            // place.
            MyApplication.getInstance().classifies = classifies;
            MyApplication.getInstance().livePrograms = livePrograms;
            // Ids and lists share one order, so index i of "ids" belongs to livePrograms entry i.
            intent.putStringArrayListExtra("ids", channelIds);
            intent.putExtra("classify", classifyIndex);
            intent.putExtra("channelIndex", channelIndex);
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据ID播放列表中指定的节目
    public final void playProgramById(String id, String sid) {
        // The list file name is the list prefix plus the given list id, under listsinne/ on the
        // base server; the sid picks the program inside it.
        String requestUrl = AppConstants.Server.baseUrl + "listsinne/" + AppConfig.listPrefix + "_" + id + ".json";
        // Sends device headers (mac and model) with fixed browser-style Accept and User-Agent
        // values.
        okhttp3.Request request = new okhttp3.Request.Builder().url(requestUrl)
                .addHeader("mac", AppConfig.DeviceInfo.mac)
                .addHeader("model", AppConfig.DeviceInfo.model)
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36")
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .get()
                .build();
        // Asynchronous call; both callbacks run on an OkHttp worker thread.
        HttpClientProvider.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A network failure only hides the spinner; the pending ids stay set.
                uiThreadHandler.sendEmptyMessage(msgHideLoading);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body is read on the worker thread, because it can only be read once and
                // reading may block; decrypting and parsing then move to the UI thread.
                String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The response is decrypted with the list key and parsed as a
                            // Second_info_Model, whose groups each hold a program list.
                            String decrypt = AesUtil.decryptAes(body, AppConstants.listKey);
                            List<Second_list_Model> second_list_models = new Gson().fromJson(decrypt, Second_info_Model.class).getList();
                            for (int i = 0; i < second_list_models.size(); i++) {
                                List<VodProgram> mVodPrograms = second_list_models.get(i).getPrograms();
                                for (int j = 0; j < mVodPrograms.size(); j++) {
                                    // Every program with a matching sid starts playback with from
                                    // set to "0" and isAuto "0".
                                    if (mVodPrograms.get(j).getSid().equals(sid)) {
                                        VodProgram vodProgram = mVodPrograms.get(j);
                                        vodProgram.setFrom("0");
                                        Intent intent = new Intent();
                                        intent.putExtra("isAuto", "0");
                                        intent.setClass(NewHomeStarActivity.this, BaseVideoViewActivity.class);
                                        intent.putExtra("intent_param1", vodProgram);
                                        startActivity(intent);
                                        loadingImage.setVisibility(View.GONE);
                                        // The pending ids are cleared only after a match, so an
                                        // unmatched sid leaves them set.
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

    /**
     * 解析直播列表
     **/
    public final void parseLiveChannels(String response, int classify, int channelIndex) {
        // The shared lists are emptied first, so the player never gets entries from an earlier
        // parse.
        classifies.clear();
        livePrograms.clear();
        channelIds.clear();
        // Validates on the calling thread so the toasts can show: an empty body, a parse error, or
        // a non-zero code each stop here without starting the player.
        try {
            if (TextUtils.isEmpty(response)) {
                Toast.makeText(this, HttpHelper.emptyReplyCode, Toast.LENGTH_LONG).show();
                return;
            } else {
                // Parsed with a TypeToken into AppListData; the result is kept in the field for
                // the worker thread.
                appListData = new Gson().fromJson(response, new TypeToken<AppListData>() {
                }.getType());
                if (appListData == null || appListData.getCode() != 0) {
                    Toast.makeText(this, HttpHelper.failedReplyCode, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Code:800", Toast.LENGTH_LONG).show();
            return;
        }
        // Builds the channel lists on a new thread, then starts the player from it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String typeCollect = getResources().getString(R.string.mycoll);
                    // Group 0 is always the favorites entry with id 0 and the local "my
                    // collection" label.
                    classifies.add(new Model_Classify(0, typeCollect, ""));
                    List<HomeDataBean> mListBeans = appListData.getData();
                    for (int i = 0; i < mListBeans.size(); i++) {
                        Model_Classify classify = new Model_Classify();
                        // Server groups are numbered from 1 in response order, and each channel
                        // records its group number i + 1.
                        classify.setClassifyId(i + 1);
                        classify.setClassify(mListBeans.get(i).getClassify());
                        classify.setIcon(mListBeans.get(i).getIcon());
                        classifies.add(classify);
                        List<HomeDataBean.ListBean> channels = mListBeans.get(i).getList();
                        //判空
                        if (channels != null && channels.size() > 0) {
                            for (HomeDataBean.ListBean ch : channels) {
                                if (ch == null) {
                                    continue;
                                }
                                ArrayList<EncryptUrlModel> urls = new ArrayList<>();
                                // A channel's url field is a JSON array of objects. Every
                                // key/value pair becomes one URL entry, for example
                                // [{"a":"x"},{"b":"y"}] gives two entries with default key "a".
                                JSONArray jsonArray = new JSONArray(ch.getUrl());
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    // A non-object array element makes this cast throw; the catch
                                    // below ends the whole parse and the player is not started.
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(k);
                                    Iterator<String> it = jsonObject.keys();
                                    while (it.hasNext()) {
                                        String key = String.valueOf(it.next());
                                        urls.add(new EncryptUrlModel(key, jsonObject.optString(key)));
                                    }
                                }
                                // Null channels and channels without any URL are left out, so
                                // channelIds only lists playable channels.
                                if (urls.isEmpty()) {
                                    continue;
                                }
                                // The first URL's key is passed as the channel's default, followed
                                // by the full URL list.
                                livePrograms.add(new Model_LiveProgram(i + 1, ch.getDname(), ch.getHd(), ch.getIcon(),
                                        ch.getId(), ch.getIsrecord(), ch.getRecordid(), ch.getNote(), ch.getOrder(), 0,
                                        ch.getTimeshifturl(), urls.get(0).getKey(), urls, ch.getType()));
                                channelIds.add(ch.getId());
                            }
                        }
                    }
                    // Runs on the worker thread after all groups are added.
                    startPlayer(classify, channelIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onFirstItemUp() {
        // Called by ExtendRecyclerView when up is pressed on its first row.
        typeGrid.requestFocus();
    }

    /**
     * Bound in bindViews and used by nearly every focus path, so bindViews must run before any of
     * them.
     */
    public HorizontalGridView typeGrid;
    /**
     * Core of tab switching: restyles the old and new titles, toggles Glide, updates the hint
     * labels, shows the page for the new position, and records currentTypeId and currentTypeIndex.
     */
    public final OnChildViewHolderSelectedListener typeSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            // A null child skips all switching, but the focus positions below are still reset.
            if (child != null) {
                TextView label = child.itemView.findViewById(R.id.tv_main_title);
                // The previously selected title goes back to white, 28 sp and normal weight.
                if (selectedTypeTitle != null) {
                    Log.e(logTag, "onChildViewHolderSelected: 222");
                    selectedTypeTitle.setTextColor(getResources().getColor(R.color.white));
                    selectedTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                    Paint paint = selectedTypeTitle.getPaint();
                    if (paint != null) {
                        paint.setFakeBoldText(false);
                        selectedTypeTitle.invalidate();
                    }
                }
                // The new title becomes the title color, 28 sp and fake bold; it is remembered for
                // the next selection.
                label.setTextColor(getResources().getColor(R.color.color_title_txt));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                Paint paint = label.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(true);
                    label.invalidate();
                }
                selectedTypeTitle = label;
                GridTypeBean gridTypeBean = gridTypes.get(position);
                // Image requests resume only when the current tab is selected again and are paused
                // while moving to another tab.
                if (currentTypeIndex == position) {
                    Glide.with(getApplicationContext()).resumeRequests();
                } else {
                    Glide.with(getApplicationContext()).pauseRequests();
                }
                // Shows the hint label only under the selected tab, and only when that tab is a
                // second-level (flag 1) category. The loop stops at that tab, so labels after it
                // keep their old visibility.
                if (labels != null) {
                    for (int i = 0; i < gridTypes.size(); i++) {
                        // Tabs before the selected one are hidden, and any tab with a normal-state
                        // image gets it back.
                        if (i == position && gridTypes.get(i).getClassFlag() == 1) {
                            labels[i].setVisibility(View.VISIBLE);
                            break;
                        } else {
                            labels[i].setVisibility(View.INVISIBLE);
                            if (i != position) {
                                if (gridTypes.get(i).getTabImgNor() != 0) {
                                    ImageView tabImg = typeGrid.getChildAt(i).findViewById(R.id.tabImg);
                                    tabImg.setImageResource(gridTypes.get(i).getTabImgNor());
                                }
                            }
                        }
                    }
                }
                // Below Android 8.0 the search button is made focusable again on every tab change.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    searchLayout.setFocusable(true);
                typeGrid.requestFocus();
                // Each page path below hides the spinner again itself or through a handler
                // message.
                loadingImage.setVisibility(View.VISIBLE);
                // Positions 0, 1 and 2 are the fixed live, history and favorites pages; later
                // positions load their category through the 500 ms debounce.
                if (position == 0) { //直播画面
                    showLivePage();
                } else if (position == 1) { //历史纪录
                    showHistoryPage();
                } else if (position == 2) { //收藏
                    showCollectPage();
                } else {
                    findViewById(R.id.live_content).setVisibility(View.GONE);
                    findViewById(com.owen.focus.R.id.content).setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                    clearHistoryText.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    scheduleLoadType(gridTypes.get(position).getId());
                }
                // Recorded after the page is chosen, so the page builders above still see the
                // previous currentTypeId (showCollectPage uses it to pick the fade's first layer).
                currentTypeId = gridTypes.get(position).getId();
                currentTypeIndex = position;
            }
            // Reset to -1 so the hard-coded position tables in onKeyDown cannot match a position
            // from the previous page.
            if (vLayoutFragment != null) vLayoutFragment.focusPosition = -1;
            if (liveFragment != null) liveFragment.focusPosition = -1;
        }
    };

    public final void addTabIndicators() {

        // Weight 1 gives each label an equal share of the tip row, so label i sits under tab i.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        // Sized from gridTypes, so it must run after setupTypeList has added every tab.
        labels = new TextView[gridTypes.size()];
        for (int i = 0; i < gridTypes.size(); i++) {
            TextView label = new TextView(this);
            label.setText(getResources().getString(R.string.home_focus_select_tip));
            label.setGravity(Gravity.CENTER);
            label.setLayoutParams(params);
            label.setVisibility(View.INVISIBLE);
            label.setTextColor(Color.WHITE);
            label.setTextSize(13);
            labels[i] = label;
            tipLayout.addView(label);
        }
    }

    /**
     * 创建分类列表
     **/
    public final void setupTypeList() {
        // Starts the clock, adds the three fixed tabs with ids 1, 2 and 3, then the server
        // categories from the "list_guide" intent extra. After that it sets the adapter and
        // schedules the simulated center press.
        startTimeTicker();
        // The fixed tabs have class flag 0 and are marked not loaded in typeLoadedMap.
        gridTypes.add(new GridTypeBean(1, getResources().getString(R.string.home_lable_live), 0));
        //初始化该模块数据为false:未加载
        typeLoadedMap.put(1, false);
        gridTypes.add(new GridTypeBean(2, getResources().getString(R.string.home_lable_history), 0));
        typeLoadedMap.put(2, false);
        gridTypes.add(new GridTypeBean(3, getResources().getString(R.string.home_lable_collect), 0));
        typeLoadedMap.put(3, false);
        //一级列表Bean
        String listGuide = getIntent().getStringExtra("list_guide");
        // The category list comes as JSON in the launching intent, not from a request here.
        FirstTitleBean bean = new Gson().fromJson(listGuide, new TypeToken<FirstTitleBean>() {
        }.getType());
        List<FirstTitleBean.DataBean> dataBeanList = bean.getData();
        for (int i = 0; i < dataBeanList.size(); i++) {
            // 分类id
            int typeId = dataBeanList.get(i).getId();
            String typeName = dataBeanList.get(i).getName();
            // Ids 47 to 51 replace the server name with a local string; other ids keep the
            // server's name.
            switch (typeId) {
                case 47:
                    typeName = getResources().getString(R.string.search_online_etdh);
                    break;
                case 48:
                    typeName = getResources().getString(R.string.search_online_etgq);
                    break;
                case 49:
                    typeName = getResources().getString(R.string.search_online_xxyd);
                    break;
                case 50:
                    typeName = getResources().getString(R.string.search_online_zjqm);
                    break;
                case 51:
                    typeName = getResources().getString(R.string.search_online_etyy);
                    break;
                default:
                    break;
            }
            int classFlag = bean.getData().get(i).getType();
            // This reads as (Android 7.0 or later and not a tablet) or name is not "4K". So a "4K"
            // category is kept only on non-tablet devices from 7.0 up, and every other category is
            // always kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TabletChecker.isTablet(getBaseContext()) || !typeName.equals("4K")) {
                gridTypes.add(new GridTypeBean(typeId, typeName, classFlag, 0, 0));
                //初始化该模块数据为false:未加载
                typeLoadedMap.put(typeId, false);
            }
        }
        // The presenter draws each GridTypeBean; the adapter shows the tabs in gridTypes order.
        typeAdapter = new ArrayObjectAdapter(new TypePresenter(this));
        typeAdapter.addAll(0, gridTypes);
        // 定位当前选中页
        if (gridTypes.size() > currentTypeIndex && typeGrid != null) {
            // Selects currentTypeIndex when enough tabs exist, otherwise 0. This runs before the
            // adapter is set, so the child may not exist yet and selectedTypeTitle can stay null.
            typeGrid.setSelectedPositionSmooth(currentTypeIndex);
            // Before layout, getChildAt returns null and the selection listener styles the title
            // later.
            View childAt = typeGrid.getChildAt(currentTypeIndex);
            if (childAt != null)
                selectedTypeTitle = childAt.findViewById(R.id.tv_main_title);
        } else if (gridTypes.size() > 0 && typeGrid != null) {
            typeGrid.setSelectedPositionSmooth(0);
            View childAt = typeGrid.getChildAt(0);
            if (childAt != null)
                selectedTypeTitle = childAt.findViewById(R.id.tv_main_title);
        }
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(typeAdapter);
        // Leanback item bridge between the object adapter and the grid.
        typeGrid.setAdapter(bridgeAdapter);
        // Waits 300 ms so the grid is laid out and focused before the key is injected.
        typeGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                runSimulateKeyThread();
            }
        }, 300);
        // Shows the hint row while the grid has focus and stops both fragments' auto-play.
        typeGrid.setOnFocusChangeListener((v, hasFocus) -> onTypeFocusChanged(v, hasFocus));
        addTabIndicators();
    }

    /**
     * 运行模拟按键线程
     **/
    private void runSimulateKeyThread() {
        // Runs on a new thread, because Instrumentation's sync key methods must not be called from
        // the main thread.
        new Thread(() -> simulateCenterKey()).start();
    }

    /**
     * 模拟按一次"确定键"
     **/
    private void simulateCenterKey() {
        try {
            // Injects a down and up center key into this app's focused window; the call returns
            // after the events are handled.
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
            // Cleared only after the injected press finishes, so the press itself cannot trigger
            // onTabSelected. If injection throws, the flag stays true and onTabSelected keeps
            // ignoring selections.
            inputBlocked = false; //解除阻塞
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type获焦点调用
     **/
    private void onTypeFocusChanged(View view, boolean hasFocus) {
        // Hides the hint row and records the current tab's view when the grid loses focus.
        if (!hasFocus) { //失去焦点
            tipLayout.setVisibility(View.GONE);
            lastTypeView = typeGrid.getChildAt(currentTypeIndex);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            if (vLayoutFragment != null) vLayoutFragment.stopAutoPlay();
            if (liveFragment != null) liveFragment.stopAutoPlay();
        }
    }

    @Override
    public void onLoadError() {
        // Shows Code:100 on the main thread when a fragment reports a load error.
        Message msg = uiThreadHandler.obtainMessage();
        msg.what = msgCode100;
        uiThreadHandler.sendMessage(msg);
    }

    /**
     * Created in startTimeTicker and cancelled in onDestroy.
     */
    public Timer timer;

    /**
     * Posts a tick every 1000 ms after a 1000 ms delay, so the clock first appears about a second
     * after start; the timer thread only posts messages and never touches views.
     */
    public final void startTimeTicker() { //启动定时器,显示时间
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = uiThreadHandler.obtainMessage();
                msg.what = msgTimeTick;
                uiThreadHandler.sendMessage(msg);
            }
        };
        // schedule with a fixed delay: the next tick is timed from the end of the previous one.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Collects digits across key presses with no timeout; it resets after a match or once it
     * reaches four characters.
     */
    public String keyBuffer = "";
    public String logTag = "decoder";

    // 遥控器数字键组合:清缓存、切换播放内核、开关http回源
    public final void handleSecretCode(String key) {
        // Appends the digit, then tests the whole buffer. Pressing 1, 1, 2, 2 builds "1", "11",
        // "112", "1122", which matches. Pressing 0 then 1 builds "01" and keeps growing until
        // "0112" is cleared at four characters. "00" only matches from an empty buffer, since "1"
        // then "00" makes "100".
        keyBuffer += key;
        // Code "00" stops all streams and deletes the media cache directory on an IO thread.
        if (keyBuffer.equals("00")) {
            keyBuffer = "";
            // The input is null and the task returns null; all the work is in its side effects.
            IoTask<Object> ioTask = new IoTask<Object>(null) {
                @Override
                public Void doInIOThread(Object input) {
                    P2PTrans.stopAllStream(DLString.serverPort);
                    FileUtils.deleteDir(MyApplication.getInstance().getCacheDir() + CachePaths.mediaDir);
                    Logger.show("clean successfully");
                    return null;
                }
            };
            TaskExecutor.execute(ioTask);
        } else if (keyBuffer.equals("1122")) {
            keyBuffer = "";
            PlayerManager.setPlayerKernel(1); // IJK内核
            PrefsUtil.put(getBaseContext(), "default_plan_id", 1);
            Logger.show("Replace the playback kernel IJK");
        } else if (keyBuffer.equals("1133")) {
            keyBuffer = "";
            PlayerManager.setPlayerKernel(2); // EXO内核
            PrefsUtil.put(getBaseContext(), "default_plan_id", 2);
            Logger.show("Replace the playback kernel EXO");
        } else if (keyBuffer.equals("1144")) {
            keyBuffer = "";
            PlayerManager.setPlayerKernel(0); // 系统内核
            PrefsUtil.put(getBaseContext(), "default_plan_id", 0);
            Logger.show("Replace the playback kernel MediaPlayer");
        } else if (keyBuffer.equals("1111")) { // 开关http回源
            // Code 1111 toggles HTTP back-to-source in AppConfig for this process only; it is not
            // saved.
            keyBuffer = "";
            if (AppConfig.httpBackSource) {
                AppConfig.httpBackSource = false;
                Logger.show("关闭http回源");
            } else {
                AppConfig.httpBackSource = true;
                Logger.show("开启http回源");
            }
        } else if (keyBuffer.length() >= 4) {
            // Any other four-character buffer is dropped, so a new code can start.
            keyBuffer = "";
        }
    }

    /**
     * Started by the INSTALL broadcast, which carries the APK path. The path is kept so
     * onActivityResult can retry after the user comes back from the install-permission screen.
     */
    public BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Saved before installing, since install() may leave for the permission screen
                // first.
                installPath = intent.getStringExtra("install_path");
                new ApkInstaller(NewHomeStarActivity.this, installPath).install();
            }
        }
    };

    /**
     * Retries the install once the permission screen returns. It only runs when the result matches
     * the installer's request code, the app may now install packages, and a path is known.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ApkInstaller.requestCode) {
            // The user may have declined, so permission is checked again before retrying.
            if (getPackageManager().canRequestPackageInstalls() && !TextUtils.isEmpty(installPath)) {
                new ApkInstaller(this, installPath).install();
            }
        }
    }

    //-----------------广播监听-----------------
    public final void registerReceivers() {
        // 升级检测
        IntentFilter filter = new IntentFilter();
        // Subscribes msgReceiver to the update action that msgUpgradeCheck broadcasts.
        filter.addAction(AppConstants.Actions.UPDATE);
        msgReceiver = new MsgBroadcastReceiver(this);
        // Not exported, so apps other than this one cannot deliver to these receivers.
        registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // 本地安装申请
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(AppConstants.Actions.INSTALL);
        // The install receiver listens for the local install action; both receivers are
        // unregistered in onDestroy.
        registerReceiver(installReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Applies the kernel saved by handleSecretCode. Stored 0 selects 0, 2 selects 2, and 1, a
     * missing value or any other value selects 1.
     */
    public final void applyDefaultPlan() {
        try { // 设置默认内核
            // A stored value of another type fails the Integer cast; the catch then leaves the
            // kernel unchanged.
            int playerPlan = (Integer) PrefsUtil.get(this.getBaseContext(), "default_plan_id", 1);
            switch (playerPlan) {
                case 0:// MediaPlayer
                    PlayerManager.setPlayerKernel(0);
                    break;
                case 1: // IJK
                default:
                    PlayerManager.setPlayerKernel(1);
                    break;
                case 2: // EXO
                    PlayerManager.setPlayerKernel(2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载分类页数据:先用缓存或内置数据显示,未加载过时再请求网络
    public final void loadHomeData(String host, int typeId) {
        // The cache key is the category id and language, for example 14_en. It names both the
        // preference entry and the remote file main_14_en.json.
        String cacheKey = typeId + "_" + language;
        String url;
        // Uses the cached DNS address for the host when there is one; the real host name is then
        // sent as a header in fetchHomeJsonFromNetwork.
        if (TextUtils.isEmpty(AppConfig.dnsCache.get(host))) {
            url = "http://" + host + "/vodrecommend/main_" + cacheKey + ".json";
        } else {
            url = "http://" + AppConfig.dnsCache.get(host) + "/vodrecommend/main_" + cacheKey + ".json";
        }
        Debuger.printfError("url---", url);
        String json = "";
        // Asset mode only covers ids 14, 25 and 8888. Any other id leaves json empty and goes to
        // the network path.
        if (useAssetData) {
            if (typeId == 14) {
                if (TextUtils.isEmpty(movieJson)) {
                    json = AssetReader.readAsset(this, "home_movie.json");
                    movieJson = json;
                } else {
                    json = movieJson;
                }
            } else if (typeId == 25) {
                if (TextUtils.isEmpty(animeJson)) {
                    json = AssetReader.readAsset(this, "home_anime.json");
                    animeJson = json;
                } else {
                    json = animeJson;
                }
            } else if (typeId == 8888) {
                if (TextUtils.isEmpty(recomdJson)) {
                    json = AssetReader.readAsset(this, "home_recomd.json");
                    recomdJson = json;
                } else {
                    json = recomdJson;
                }
            }
        } else {
            // Otherwise the last successful response stored under cacheKey is used, empty if none.
            json = (String) PrefsUtil.get(this, cacheKey, "");
        }
        // Cached content is shown at once. A network refresh runs only while the id is not yet
        // marked loaded, and its result is stored without being shown again.
        if (!TextUtils.isEmpty(json)) {
            uiThreadHandler.sendEmptyMessage(msgLoadSuccess);
            final String data = json;
            // loadHomeData runs from the handler on the main thread, so runOnUiThread runs this at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    vLayoutFragment.setData(data, borderRes, typeId);
                    currentTypeId = typeId;
                }
            });
            // Refreshes in the background with alreadyShown true, so only the cache is updated.
            if (!typeLoadedMap.get(typeId)) {
                fetchHomeJsonFromNetwork(url, host, typeId, cacheKey, true);
            }
            return;
        }
        // Nothing cached but already loaded: no request is sent.
        if (typeLoadedMap.get(typeId)) {
            return;
        }
        fetchHomeJsonFromNetwork(url, host, typeId, cacheKey, false);
    }

    /**
     * 请求分类页数据并缓存
     **/
    public final void fetchHomeJsonFromNetwork(String url, String host, int typeId,
                                               String cacheKey, boolean alreadyShown) {
        // Sends the host header so the server can route the request when the URL uses a cached IP
        // instead of the host name.
        HttpUtils.getRequest(url).headers("host", host)
                .execute(new RequestCallback() {
                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        uiThreadHandler.sendEmptyMessage(msgCode101);
                    }

                    @Override
                    public void onSuccess(String result, okhttp3.Call call, okhttp3.Response response) {
                        // Marks the id loaded and stores the response before deciding whether to
                        // show it; a refreshed response appears the next time the tab is opened.
                        typeLoadedMap.put(typeId, true);
                        PrefsUtil.put(NewHomeStarActivity.this, cacheKey, result);
                        // Shown only when nothing cached was shown before.
                        if (!alreadyShown) {
                            uiThreadHandler.sendEmptyMessage(msgLoadSuccess);
                            vLayoutFragment.setData(result, borderRes, typeId);
                            currentTypeId = typeId;
                        }
                    }
                });
    }

    // 延迟加载分类页,快速切换时只处理最后一次
    public final void scheduleLoadType(int tab) {
        // Drops any load still waiting and queues a new one, so only the last tab chosen within
        // 500 ms is loaded; picking tabs 3, 4 and 5 quickly loads only 5.
        uiThreadHandler.removeMessages(msgSelectType);
        Message msg = uiThreadHandler.obtainMessage();
        msg.what = msgSelectType;
        msg.obj = tab;
        // The 500 ms delay lets focus move across tabs without starting a request for each one.
        uiThreadHandler.sendMessageDelayed(msg, 500);
    }

    // 加载二级列表数据
    public final void loadSecondInfo(final int typeId) {
        // The file name is the file prefix, category id and language, for example prefix_20_en.txt
        // under AppConfig.baseUrl.
        String fileName = String.valueOf(AppConfig.filePrefix) + "_" + typeId + "_" + language + ".txt";
        final String url = AppConfig.baseUrl + fileName;
        AppConfig.log("step: second left start " + url);
        HttpHelper.doGet(url, fileName, false, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    String json;
                    if (!TextUtils.isEmpty(data)) {
                        // The decryption key is characters 8 to 23 of the digest of
                        // AppConfig.keySeed, 16 characters in all.
                        String key = HashUtil.digest(AppConfig.keySeed);
                        json = AesUtil.decryptAes(data, key.substring(8, 24));
                        AppConfig.log("step: second left ok " + json);
                        List<ItemLeftDataBean> list =
                                ((SecondModelBean.DataBean) JsonHolder.get().fromJson(json, new TypeToken<SecondModelBean.DataBean>() {
                                }.getType())).getList();
                        // A missing or empty list hides the spinner and stops; nothing is cached
                        // and no page opens.
                        if (list == null || list.size() == 0) {
                            uiThreadHandler.sendEmptyMessage(msgLoadSuccess);
                            return;
                        }
                        // Caches the decrypted JSON by category id, so the next selection of this
                        // tab in onTabSelected opens the page at once.
                        Main_model.Second_Info.put(typeId, json); // 添加内存
                        Message msg = uiThreadHandler.obtainMessage();
                        msg.what = msgSecondReady;
                        msg.arg1 = typeId; // 分类id
                        msg.obj = selectedTitle; // 分类名称
                        uiThreadHandler.sendMessage(msg);
                    } else {
                        // An empty download reports code 100002, a decrypt or parse exception
                        // 100003 and a network failure 100001; the handler shows the same Code:004
                        // toast for all three.
                        Message msg = uiThreadHandler.obtainMessage();
                        msg.what = msgSecondFail;
                        msg.obj = "100002";
                        uiThreadHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    AppConfig.log("step: second left exception " + e.getMessage());
                    Message msg = uiThreadHandler.obtainMessage();
                    msg.what = msgSecondFail;
                    msg.obj = "100003";
                    uiThreadHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error) {
                // Network failure: logged, then reported as msgSecondFail so the spinner hides.
                AppConfig.log("step: second left onFailure " + error);
                Message msg = uiThreadHandler.obtainMessage();
                msg.what = msgSecondFail;
                msg.obj = "100001";
                uiThreadHandler.sendMessage(msg);
            }
        });
    }
}
