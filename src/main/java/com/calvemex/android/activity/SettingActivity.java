/*
 * Runs a TV settings screen with two pick lists, the player kernel and the download speed plan,
 * plus rows that clear stored data, check for an update, or open other screens. onCreate looks up
 * the lists first, then calls initViews, setListeners and loadData in that order, because
 * loadData's callbacks fill adapters and text views that initViews creates. Choices are kept
 * through PrefsUtil under "default_plan_id" and "default_plan_speed", and selectedKernelIndex and
 * selectedSpeedIndex mirror the highlighted rows so the old row can be redrawn when the choice
 * changes. Speed plans come from cached JSON or a POST request, and picking one pushes its limits
 * into the application's download engine.
 */
package com.calvemex.android.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.dolit.utils.common.DLString;
import cn.dolit.utils.common.DbUtil;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.ev.player.model.Model_history;
import com.ev.player.model.VodProgram;
import com.veldavia.http.model.Model_Upgrade;
import com.live.palyer.model.Model_LiveProgram;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.model.BTParameter;
import com.calvemex.android.model.BTParameter.DlcnfDTO;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import app.dns.ContentFetcher;
import app.dns.HttpHelper;

import dialog.Dialog;
import dialog.DialogBuilder;

import logging.Logger;

import ui.SettingOptionAdapter;

import java.util.ArrayList;
import java.util.List;

import app.update.PrefsUtil;

import player.PlayerManager;

import com.google.gson.reflect.TypeToken;

import json.JsonHolder;

import com.google.gson.Gson;

import util.LiveCacheStore;

import db.DataStore;

import text.StringUtils;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Store of live programs. The clear dialog empties it entry by entry.
     */
    public LiveCacheStore liveProgramStore;
    public TextView speedText, aboutText, playerText;
    public SettingOptionAdapter kernelAdapter, speedAdapter;
    public TvRecyclerView kernelList, speedList;
    public RelativeLayout playerLayout, speedLayout, clearLayout, aboutLayout, updateLayout, contactLayout,
            disclaimerLayout;
    public PopupWindow clearPopup;
    public MyApplication app;
    public DbUtil dbUtil;
    public Context context;
    /**
     * -1 means no speed row has been highlighted yet, so the click listener has no earlier row to
     * redraw.
     */
    public int selectedSpeedIndex = -1;
    public int selectedKernelIndex = -1;
    /**
     * Always filled by initKernelList with three entries in a fixed order, so a stored
     * "default_plan_id" of 0, 1 or 2 doubles as the row index.
     */
    public List<DlcnfDTO> kernelPlans = new ArrayList<>();

    /**
     * Together with lastBackTime, counts BACK presses while the update dialog is open; two presses
     * close the activity.
     */
    public int backPressCount = 0;
    public long lastBackTime; // 记录上一次按返回键的时间

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_player);

        context = this;

        liveProgramStore = new LiveCacheStore(context);
        dbUtil = new DbUtil(context);

        // Looked up before initViews runs, because initViews calls methods on both lists straight
        // away.
        speedList = findViewById(R.id.playSpeed);
        kernelList = findViewById(R.id.playKernel);

        initViews();
        setListeners();
        loadData();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each digit key opens one fixed entry: keys 1 to 3 use primaryHosts and keys 4 to 6 use
        // backupHosts. Each list therefore needs at least three entries, or List.get throws.
        if (keyCode == KeyEvent.KEYCODE_1 && event.getAction() == KeyEvent.ACTION_DOWN) {
            resolveAndOpen(Uri.parse(AppConfig.primaryHosts.get(0)));
        } else if (keyCode == KeyEvent.KEYCODE_2 && event.getAction() == KeyEvent.ACTION_DOWN) {
            resolveAndOpen(Uri.parse(AppConfig.primaryHosts.get(1)));
        } else if (keyCode == KeyEvent.KEYCODE_3 && event.getAction() == KeyEvent.ACTION_DOWN) {
            resolveAndOpen(Uri.parse(AppConfig.primaryHosts.get(2)));

        } else if (keyCode == KeyEvent.KEYCODE_4 && event.getAction() == KeyEvent.ACTION_DOWN) {
            resolveAndOpen(Uri.parse(AppConfig.backupHosts.get(0)));
        } else if (keyCode == KeyEvent.KEYCODE_5 && event.getAction() == KeyEvent.ACTION_DOWN) {
            resolveAndOpen(Uri.parse(AppConfig.backupHosts.get(1)));
        } else if (keyCode == KeyEvent.KEYCODE_6 && event.getAction() == KeyEvent.ACTION_DOWN) {
            resolveAndOpen(Uri.parse(AppConfig.backupHosts.get(2)));
        }
        // Always passed on to super, so the digit keys keep their default handling as well.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onStart() {
        super.onStart();
        //Voice
        Intent intent = new Intent();
        intent.setPackage("com.android.sharjeck.aispeech");
        intent.setAction("com.peasun.aispeech.action.start");
        Bundle bundle = new Bundle();
        bundle.putString("asr.behavior.activity", AppConfig.DeviceInfo.packageName + "/NullActivity");
        intent.putExtras(bundle);
        Log.e("AAAA", AppConfig.DeviceInfo.packageName + "/NullActivity");
    }

    public final void initViews() {
        speedList.setSpacingWithMargins(20, 20);
        kernelList.setSpacingWithMargins(20, 20);

        // Both adapters get the same argument, so the two lists are built the same way.
        speedAdapter = new SettingOptionAdapter(this, 240);
        kernelAdapter = new SettingOptionAdapter(this, 240);
        speedList.setAdapter(speedAdapter);
        kernelList.setAdapter(kernelAdapter);

        speedList.setSelectedItemAtCentered(true);
        kernelList.setSelectedItemAtCentered(true);

        playerText = findViewById(R.id.tv_vod_player);
        speedText = findViewById(R.id.tv_vod_speed);
        aboutText = findViewById(R.id.tv_about_app);

        aboutText.setText(getResources().getString(R.string.setting_about) + getResources().getString(R.string.app_name_mercury_tv));

        clearLayout = findViewById(R.id.rl_clear);
        playerLayout = findViewById(R.id.rl_vod_player);
        // Gives the remote a starting point: focus begins on the player row.
        playerLayout.requestFocus();
        speedLayout = findViewById(R.id.rl_vod_speed);
        updateLayout = findViewById(R.id.rl_update);
        contactLayout = findViewById(R.id.rl_contact_us);
        disclaimerLayout = findViewById(R.id.rl_dasc);
        aboutLayout = findViewById(R.id.rl_vod_about);


        // Every row shares this activity's onClick, which branches on the view id.
        clearLayout.setOnClickListener(this);
        playerLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        disclaimerLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    public final void setListeners() {
        speedList.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView tvRecyclerView, View view, int position) {
                // The new row is marked and redrawn first, then the row held in selectedSpeedIndex
                // is redrawn so it loses its highlight, and only then is the index updated.
                speedAdapter.setSelectedPosition(position);
                speedAdapter.notifyItemChanged(position);
                if (selectedSpeedIndex != -1) {
                    speedAdapter.notifyItemChanged(selectedSpeedIndex);
                }
                selectedSpeedIndex = position;
                DlcnfDTO item = speedAdapter.getItem(position);
                // Stores the plan id, not the position, so showSpeedPlans can find the same plan
                // again even if the server list is in a different order.
                PrefsUtil.put(getBaseContext(), "default_plan_speed", item.getId());
                speedText.setText(item.getName());
                applyDownloadConfig(item);
                Logger.log("Setting Speed " + item.getName() + " success.");
                // Hides the list after a choice; onClick on the speed row shows it again.
                speedList.setVisibility(View.GONE);
            }

        });

        kernelList.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView tvRecyclerView, View view, int position) {
                kernelAdapter.setSelectedPosition(position);
                kernelAdapter.notifyItemChanged(position);

                DlcnfDTO item = kernelAdapter.getItem(position);
                if (selectedKernelIndex != -1) {
                    kernelAdapter.notifyItemChanged(selectedKernelIndex);
                }
                selectedKernelIndex = position;
                // The name is turned into the id matching its place in kernelPlans. A name outside
                // these three cases leaves the stored id unchanged.
                switch (item.getName()) {
                    case "MediaPlayer":
                        PrefsUtil.put(getBaseContext(), "default_plan_id", 0);
                        break;
                    case "IjkPlayer":
                        PrefsUtil.put(getBaseContext(), "default_plan_id", 1);
                        break;
                    case "EXOPlayer":
                        PrefsUtil.put(getBaseContext(), "default_plan_id", 2);
                        break;
                }
                // applyKernelPlan reads back the id just stored, so the put must happen before
                // this call.
                applyKernelPlan();
                Logger.log("Setting Kernel " + item.getName() + " success.");
                // Read back again, with 1 as the default, so the label shows what is actually
                // stored.
                int defId = (int) PrefsUtil.get(getBaseContext(), "default_plan_id", 1);
                playerText.setText(kernelPlans.get(defId).getName());
                kernelList.setVisibility(View.GONE);
            }

        });
    }

    public final void loadData() {
        // app must be set before loadParameter, which uses it as the PrefsUtil context.
        app = MyApplication.getInstance();
        loadParameter();
        initKernelList();
    }

    public final void resolveAndOpen(Uri url) {
        String host = url.getHost();
        // Looks up IPv4 and IPv6 addresses synchronously on the calling thread, which is the UI
        // thread when reached from onKeyDown.
        HttpDnsService httpDns = HttpDns.getService("YOUR_HTTPDNS_ACCOUNT_ID");
        HTTPDNSResult dnsResult = httpDns.getHttpDnsResultForHostSync(host, RequestIpType.both);
        AppConfig.log("step DnsResult=" + dnsResult);
        Logger.log("dns:" + dnsResult);
        // The result is only logged. Two seconds later the original URI, not a resolved address,
        // is opened on the main thread through aboutText's handler.
        aboutText.postDelayed(()-> openInChrome(url),2000);
    }
    private void openInChrome(Uri uri) {
        // Explicit component targets Chrome only; if that package is not installed startActivity
        // throws ActivityNotFoundException, which is caught so the key does nothing.
        Intent chromeIntent = new Intent(Intent.ACTION_VIEW, uri);
        chromeIntent.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
        try {
            startActivity(chromeIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    public void loadParameter() {
        // Cached plan list saved as JSON under BTParameter; the network request below runs only
        // when nothing is cached.
        String jsonBTParameter = (String) PrefsUtil.get(app,"BTParameter","");
        if(!TextUtils.isEmpty(jsonBTParameter)){
            applyParameter(JsonHolder.get().fromJson(jsonBTParameter,new TypeToken<BTParameter>(){}.getType()));
            return;
        }
        // One millisecond timestamp is passed as both token arguments.
        String appToken = String.valueOf(System.currentTimeMillis());
        HttpHelper.doPost(AppConfig.planListUrl,appToken,appToken, false, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {

                    // The raw response is cached only when Gson gives a non-null object, so the
                    // cache holds the last response that parsed.
                    BTParameter parameter = new Gson().fromJson(responseData, BTParameter.class);
                    if (parameter != null) {
                        PrefsUtil.put(app, "BTParameter", responseData);
                        applyParameter(parameter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Looks at the cache again on failure and shows cached plans only if the list is
                // non-empty.
                String jsonBTParameter = (String) PrefsUtil.get(app,"BTParameter","");
                if (!TextUtils.isEmpty(jsonBTParameter)) {

                    BTParameter parameter = JsonHolder.get().fromJson(jsonBTParameter, new TypeToken<BTParameter>() {
                    }.getType());
                    if (parameter != null && parameter.getDlcnfList() != null && !parameter.getDlcnfList().isEmpty()) {
                        runOnUiThread(() -> showCachedSpeedPlans(parameter));
                    }
                }
            }
            private void showCachedSpeedPlans(BTParameter parameter)
            {
                speedAdapter.setDatas(parameter.getDlcnfList());
                // The stored plan id is looked up among the rows; with no match (or no preference
                // stored) the selection falls back to position 0.
                int def = (Integer) PrefsUtil.get(getBaseContext(), "default_plan_speed", 0);
                // Example: rows with ids 3, 5 and 7 and a stored id of 5 give selected 1. A stored
                // id of 9 leaves selected at 0.
                int selected = 0;
                for (int i = 0; i < parameter.getDlcnfList().size(); i++) {
                    if (parameter.getDlcnfList().get(i).getId() == def) selected = i;
                }
                speedAdapter.setSelectedPosition(selected);
                speedAdapter.notifyDataSetChanged();

            }
        });
    }
    /**
     * Shared by the cached path and the network path. A null parameter or an empty plan list
     * changes nothing, and the adapter is touched only on the UI thread.
     */
    public final void applyParameter(BTParameter parameter) {
        try {
            if (parameter != null && parameter.getDlcnfList() != null && !parameter.getDlcnfList().isEmpty()) {
                runOnUiThread(() -> showSpeedPlans(parameter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSpeedPlans(BTParameter parameter) {
        List<DlcnfDTO> plans = parameter.getDlcnfList();
        speedAdapter.setDatas(plans);
        // -1 marks "never chosen", which lets the server's default speed id apply until the user
        // picks a plan.
        int def = (int) PrefsUtil.get(getBaseContext(), "default_plan_speed", -1);
        if (def == -1) def = parameter.getDefaultSpeedId();
        int selected = 0;
        // The last row with a matching id wins. With no match the first row is used. Example: ids
        // 10, 20, 30, nothing stored and defaultSpeedId 20 give selected 1, and speedText shows
        // the second plan's name.
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).getId() == def) {
                selected = i;
            }
        }
        speedAdapter.setSelectedPosition(selected);
        // Safe to index because applyParameter only calls this method with a non-empty list.
        speedText.setText(plans.get(selected).getName());
        selectedSpeedIndex = selected;
        speedAdapter.notifyDataSetChanged();
    }


    public final void initKernelList() {
        // The fixed order MediaPlayer, IjkPlayer, EXOPlayer is what lets a kernel id be used as a
        // position.
        for (int i = 0; i < 3; i++) {
            String name = "";
            if (i == 0) {
                name = "MediaPlayer";
            } else if (i == 1) {
                name = "IjkPlayer";
            } else {
                name = "EXOPlayer";
            }
            kernelPlans.add(new DlcnfDTO(name));
        }
        kernelAdapter.setDatas(kernelPlans);
        // With nothing stored, id 1 selects IjkPlayer. A stored value outside 0 to 2 would make
        // kernelPlans.get throw.
        int defId = (int) PrefsUtil.get(getBaseContext(), "default_plan_id", 1);
        playerText.setText(kernelPlans.get(defId).getName());
        kernelAdapter.setSelectedPosition(defId);
        kernelAdapter.notifyDataSetChanged();
        // Keeps the index in step with the adapter, so the first kernel click can redraw this row.
        selectedKernelIndex = defId;
    }

    public final void applyDownloadConfig(@Nullable DlcnfDTO plan) {
        // Does nothing while the application has no download engine. Each limit is applied only
        // when positive, so zero or a negative value leaves the engine's current setting.
        if (app.dolitBT != null) {
            if (plan.getMaxTotalConnection() > 0) {
                app.dolitBT.DLBT_SetMaxTotalConnection(plan.getMaxTotalConnection());
            }
            if (plan.getMaxHalfOpenConnection() > 0) {
                app.dolitBT.DLBT_SetMaxHalfOpenConnection(plan.getMaxHalfOpenConnection());
            }

            if (plan.getDhtEnabled() == 0) {
                app.dolitBT.DLBT_DHT_Stop();
            } else {
                // The cast to short keeps only the low 16 bits of DLString.serverPort.
                short port = (short) DLString.serverPort;
                app.dolitBT.DLBT_DHT_Start(port);
            }

            // Only 0 turns UDP transfer off; any other value turns it on.
            if (plan.getUdpEnabled() == 0) {
                app.dolitBT.DLBT_EnableUDPTransfer(0);
            } else {
                app.dolitBT.DLBT_EnableUDPTransfer(1);
            }

            if (plan.getDownloadSpeedLimit() > 0) {
                app.dolitBT.DLBT_SetDownloadSpeedLimit(plan.getDownloadSpeedLimit());
            }
            if (plan.getUploadSpeedLimit() > 0) {
                app.dolitBT.DLBT_SetUploadSpeedLimit(plan.getUploadSpeedLimit());
            }
        }
    }

    public final void applyKernelPlan() {
        try {
            int planId = (int) PrefsUtil.get(getBaseContext(), "default_plan_id", 1);
            // Ids 0 to 2 pass through unchanged, and any other id falls back to kernel 1.
            // Exceptions, such as a stored value that is not an Integer, are printed and otherwise
            // ignored.
            switch (planId) {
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

    public final void showClearDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View popupView = layoutInflater.inflate(R.layout.p_clear_pop, null);

        getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);

        // The last argument makes the popup focusable, so it receives the remote's key presses.
        clearPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        clearPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        Button exitbtn = popupView.findViewById(R.id.p_eixt_sure);
        Button cancelbtn = popupView.findViewById(R.id.p_eixt_cancel);
        // Cancel gets the first focus, so pressing OK straight away only closes the popup.
        cancelbtn.requestFocus();

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clearPopup != null && clearPopup.isShowing()) clearPopup.dismiss();
            }
        });

        exitbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Removes every preference, including the cached "BTParameter" JSON and both
                // stored plan choices, so the next visit fetches plans again and uses the
                // defaults.
                PrefsUtil.clear(context);
                MyApplication.history.clear();

                // Each cleanup group has its own try block, so a failure in one still lets the
                // later groups run. Caught exceptions are dropped.
                try {
                    if (liveProgramStore.getAll().size() > 0) {
                        List<Model_LiveProgram> programs = liveProgramStore.getAll();

                        for (Model_LiveProgram program : programs)
                            liveProgramStore.remove(program);

                    }

                    if (MyApplication.dbUtil.getListCache().length() > 0) {
                        dbUtil.DelListCache();
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                }

                try {
                    dbUtil.DelJsonTxt();
                } catch (Exception e) {
                    String msg = e.getMessage();
                }

                try {
                    // Favourites are deleted one at a time by program id, and history entries by
                    // their getSubcatid value.
                    List<VodProgram> collected = DataStore.getCollectDao(getBaseContext()).findAll(VodProgram.class);

                    for (VodProgram program : collected) {
                        DataStore.getCollectDao(getBaseContext()).delete(program.getId());
                    }

                    for (Model_history history : DataStore.getHistoryDao(getBaseContext()).findAll()) {
                        DataStore.getHistoryDao(getBaseContext()).delete(history.getSubcatid());
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                // Handler() binds to the current looper, which is the main thread inside a click.
                // The message shows 1.5 seconds after the popup closes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Logger.show(getResources().getString(R.string.str_clear));
                    }
                }, 1500);

                // Dismissed right away, without waiting for the delayed message.
                if (clearPopup != null && clearPopup.isShowing()) clearPopup.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_clear:
                showClearDialog();
                break;

            case R.id.rl_vod_player:
                // Opening one list always hides the other, so at most one list is visible. A
                // second click on the same row closes it.
                speedList.setVisibility(View.GONE);
                if (kernelList.getVisibility() == View.GONE) kernelList.setVisibility(View.VISIBLE);
                else kernelList.setVisibility(View.GONE);
                break;

            case R.id.rl_vod_speed:
                kernelList.setVisibility(View.GONE);
                if (speedList.getVisibility() == View.GONE) speedList.setVisibility(View.VISIBLE);
                else speedList.setVisibility(View.GONE);
                break;

            case R.id.rl_vod_about:
                startActivity(new Intent(getBaseContext(), AboutAppActivity.class));
                break;
            case R.id.rl_update:
                checkUpdate();
                break;
            case R.id.rl_contact_us:
                startActivity(new Intent(getBaseContext(), ContentUsActivity.class));
                break;
            case R.id.rl_dasc:
                Intent dasc = new Intent(getBaseContext(), DisclaimerActivity.class);
                // The extra "isShow" is set to false for the disclaimer screen.
                dasc.putExtra("isShow", false);
                startActivity(dasc);
                break;
        }
    }

    public final void checkUpdate() {
        ContentFetcher.fetchUpdateCheck(new ContentFetcher.Callback() {
            @Override
            public void onSuccess(String json) {
                AppConfig.log("step:update OK" + json);
                try {
                    Model_Upgrade bean = new Gson().fromJson(json, new TypeToken<Model_Upgrade>() {
                    }.getType());
                    // A dialog appears only when data is present and isUpdate is true. An
                    // updateType of 1 makes the update forced. A null bean throws, and the
                    // exception is caught below.
                    if (bean.getData() != null && bean.getData().isUpdate()) {
                        boolean forceUpdate = bean.getData().getUpdateType() == 1;
                        runOnUiThread(() -> showUpdateDialog(bean.getData(), forceUpdate));
                    } else {
                        // Bound to the main looper, so the "already latest" message can be posted
                        // from whatever thread the callback runs on.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Logger.show(getResources().getString(R.string.yingjingzuixin));
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String strMsg) {
                AppConfig.log("step:update failed strMsg ---- " + strMsg);
            }
        });
    }

    private void showUpdateDialog(Model_Upgrade.Data bean, boolean forceUpdate) {

        String message = bean.getContent();
        // An empty content string from the server is replaced with a generic prompt.
        if (StringUtils.isEmpty(message)) {
            message = "A new version was detected and whether it needs to be updated";
        }
        // A forced update turns off cancelling, so BACK cannot dismiss the dialog and only the key
        // listener below reacts to it.
        new DialogBuilder(SettingActivity.this).setTitle("V" + bean.getVersionName())//标题
                .setCancelable(!forceUpdate)//是否可以按下返回键
                .setMessage(message)
                //内容
                .setApkUrl(bean.getUrl())//下载链接
                .setApkSize(bean.getFileSize())//文件大小
                .setButtonClick(R.id.tv_update_close, SettingActivity::onUpdateLater)
                .setKeyListener(new Dialog.KeyListener() {//按键监听
                    @Override
                    public boolean onKey(Dialog dialog, KeyEvent event) {
                        // Only the first down event of a BACK press counts: repeats and key-up
                        // events are skipped.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() != KeyEvent.ACTION_UP) {
                            // Example: a press at 0 ms sets the count to 1 and shows the hint. A
                            // press at 1500 ms sets it to 2 and finishes the activity. A second
                            // press at 2500 ms would instead reset the count to 1.
                            if (System.currentTimeMillis() - lastBackTime < 2000) { // 判断是否在2秒内按了两次返回键
                                backPressCount += 1;
                            } else {
                                backPressCount = 1;
                            }
                            lastBackTime = System.currentTimeMillis();

                            if (backPressCount == 2) {
                                finish();
                            } else {
                                Handler handler = new Handler(context.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Logger.show(getResources().getString(R.string.press_again_to_exit));
                                    }
                                }, 500);
                            }

                        }
                        // Returns false, so the dialog still handles the key itself after this
                        // check.
                        return false;
                    }
                }).show();
    }

    /**
     * Handler for the close button. It only writes a log line and leaves the dialog itself
     * untouched.
     */
    private static void onUpdateLater(Dialog dialog, View view) {
        Logger.log("下次再说！！！");
    }
}
