/*
 * Builds the update dialog from values given to chained setters, each returning the builder, and
 * shows it with show(). show() fills the title, notes and size texts, wires the optional extra
 * button and the download button, then focuses download. A download click fetches apkUrl with the
 * shared OkHttp client into update.apk in the app's files directory. On success it dismisses the
 * dialog and hands the file to ApkInstaller on the UI thread. On failure it logs the error and
 * re-enables the button with a failure text.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yby.v10.chaoneng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.dns.HttpClientProvider;
import app.update.ApkInstaller;
import logging.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The update dialog: version title, release notes and size, a close button (tv_update_close) and a
 * download button that fetches the APK into the app's files and installs it through ApkInstaller.
 */
public class DialogBuilder {

    public interface ButtonClick {
        void onClick(Dialog dialog, View view);
    }

    private final Activity activity;
    private String title;
    private String message;
    private String apkUrl;
    private String apkSize;
    /**
     * Defaults to true, so back can close the dialog unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    /**
     * Used only when buttonClick is set; it must name a view in dialog_update, or findViewById
     * returns null.
     */
    private int buttonId;
    private ButtonClick buttonClick;
    private Dialog.KeyListener keyListener;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DialogBuilder setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    /** The click of the view with this id (in the dialog's layout); the dialog closes after it. */
    public DialogBuilder setButtonClick(int viewId, ButtonClick click) {
        this.buttonId = viewId;
        this.buttonClick = click;
        return this;
    }

    public DialogBuilder setKeyListener(Dialog.KeyListener keyListener) {
        this.keyListener = keyListener;
        return this;
    }

    public Dialog show() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        dialog.setCancelable(cancelable);
        dialog.setKeyListener(keyListener);
        ((TextView) dialog.findViewById(R.id.tv_update_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_update_msg)).setText(message);
        ((TextView) dialog.findViewById(R.id.tv_update_size)).setText(activity.getString(R.string.update_size, apkSize));
        // The callback runs before dismiss, so it still sees an open dialog.
        if (buttonClick != null) {
            dialog.findViewById(buttonId).setOnClickListener(v -> {
                buttonClick.onClick(dialog, v);
                dialog.dismiss();
            });
        }
        TextView download = dialog.findViewById(R.id.tv_update_download);
        download.setOnClickListener(v -> {
            // Disabling the button before the request keeps a second click from starting another
            // download; failed() enables it again.
            download.setEnabled(false);
            download.setText(R.string.update_downloading);
            downloadAndInstall(dialog, download);
        });
        dialog.show();
        // Focus goes to the download button, so remote keys start there.
        download.requestFocus();
        return dialog;
    }

    private void downloadAndInstall(Dialog dialog, TextView download) {
        // The same file is used each time, and FileOutputStream truncates any earlier download.
        File apk = new File(activity.getFilesDir(), "update.apk");
        // OkHttp calls back on its own thread, so every UI change below is posted through
        // runOnUiThread.
        HttpClientProvider.getClient().newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(download, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try closes the output, the body stream and the response on every path. A
                // non-2xx code becomes an IOException and is handled like a network error.
                try (Response r = response; InputStream in = r.body().byteStream();
                     OutputStream out = new FileOutputStream(apk)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("Code:" + r.code());
                    }
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the copy.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    failed(download, e.toString());
                    return;
                }
                // Reached only after the try has closed the output, so the installer gets the
                // complete file.
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                    new ApkInstaller(activity, apk.getAbsolutePath()).install();
                });
            }
        });
    }

    /**
     * Callable from OkHttp's thread: the log is written there, and the button change is posted to
     * the UI thread.
     */
    private void failed(TextView download, String error) {
        Logger.log("update download failed: " + error);
        activity.runOnUiThread(() -> {
            download.setEnabled(true);
            download.setText(R.string.update_failed);
        });
    }
}
