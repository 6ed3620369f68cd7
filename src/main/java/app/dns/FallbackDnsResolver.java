package app.dns;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Looks a host up in AppConfig.dnsCache first, then with the system resolver, and last through
 * DnsResolver's DNS-over-HTTPS (blocking, so OkHttp's worker thread waits for it).
 */
public class FallbackDnsResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip = AppConfig.dnsCache.get(hostname);
        if (!TextUtils.isEmpty(ip)) {
            return Arrays.asList(InetAddress.getAllByName(ip));
        }
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            ip = DnsResolver.resolveHostSync(hostname);
            if (TextUtils.isEmpty(ip)) {
                throw e;
            }
            return Arrays.asList(InetAddress.getAllByName(ip));
        }
    }
}
