/*
 * Receives an update broadcast carrying a package address, version, package name and md5,
 * downloads the package into a storage directory and then requests installation through another
 * broadcast. onReceive picks the save directory by platform level and fills the fields before
 * calling downloadApk. If a matching file with the same md5 already exists, the download is
 * skipped. The download listener checks the md5 on completion and deletes a mismatch. On error it
 * retries one second later while retriesLeft stays above zero.
 */
package com.calvemex.android.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;

import cn.dolit.utils.common.Debuger;

import com.tencent.bugly.crashreport.CrashReport;

import constant.AppConstants;

import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import playlog.PlayUrlLogger;

import util.FileHashUtil;
import text.StringUtils;

/**
 * 广播接收器，接收更新消息并下载安装包。
 */
public class MsgBroadcastReceiver extends BroadcastReceiver {
    public String msg = "";
    public String type = "";
    public String url = "";
    public String version = "";
    public String pkgname = "";
    public String md5 = "";
    public String TAG = "MsgBroadcastReceiver";
    /**
     * onReceive sets this with a trailing slash, and downloadApk appends the file name directly,
     * so it must be set before downloadApk runs.
     */
    public String savePath;
    //下载失败重试次数
    public int retriesLeft = 3;
    public Activity activity;
    /**
     * Assigned in onReceive; sendInstallBroadcast and installApk depend on it having been set
     * there first.
     */
    public Context context;
    public PopupWindow popupWindow;
    public Button btn;

    public MsgBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    public final void downloadApk() {
        // A null or empty url ends the request before any file or directory work.
        if (url == null || url.equals(""))
            return;
        // Example: savePath "/x/files/", pkgname "a" and version "2" give "/x/files/a_2.apk".
        String filePath = savePath + pkgname + "_" + version + ".apk";
        File file = new File(filePath);
        // The canonical-path check rejects a name whose pkgname or version would resolve outside
        // savePath, for example one containing "../".
        if (!isInsideDir(new File(savePath), file))
            return;
        // With no md5 to compare, an existing file cannot be verified, so the download task is
        // built instead. A matching hash installs straight away with no network use.
        if (file.exists() && !StringUtils.isEmpty(md5)) {
            String md5Str = FileHashUtil.getMd5(file);
            if (md5Str.equals(md5)) {
                sendInstallBroadcast(filePath);
                return;
            }
        }
        File savedir = new File(savePath);
        if (!savedir.exists()) {
            try {
                savedir.mkdirs();
                Log.d("readSDCard", savedir.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        // Progress callbacks are throttled to at least 300 ms apart; the file name repeats the
        // same pkgname_version.apk pattern checked above.
        new DownloadTask.Builder(url, savedir).setFilename(pkgname + "_" + version + ".apk").
                setMinIntervalMillisCallbackProcess(300).
                setPassIfAlreadyCompleted(true).setPriority(10).build().enqueue(new DownloadListener4() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockCount, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void infoReady(DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Assist.Listener4Model snapshot) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset) {
                // Only logs the byte offset reached; nothing else tracks progress.
                Debuger.printfError(TAG, currentOffset + "");
            }//迭代进度

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int currentOffset, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentOffset) {
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo cause) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, @Nullable Exception realCause, @NonNull Listener4Assist.Listener4Model snapshot) {
                Debuger.printfError(TAG, cause.toString());
                // Only COMPLETED and ERROR are handled; any other end cause leaves the file in
                // place and does nothing.
                if (cause == EndCause.COMPLETED) {
                    // Only a package whose md5 matches is installed; another is deleted, so a
                    // later update message downloads it again.
                    if (FileHashUtil.getMd5(task.getFile()).equals(md5)) {
                        sendInstallBroadcast(task.getFile().getAbsolutePath());
                    } else {
                        task.getFile().delete();
                    }
                } else if (cause == EndCause.ERROR) {
                    // The retry is delayed one second. Off the main thread it sleeps the callback
                    // thread; on the main thread it posts to a Handler so the UI thread is not
                    // blocked.
                    if (retriesLeft > 0) {
                        PlayUrlLogger.d("下载错误-----" + realCause.getMessage());
                        retriesLeft--;
                        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {//当前线程不是主线程时
                            try {
                                Thread.sleep(1000);//秒以后再请求
                                downloadApk();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            new Handler().postDelayed(this::retryDownload, 1000);
                        }
                        // After the decrement, 1 means the second failure (3 → 2 → 1), so the
                        // cause is reported to the crash service once, on that failure.
                        if (retriesLeft == 1) {
                            CrashReport.postCatchedException(realCause);
                        }
                    }
                }
            }

            // Restarts the whole flow, including the existing-file md5 shortcut, with the current
            // field values.
            private void retryDownload() {
                downloadApk();
            }
        });

    }

    /**
     * Appending the separator stops a sibling such as "/files2" from counting as inside "/files".
     * Any I/O error while resolving paths counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 发送安装应用的广播。
     */
    public final void sendInstallBroadcast(String path) {
        Intent install = new Intent();
        install.setAction(AppConstants.Actions.INSTALL);
        // The path travels under the extra key "install_path", which a handler of this action has
        // to read.
        install.putExtra("install_path", path);
        context.sendBroadcast(install);
        Debuger.printfError(TAG, path);
    }

    public String apkPath = "";

    /**
     * Opens an ACTION_VIEW intent for apkPath as a file URI with the package-archive type. Any
     * failure is only printed.
     */
    public final void installApk() {
        try {
            Intent install = new Intent();

            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setAction(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当广播接收到消息时调用。
     *
     * @param context 上下文对象。
     * @param intent  意图对象，包含广播的数据。
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Up to Android 7.1 packages go to the root of external storage, and later versions use
        // the app's private files directory. Both paths end in "/" for downloadApk's
        // concatenation.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            savePath = Environment.getExternalStorageDirectory() + "/";
        } else {

            savePath = context.getFilesDir().getAbsolutePath() + "/";
        }

        // Any other action only refreshes context and savePath.
        if (AppConstants.Actions.UPDATE.equals(intent.getAction())) {

            // A missing "url" extra leaves url null, and downloadApk then returns at once.
            url = intent.getStringExtra("url");//apk下载地址
            version = intent.getStringExtra("version");//版本号
            pkgname = intent.getStringExtra("pkgname");//包名
            msg = intent.getStringExtra("msg");//消息
            type = intent.getStringExtra("type");//类型
            md5 = intent.getStringExtra("md5");//文件md5验证串

            System.out.println("===========onReceive===========");

            this.downloadApk();

        }
    }
    /**
     * Any click dismisses popupWindow, and only a click on btn also installs. popupWindow and btn
     * must be assigned before a click arrives.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            if (v == btn) {
                installApk();
            }
        }
    };

}
