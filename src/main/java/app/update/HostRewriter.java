/*
 * Prepares an image URL for Glide. Hosts in a configured list are swapped for an override host. A
 * non-https host with a cached IP is replaced by that IP in a GlideUrl that sends the original
 * name as the Host header; otherwise the String comes back, so callers get either type.
 */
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
        GlideUrl glideUrl = null;
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (null == host) {
                return url;
            }
            if (!TextUtils.isEmpty(AppConfig.overrideHost) && null != AppConfig.overrideHosts && AppConfig.overrideHosts.contains(host)) {
                // String.replace swaps every occurrence of the host text, including any in the
                // path or query.
                url = url.replace(host, AppConfig.overrideHost);
                host = AppConfig.overrideHost;
            }
            String cachedIp = AppConfig.dnsCache.get(host);
            // An https URL keeps https and its host name, so its certificate is still checked.
            if (!TextUtils.isEmpty(cachedIp) && !"https".equalsIgnoreCase(uri.getScheme())) {
                String ipUrl = url.replace(host, cachedIp);
                glideUrl = new GlideUrl(ipUrl, new LazyHeaders.Builder().addHeader("host", host).build());
            }
        } catch (Exception ex) {
        }

        return glideUrl == null ? url : glideUrl;
    }
}
