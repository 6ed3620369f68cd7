// Stand-in for Alibaba Cloud HTTPDNS's service regions (com.alibaba.sdk.android.httpdns.Region).
package com.alibaba.sdk.android.httpdns;

public enum Region {
    SG
}
