package app.update;

import android.text.TextUtils;

import g0.h_2;
import g0.k_2;

import app.dns.AppConfig;

import java.net.URI;

public class HostRewriter {
    public static Object rewriteUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        h_2 httpRequest = null;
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
            if (!TextUtils.isEmpty(tmp)) {
                String ipUrl = url.replace(host, tmp).replace("https://", "http://");
                httpRequest = new h_2(ipUrl, new k_2.a_2().b("host", host).c());
            }
        } catch (Exception ex) {
        }

        return httpRequest == null ? url : httpRequest;
    }
}
