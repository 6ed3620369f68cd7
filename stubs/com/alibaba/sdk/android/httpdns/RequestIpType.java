// Stand-in for Alibaba Cloud HTTPDNS's address families (com.alibaba.sdk.android.httpdns.RequestIpType).
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    both
}
