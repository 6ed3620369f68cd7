/*
 * Checks whether a package is installed, and downloads an APK to install it. downloadAndInstall
 * enqueues a GET on HttpClientProvider's client and streams the body into the target file on
 * OkHttp's background thread. Only after the file is fully written and closed does it switch to
 * the activity's UI thread to start ApkInstaller on that path. Network failures and non-success
 * replies are logged and end the download.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.dns.HttpClientProvider;
import app.update.ApkInstaller;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class PackageInstallUtil {
    private static final String TAG = "PackageInstallUtil";

    public static boolean isInstalled(Context context, String pkg) {
        try {
            // Flags 0 asks for no extra details; the lookup only has to succeed or throw
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Downloads url into target, then hands the APK to the installer on the activity's thread. */
    public static void downloadAndInstall(Activity activity, Context context, File target, String url) {
        HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download failed " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "download failed " + url + ": " + response.code());
                    // The response is closed here because the try-with-resources below, which
                    // would close it, is not reached on this path.
                    response.close();
                    return;
                }
                // Closing the body stream also releases the response. The target file is
                // overwritten, and an IOException while copying propagates out of onResponse, so
                // the install never starts.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // This line runs only after the try block has closed both streams, so the
                // installer always gets a complete file.
                activity.runOnUiThread(() -> new ApkInstaller(activity, target.getPath()).install());
            }
        });
    }
}
