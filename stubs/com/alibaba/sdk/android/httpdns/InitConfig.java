// Stand-in for Alibaba Cloud HTTPDNS's settings (com.alibaba.sdk.android.httpdns.InitConfig). The
// settings are kept; the stand-in's system-resolver lookups need none of them.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class InitConfig {
    public final Region region;
    public final Context context;
    public final String secretKey;
    public final boolean enableHttps;
    public final int timeoutMillis;
    public final boolean enableCacheIp;
    public final long cacheExpireMillis;
    public final boolean enableExpiredIp;

    private InitConfig(Builder builder) {
        region = builder.region;
        context = builder.context;
        secretKey = builder.secretKey;
        enableHttps = builder.enableHttps;
        timeoutMillis = builder.timeoutMillis;
        enableCacheIp = builder.enableCacheIp;
        cacheExpireMillis = builder.cacheExpireMillis;
        enableExpiredIp = builder.enableExpiredIp;
    }

    public static class Builder {
        private Region region;
        private Context context;
        private String secretKey;
        private boolean enableHttps;
        private int timeoutMillis;
        private boolean enableCacheIp;
        private long cacheExpireMillis;
        private boolean enableExpiredIp;

        public Builder setRegion(Region region) {
            this.region = region;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setEnableHttps(boolean enableHttps) {
            this.enableHttps = enableHttps;
            return this;
        }

        public Builder setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setEnableCacheIp(boolean enableCacheIp, long expireMillis) {
            this.enableCacheIp = enableCacheIp;
            this.cacheExpireMillis = expireMillis;
            return this;
        }

        public Builder setEnableExpiredIp(boolean enableExpiredIp) {
            this.enableExpiredIp = enableExpiredIp;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
