package com.calvemex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calvemex.android.iptv.arb.film.MyApplication;
import com.calvemex.android.newhome.NewHomeDynaApiActivity;
import com.calvemex.android.newhome.NewHomeStarActivity;
import com.calvemex.android.newhome.NewHomeV10Activity;
import com.veldavia.http.model.AiMode;
import com.yby.v10.chaoneng.R;

import app.auth.AuthService;
import app.dns.AppConfig;
import constant.AppConstants;
import app.dns.ContentFetcher;
import app.update.AssetReader;

import java.util.List;

/**
 * Launcher: a splash that shows the start-up steps, loads the settings shipped with the app into
 * AppConfig, runs the device licence check (AuthService) and shows the code of its answer. When the
 * check passes (message 6) it fetches the first-level title list for the home screen.
 */
public class IndexActivity extends Activity {
    private static final String TAG = "IndexActivity";
    /** The app's settings: AiMode JSON; "{port}" stands for the local server's port. */
    static final String SETTINGS = "settings.json";
    /** AuthService sends nothing when a URL is missing or not http, so the splash has its own limit. */
    static final long AUTH_TIMEOUT_MS = 30000;

    private static final StringBuilder steps = new StringBuilder();
    private static volatile IndexActivity shown;

    TextView stepsView;
    TextView codeView;
    public final Handler handler = new Handler(Looper.getMainLooper(), this::onAuthMessage);
    private final Runnable timeout = () -> codeView.setText(R.string.index_timeout);
    /** The first-level title list (FirstTitleBean JSON) the home screen takes as "list_guide". */
    String listGuide;

    /** Records a start-up step and shows it on the splash; called from network threads too. */
    public static void logStep(String step) {
        Log.i(TAG, step);
        synchronized (steps) {
            steps.append(step).append('\n');
        }
        IndexActivity activity = shown;
        if (activity != null) {
            activity.handler.post(activity::showSteps);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        stepsView = findViewById(R.id.tv_index_steps);
        codeView = findViewById(R.id.tv_index_code);
        synchronized (steps) {
            steps.setLength(0);
        }
        shown = this;
        // An outside launch may ask for a search (keyword) or a programme (list id, programme id); the homes act on them.
        MyApplication.searchKeyword = getIntent().getStringExtra("keyword");
        MyApplication.pendingListId = getIntent().getStringExtra("deviceId");
        MyApplication.pendingProgramSid = getIntent().getStringExtra("regionCode");
        loadSettings(this);
        startAuth();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }

    /** Reads the settings file into the AppConfig fields its keys name. */
    public static void loadSettings(Context context) {
        String json = AssetReader.readAsset(context, SETTINGS)
                .replace("{port}", System.getProperty("server.port", "8190"));
        AiMode.AiBean ai = new Gson().fromJson(json, AiMode.class).getAi();
        // Keys AiMode has no field for stand at the file's top level.
        JsonObject own = JsonParser.parseString(json).getAsJsonObject();
        AppConfig.ops = ai.isIsopsauth();
        AppConfig.authUrl = ai.getOpsAuth();
        AppConfig.cfUtcUrl = ai.getCfUtc();
        AppConfig.cfUrls = ai.getCfControlUrls();
        AppConfig.cfControlUrls = ai.getCfControlUrls();
        AppConfig.primaryCfControlUrl = ai.getCfControl();
        AppConfig.homeBaseUrl = ai.getHomeItemContent();
        AppConfig.liveListBaseUrl = ai.getTvlist();
        AppConfig.fallbackLiveListBaseUrl = ai.getTvlistAws();
        AppConfig.epgListUrl = ai.getEpgList();
        AppConfig.adUrl = ai.getAd();
        AppConfig.pbLeftBaseUrl = ai.getPbLeft();
        AppConfig.fallbackPbLeftBaseUrl = ai.getPbLeftAws();
        AppConfig.pbDateBaseUrl = ai.getPbDate();
        AppConfig.fallbackPbDateBaseUrl = ai.getPbDateAws();
        AppConfig.pbContentBaseUrl = ai.getPbContent();
        AppConfig.fallbackPbContentBaseUrl = ai.getPbContentAws();
        AppConfig.aesKey = own.get("aesKey").getAsString();
        AppConfig.signingKey = own.get("signingKey").getAsString();
        AppConfig.packageId = own.get("packageId").getAsString();
        AppConfig.searchUrl = ai.getSearch();
        AppConfig.pullWordUrl = ai.getAiSearch();
        AppConfig.detailHost = ai.getDetail();
        AppConfig.planListUrl = ai.getDlConfig();
        AppConfig.updateCheckUrl = ai.getUpdate();
        AppConfig.primaryHosts = new Gson().fromJson(own.get("primaryHosts"), new TypeToken<List<String>>() {}.getType());
        AppConfig.backupHosts = new Gson().fromJson(own.get("backupHosts"), new TypeToken<List<String>>() {}.getType());
        AppConfig.homeType = ai.getHomeType2();
        AppConfig.baseUrl = ai.getSecondLeft();
        AppConfig.oldBaseUrl = ai.getSecondLeftAws();
        AppConfig.secondRightBaseUrl = ai.getSecondRight();
        AppConfig.menuUrl = ai.getBrowserUrl();
        AppConfig.exitQrCodeUrl = ai.getServerQrcode();
        AppConfig.mainExitQrCodeUrl = ai.getServerQrcodeBig();
        AppConfig.launcherUpdates = ai.getLaunchersUpdate();
        AppConfig.filePrefix = own.get("filePrefix").getAsString();
        AppConfig.keySeed = own.get("keySeed").getAsString();
        AppConfig.appIndexHost = own.get("appIndexHost").getAsString();
        AppConfig.ApiPaths.vodListPath = own.get("vodListPath").getAsString();
        AppConstants.Server.baseUrl = own.get("listBaseUrl").getAsString();
        AppConfig.listPrefix = own.get("listPrefix").getAsString();
        AppConstants.listKey = own.get("listKey").getAsString();
        AppConfig.googleDnsUrl = own.get("googleDnsUrl").getAsString();
        AppConfig.cloudflareDnsUrl = own.get("cloudflareDnsUrl").getAsString();
        logStep("Settings: " + SETTINGS + ", cf_utc=" + AppConfig.cfUtcUrl);
    }

    /** Runs the licence check; its answer arrives at the handler. */
    void startAuth() {
        codeView.setText("");
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, AUTH_TIMEOUT_MS);
        new AuthService(handler, this).start();
    }

    private boolean onAuthMessage(Message msg) {
        switch (msg.what) {
            case 6:
                handler.removeCallbacks(timeout);
                logStep("Licence check passed, fetching the title list");
                MyApplication.getInstance().getTvCore();
                ContentFetcher.fetchHomeItem("guide", false, new ContentFetcher.Callback() {
                    @Override
                    public void onSuccess(String json) {
                        handler.post(() -> {
                            listGuide = json;
                            openHome();
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        handler.post(() -> codeView.setText(error));
                    }
                });
                return true;
            case 22:
            case 23:
            case 32:
                handler.removeCallbacks(timeout);
                codeView.setText((String) msg.obj);
                return true;
            default:
                return false;
        }
    }

    /** Opens the home screen the settings' home_type2 names, with the title list; the V10 home by default. */
    void openHome() {
        codeView.setText(R.string.index_auth_ok);
        Class<?> home;
        switch (String.valueOf(AppConfig.homeType)) {
            case "dyna":
                home = NewHomeDynaApiActivity.class;
                break;
            case "star":
                home = NewHomeStarActivity.class;
                break;
            default:
                home = NewHomeV10Activity.class;
                break;
        }
        startActivity(new Intent(this, home).putExtra("list_guide", listGuide));
    }

    private void showSteps() {
        synchronized (steps) {
            stepsView.setText(steps.toString());
        }
    }
}
