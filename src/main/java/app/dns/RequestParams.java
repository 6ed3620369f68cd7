/*
 * Builds request headers, bodies and parameter strings for the app's HTTP calls. Most parameter
 * builders join key=value pairs with commas and read device, session and package fields from
 * AppConfig; buildSourceParams uses ampersands instead. buildHeaders and buildBaseBody run their
 * payloads through the JNI AES encoders and Base64, so they need MyApplication's JNI API to be
 * available. ContentFetcher.postJsonAt takes its headers from buildHeaders and fetchUpdateCheck
 * its parameters from buildPackageInfo.
 */
package app.dns;

import android.text.TextUtils;
import android.util.Base64;

import cn.dolit.utils.common.Debuger;

import com.calvemex.android.iptv.arb.film.MyApplication;

import okhttp3.Headers;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

    /**
     * 构建加密的请求头
     * 包含 realPath 和 utctime
     */
    public static String buildEncHeader(String realPath, String utctime) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("realPath", realPath);
            jsonObj.put("utctime", utctime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String params = jsonObj.toString();
        // The JSON text is encrypted with encodeAESbyComm2, and NO_WRAP Base64 keeps the result on
        // one line so it is valid as a header value.
        byte[] encodeAes = MyApplication.getJniApi().encodeAESbyComm2(params.getBytes());
        String entHead = new String(Base64.encodeToString(encodeAes, Base64.NO_WRAP));
        AppConfig.log("step: entHead=" + entHead);
        return entHead;
    }

    /**
     * apptype=2,model=
     */
    public static String buildAppTypeParams() {
        StringBuffer param = new StringBuffer();

        param.append("apptype=").append("2")
                .append(",model=").append("");

        return param.toString();
    }

    /**
     * The appid field is read from AppConfig.DeviceInfo.packageName at call time, so it reflects
     * whatever that field holds then.
     */
    public static String buildBody(String encryptedTimestamp, String encryptedKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("encryptedTimestamp", encryptedTimestamp);
            jsonObject.put("encryptedKey", encryptedKey);
            jsonObject.put("appid", AppConfig.DeviceInfo.packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String bodyStr = jsonObject.toString();
        AppConfig.log("step:bodyStr: " + bodyStr);
        return bodyStr;
    }

    public static Headers buildHeaders(String realPath, String utctime) {
        // X-Encrypted-Data is recomputed on every call, so each header set matches the utctime
        // passed in. Accept and User-Agent are fixed browser-style strings.
        return new Headers.Builder()
                .add("X-Encrypted-Data", RequestParams.buildEncHeader(realPath, utctime))
                .add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3")
                .add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36")
                .build();
    }


    /**
     * 构建基础请求体：包含 encryptedTimestamp 和 encryptedKey
     */
    public static String buildBaseBody() {
        // Seconds plus AppConfig.timeOffset, Base64-encoded with the DEFAULT flag. That flag adds
        // a trailing newline, which trim() removes; for example, 100 becomes "MTAw".
        long utcTime = System.currentTimeMillis() / 1000 + AppConfig.timeOffset;
        // 1. 计算 encryptedTimestamp
        String encryptedTime = Base64.encodeToString(String.valueOf(utcTime).
                getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();

        // 2. 计算 encryptedKey
        StringBuilder sb = new StringBuilder();
        // encryptedKey is "mac,sessionId" encrypted by encodeAESbyComm, not the Comm2 variant used
        // in buildEncHeader, then Base64-encoded without wraps.
        sb.append(AppConfig.DeviceInfo.mac).
                append(",").append(AppConfig.SessionInfo.sessionId);
        byte[] encryptedMacBytes = MyApplication.getJniApi().encodeAESbyComm(sb.toString().getBytes());
        String encryptedKey = new String(Base64.encodeToString(encryptedMacBytes, Base64.NO_WRAP));
        String bodyStr = buildBody(encryptedTime, encryptedKey);
        AppConfig.log("step:baseBody=" + bodyStr);
        return bodyStr;
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Matches Locale.toString() by substring, in order, and the first match wins, so "en_US"
        // gives "en". Tamil and Telugu return "ta-rIN" and "te-rIN" rather than underscore forms.
        // Any unlisted locale gives "zh_HK".
        String sysLanguage = locale.toString();
        if (sysLanguage.contains("zh_CN")) {
            return "zh_CN";
        } else if (sysLanguage.contains("zh_HK")) {
            return "zh_HK";
        } else if (sysLanguage.contains("zh_TW")) {
            return "zh_TW";
        } else if (sysLanguage.contains("en")) {
            return "en";
        } else if (sysLanguage.contains("ja_JP")) {
            return "ja_JP";
        } else if (sysLanguage.contains("ko_KR")) {
            return "ko_KR";
        } else if (sysLanguage.contains("in_ID")) {
            return "in_ID";
        } else if (sysLanguage.contains("ms_MY")) {
            return "ms_MY";
        } else if (sysLanguage.contains("vi_VN"))  //vi_VN
        {
            return "vi_VN";
        } else if (sysLanguage.contains("fil_PH"))
        {
            return "fil_PH";
        } else if (sysLanguage.contains("th_TH"))
        {
            return "th_TH";
        } else if (sysLanguage.contains("hi_IN"))
        {
            return "hi_IN";
        } else if (sysLanguage.contains("ta_IN"))
        {
            return "ta-rIN";
        } else if (sysLanguage.contains("te_IN"))
        {
            return "te-rIN";
        } else {
            return "zh_HK";
        }
    }


    /**
     * Ampersand-separated, unlike the comma-separated builders. For example,
     * "source=9&param1=0&param2=0&json=1".
     */
    public static String buildSourceParams(String videoId) {
        StringBuffer param = new StringBuffer();

        param.append("source=").append(videoId)
                .append("&")
                .append("param1=").append("0")
                .append("&")
                .append("param2=").append(0)
                .append("&")
                .append("json=").append("1");

        return param.toString();
    }


    public static String buildFilterParams(int classId, int pageNum, int[] indexs, String[] particulaNames) {
        StringBuffer result = new StringBuffer();

        // pagesize is fixed at 80, whatever the caller wants.
        result.append("classid=");
        result.append(classId);
        result.append(",pagenum=");
        result.append(pageNum);
        result.append(",pagesize=");
        result.append(80);
        result.append(",pkgid=");
        result.append(AppConfig.packageId);

        for (int i = 0; i < particulaNames.length; i++) {

            if (!TextUtils.isEmpty(particulaNames[i]))//按位置
            {
                // A non-empty name is appended as given, followed by its index, so the name must
                // carry its own "="; for example, "typeid=" with 4 gives ",typeid=4". indexs must
                // be at least as long as particulaNames.
                result.append("," + particulaNames[i]);
                result.append(indexs[i]);
            } else {
                // An empty name adds the first of subtitleid, regionid, typeid, dateid and
                // languageid not yet present, with value 0. Gaps are therefore filled in that
                // fixed order rather than by position, and nothing is added once all five exist.
                if (!result.toString().contains("subtitleid=")) {
                    result.append(",subtitleid=0");
                } else if (!result.toString().contains("regionid=")) {
                    result.append(",regionid=0");
                } else if (!result.toString().contains("typeid=")) {
                    result.append(",typeid=0");
                } else if (!result.toString().contains("dateid=")) {
                    result.append(",dateid=0");
                } else if (!result.toString().contains("languageid=")) {
                    result.append(",languageid=0");
                }

            }

        }

        Debuger.printfError("getFilterDataResultParam", result.toString());

        return result.toString();
    }


    public static String buildListParams(int classId, int speId, int pagenum, int pagesize) {
        StringBuffer param = new StringBuffer();

        // For example, classId 1, speId 2, pagenum 3 and pagesize 20 give
        // "classid=1,speid=2,pagenum=3,pagesize=20,pkgid=<packageId>".
        param.append("classid=").append(classId)
                .append(",")
                .append("speid=").append(speId)
                .append(",")
                .append("pagenum=").append(pagenum)
                .append(",")
                .append("pagesize=").append(pagesize)
                .append(",")
                .append("pkgid=").append(AppConfig.packageId);

        return param.toString();
    }

    public static String buildDeviceQuery(int classId) {
        String language = getLanguage();

        StringBuffer param = new StringBuffer();

        param.append("mac=")
                .append(AppConfig.DeviceInfo.mac)
                .append(",cpuid=")
                .append(AppConfig.DeviceInfo.cpuId)
                .append(",classid=")
                .append(classId)
                .append(",pkgid=")
                .append(AppConfig.packageId);
        // getLanguage returns a non-empty code on every branch, so the language pair is always
        // added.
        if (!TextUtils.isEmpty(language)) {
            param.append(",language=").append(language);
        }

        return param.toString();
    }

    public static String buildPackageInfo() {
        StringBuffer param = new StringBuffer();

        // For example, package "p" and version "2" give "packname=p,version=2".
        param
                .append("packname=").append(AppConfig.DeviceInfo.packageName)
                .append(",")
                .append("version=").append(AppConfig.DeviceInfo.version);
        return param.toString();
    }
}
