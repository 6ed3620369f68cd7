package app.dns;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * Looks a host up through Alibaba HTTPDNS and falls back to the system resolver when HTTPDNS
 * has no address for it.
 */
public class AliHttpDnsResolver implements Dns {
    /** The account MyApplication registers with HttpDns.init. */
    public static final String ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";

    /** Passed by the callers (false for the licence check, true for content); its meaning is unknown. */
    public final boolean flag;

    public AliHttpDnsResolver(boolean flag) {
        this.flag = flag;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        HTTPDNSResult result = HttpDns.getService(ACCOUNT_ID).getHttpDnsResultForHostSync(hostname, RequestIpType.both);
        String[] ips = result.getIps();
        if (ips.length == 0) {
            return Dns.SYSTEM.lookup(hostname);
        }
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : ips) {
            addresses.add(InetAddress.getByName(ip));
        }
        return addresses;
    }
}
