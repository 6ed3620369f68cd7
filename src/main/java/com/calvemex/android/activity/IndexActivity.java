package com.calvemex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldavia.http.model.AiMode;
import com.yby.v10.chaoneng.R;

import app.auth.AuthService;
import app.dns.AppConfig;
import app.dns.ContentFetcher;
import app.update.AssetReader;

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
    final Handler handler = new Handler(Looper.getMainLooper(), this::onAuthMessage);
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
        AppConfig.ops = ai.isIsopsauth();
        AppConfig.authUrl = ai.getOpsAuth();
        AppConfig.cfUtcUrl = ai.getCfUtc();
        AppConfig.cfUrls = ai.getCfControlUrls();
        AppConfig.cfControlUrls = ai.getCfControlUrls();
        AppConfig.primaryCfControlUrl = ai.getCfControl();
        AppConfig.homeBaseUrl = ai.getHomeItemContent();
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

    /**
     * Opens the home screen with the title list. NewHomeV10Activity joins the build with the home
     * issue; then the line below becomes:
     * startActivity(new Intent(this, NewHomeV10Activity.class).putExtra("list_guide", listGuide));
     */
    void openHome() {
        codeView.setText(R.string.index_auth_ok);
    }

    private void showSteps() {
        synchronized (steps) {
            stepsView.setText(steps.toString());
        }
    }
}
