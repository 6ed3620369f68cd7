// Stand-in for Alibaba Cloud HTTPDNS's service (com.alibaba.sdk.android.httpdns.HttpDnsService):
// looks hosts up with the system resolver; a host it cannot resolve gives an empty result.
package com.alibaba.sdk.android.httpdns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class HttpDnsService {

    public HTTPDNSResult getHttpDnsResultForHostSync(String host, RequestIpType type) {
        List<String> ips = new ArrayList<>();
        List<String> ipv6s = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                (address instanceof Inet4Address ? ips : ipv6s).add(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            // not found: the result stays empty
        }
        return new HTTPDNSResult(host, ips.toArray(new String[0]), ipv6s.toArray(new String[0]));
    }
}
