package app.update;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import app.dns.AppConfig;

import java.net.URI;

public class HostRewriter {
    public static Object rewriteUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        GlideUrl httpRequest = null;
        try {
            URI aURL = new URI(url);
            String host = aURL.getHost();
            if (null == host) {
                return url;
            }
            if (!TextUtils.isEmpty(AppConfig.overrideHost) && null != AppConfig.overrideHosts && AppConfig.overrideHosts.contains(host)) {
                url = url.replace(host, AppConfig.overrideHost);
                host = AppConfig.overrideHost;
            }
            String tmp = AppConfig.dnsCache.get(host);
            // An https URL keeps https and its host name, so its certificate is still checked.
            if (!TextUtils.isEmpty(tmp) && !"https".equalsIgnoreCase(aURL.getScheme())) {
                String ipUrl = url.replace(host, tmp);
                httpRequest = new GlideUrl(ipUrl, new LazyHeaders.Builder().addHeader("host", host).build());
            }
        } catch (Exception ex) {
        }

        return httpRequest == null ? url : httpRequest;
    }
}
