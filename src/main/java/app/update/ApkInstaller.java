/*
 * Starts installation of a downloaded APK through the system installer, choosing the route by
 * Android version; every route uses the Activity and path given to the constructor. From Android 8
 * it first checks the unknown-sources permission and then either installs or sends the user to
 * settings. From Android 7 it passes a FileProvider content URI, and on earlier versions a file
 * URI. silentInstall instead runs pm install in a root shell and parses that shell's output.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.yby.v10.chaoneng.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import playlog.PlayUrlLogger;

public class ApkInstaller {

    public Activity activity;
    public String apkPath;
    /**
     * Request code used when sending the user to the unknown-sources settings; the result arrives
     * in the activity's onActivityResult, and nothing in this class retries the install
     * afterwards.
     */
    public static int requestCode = 2021;

    public ApkInstaller(Activity activity, String apkPath) {
        this.activity = activity;
        this.apkPath = apkPath;
    }

    public void install() {
        try {
            // For example, SDK 26 or higher goes through the permission check, 24 or 25 uses the
            // content URI directly, and 23 or lower uses the file URI; an exception such as a
            // missing provider is only printed, so nothing is installed.
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.O) {
                installWithPermissionCheck();
            } else if (sdkVersion >= Build.VERSION_CODES.N) {
                installWithProvider();
            } else {
                installFromFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void installFromFile() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI handed to another app throws on Android 7 and later, which is why install
        // uses this route only below N.
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void installWithProvider() {
        // The authority must match a provider declared as the package name plus ".provider" with a
        // path covering apkPath, or getUriForFile throws IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(apkPath));
        PlayUrlLogger.d("apkUri:" + apkUri);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void installWithPermissionCheck() {
        boolean installAllowed = activity.getPackageManager().canRequestPackageInstalls();
        if (installAllowed) {
            installWithProvider();
        } else {
            new AlertDialog.Builder(activity).setCancelable(false).setTitle(activity.getResources().getString(R.string.permission_tips3)).setPositiveButton(activity.getResources().getText(R.string.txt_favo_delete_choice1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    // The dialog can't be cancelled, so this button, which opens this app's own
                    // unknown-sources settings entry, is the only way out of it.
                    activity.startActivityForResult(intent, requestCode);
                }
            }).show();
        }
    }

    /**
     * Returns null on success and otherwise the error text: the stderr or stdout captured from pm,
     * or "err" when an exception came before any error text was kept; su must be available and
     * granted.
     */
    public static String silentInstall(Context context, String apkName) {
        boolean result = false;
        DataOutputStream os = null;
        BufferedReader errIs = null;
        BufferedReader successIs = null;
        Process process = null;
        String outInfo = "err";

        try {
            String apkRoot = apkName.substring(apkName.lastIndexOf("/") + 1);
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());

            // quote the path so the shell does not interpret it
            String command = "pm install -r '" + apkName.replace("'", "'\\''") + "'\n";
            // Each single quote inside the path becomes '\'' (close, escaped quote, reopen), so
            // /sdcard/a'b.apk is sent as '/sdcard/a'\''b.apk'.
            os.write(command.getBytes(Charset.forName("utf-8")));
            os.flush();
            // exit ends the su shell so that waitFor can return.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            errIs = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            successIs = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            String errorMsg = "";
            String successMsg = "";
            int index = 0;
            while ((line = errIs.readLine()) != null) {
                System.out.println("install cmd =  " + index + " " + line);
                index++;
                errorMsg += line + "\r\n";
            }
            System.out.println("install errMsg =  " + index);
            // Failure is judged by substrings in stderr, such as a denied su or an exception
            // trace; any other stderr text, warnings included, still counts as success.
            if ((errorMsg.contains("Failed") || (errorMsg.contains("Failure")) || errorMsg.contains("Exception") || errorMsg.contains("syntax error") || errorMsg.contains("su: not allowed") || errorMsg.contains("not allowed"))) {
                result = false;
                System.out.println("install errMsg ---");
                outInfo = errorMsg;
            } else {
                result = true;
                System.out.println("install errMsg +++");
            }

            System.out.println("install result0 =  " + result);
            if (result) {
                index = 0;
                // stdout is only checked when stderr looked clean; a Failure or Exception line
                // here still marks the install as failed.
                while ((line = successIs.readLine()) != null) {
                    System.out.println("install msg =  " + index + " " + line);
                    index++;
                    successMsg += line + "\r\n";
                }

                if ((successMsg.contains("Failed") || (successMsg.contains("Failure")) || successMsg.contains("Exception"))) {
                    result = false;
                    System.out.println("install inputMsg ---");
                    outInfo = successMsg;
                } else {
                    result = true;
                    System.out.println("install inputMsg +++");
                }
            }

            System.out.println("install result =  " + result);
        } catch (Exception e) {
            System.out.println("error_code_05 exec = " + e.getMessage());
        } finally {
            try {
                if (os != null) os.close();
                if (errIs != null) errIs.close();
                if (successIs != null) successIs.close();
                if (null != process) process.destroy();
            } catch (Exception e) {
                Log.e("step", "Install Exception " + e.getMessage());
            }
        }

        if (result) {
            Log.d("step:", "Install Ok");
        }

        return result ? null : outInfo;
    }
}
