/*
 * Tests the update and utility helpers under Robolectric: two AES decoders, the image URL host
 * rewriter, both branches of the APK install flow, asset reading, shared preferences and the
 * history SQLite table. Activities are built with Robolectric, and started intents and dialogs are
 * inspected through shadows. reset() clears the AppConfig override-host and DNS-cache statics that
 * the rewriter test fills.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.bumptech.glide.load.model.GlideUrl;
import com.yby.v10.chaoneng.R;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.auth.AesUtil;
import app.dns.AppConfig;
import app.history.HistoryDbHelper;

@RunWith(RobolectricTestRunner.class)
public class UpdateToolsTest {
    /**
     * Sixteen ASCII characters, so it is used as a 128-bit AES key.
     */
    private static final String KEY = "0123456789abcdef";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        AppConfig.overrideHosts.clear();
        AppConfig.overrideHost = null;
        AppConfig.dnsCache.clear();
    }

    @Test
    public void aesUtilDecryptsWrappedBase64AndGivesEmptyOnWrongKey() throws Exception {
        // The text is long enough that Base64.DEFAULT inserts line breaks, which the next check
        // confirms. decryptAes must therefore accept wrapped input.
        String text = "{\"list\":[\"a channel list long enough to wrap its Base64 line\"]}";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"));
        String b64 = Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.DEFAULT);
        assertTrue(b64.trim().contains("\n"));
        assertEquals(text, AesUtil.decryptAes(b64, KEY));
        // A wrong key must give an empty string rather than an exception.
        assertEquals("", AesUtil.decryptAes(b64, "fedcba9876543210"));
    }

    @Test
    public void aesCipherRoundTripsAndGivesNullOnBadInput() {
        // The same key and second 16-byte argument must be passed to decrypt. The multi-byte UTF-8
        // text also checks the charset argument.
        byte[] enc = AesCipher.encryptBytes("升级说明".getBytes(StandardCharsets.UTF_8), KEY.getBytes(), "fedcba9876543210".getBytes());
        String b64 = Base64.encodeToString(enc, Base64.NO_WRAP);
        assertEquals("升级说明", AesCipher.decryptString(b64, KEY, "fedcba9876543210", "utf-8"));
        // "AAAA" decodes to 3 bytes, which is not a whole AES block, so decryptString is expected
        // to return null.
        assertNull(AesCipher.decryptString("AAAA", KEY, "fedcba9876543210", "utf-8"));
    }

    @Test
    public void imageHostIsOverriddenAndSentToTheCachedIp() {
        AppConfig.overrideHosts.add("old.example");
        AppConfig.overrideHost = "img.example";
        AppConfig.dnsCache.put("img.example", "127.0.0.1");
        // For http, a host in overrideHosts is replaced by the cached IP of overrideHost, and the
        // returned GlideUrl carries the real name in its "host" header. For https, only the host
        // name is swapped and a String is returned. Hosts not listed pass through unchanged.
        GlideUrl url = (GlideUrl) HostRewriter.rewriteUrl("http://old.example/p/a.png");
        assertEquals("http://127.0.0.1/p/a.png", url.toStringUrl());
        assertEquals("img.example", url.getHeaders().get("host"));
        assertEquals("https://img.example/p/a.png", HostRewriter.rewriteUrl("https://old.example/p/a.png"));
        assertEquals("https://other.example/b.png", HostRewriter.rewriteUrl("https://other.example/b.png"));
    }

    @Test
    public void installOpensThePackageInstallerWhenAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // When installs from unknown sources are allowed, install() starts the installer view
        // directly.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        new ApkInstaller(activity, new File(activity.getFilesDir(), "update.apk").getPath()).install();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The file under getFilesDir is exposed as a content URI under the app's provider
        // authority, with the path files/update.apk.
        assertEquals("content://com.yby.v10.chaoneng.provider/files/update.apk", intent.getDataString());
        // The read grant lets the installer open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installAsksToAllowUnknownAppsFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // When installs are not allowed, install() first shows a dialog instead of an intent.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        new ApkInstaller(activity, "/sdcard/update.apk").install();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_tips3), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so idling it lets the settings intent
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.intent.getAction());
        assertEquals("package:com.yby.v10.chaoneng", started.intent.getDataString());
        // Started for a result with ApkInstaller.requestCode, so the activity can match the answer
        // when the user returns.
        assertEquals(ApkInstaller.requestCode, started.requestCode);
    }

    @Test
    public void assetTextIsReadAndAMissingAssetGivesEmpty() {
        // The bundled settings.json must contain a "cf_utc" key. A missing asset gives "" rather
        // than an exception.
        assertTrue(AssetReader.readAsset(ctx, "settings.json").contains("\"cf_utc\""));
        assertEquals("", AssetReader.readAsset(ctx, "no_such_file.json"));
    }

    @Test
    public void prefsPutGetAndClearShareData() {
        PrefsUtil.put(ctx, "default_plan_id", 2);
        PrefsUtil.put(ctx, "history_data", "[]");
        assertEquals(2, PrefsUtil.get(ctx, "default_plan_id", -1));
        // Reading the raw "share_data" file shows PrefsUtil stores values there.
        assertEquals("[]", ctx.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("history_data", null));
        // clear removes both keys, so each get falls back to its default.
        PrefsUtil.clear(ctx);
        assertEquals(-1, PrefsUtil.get(ctx, "default_plan_id", -1));
        assertEquals("", PrefsUtil.get(ctx, "history_data", ""));
    }

    @Test
    public void historyTableKeepsRows() {
        // The helper creates history_table. Values are stored as strings and looked up by
        // subcatid.
        SQLiteDatabase db = new HistoryDbHelper(ctx).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("subcatid", "12");
        row.put("playIndex", "3");
        row.put("playPos", "4500");
        row.put("json", "{}");
        db.insert("history_table", null, row);
        Cursor c = db.query("history_table", new String[]{"playIndex", "playPos"}, "subcatid=?", new String[]{"12"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("3", c.getString(0));
        assertEquals("4500", c.getString(1));
        c.close();
        db.close();
    }
}
