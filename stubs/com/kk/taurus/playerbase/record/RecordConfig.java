// Stand-in for PlayerBase's RecordConfig (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.record;

public class RecordConfig {
    private final int maxRecordCount;
    private final OnRecordCallBack onRecordCallBack;

    private RecordConfig(Builder builder) {
        this.maxRecordCount = builder.maxRecordCount;
        this.onRecordCallBack = builder.onRecordCallBack;
    }

    public OnRecordCallBack getOnRecordCallBack() {
        return onRecordCallBack;
    }

    public static class Builder {
        private int maxRecordCount;
        private OnRecordCallBack onRecordCallBack;

        public Builder setMaxRecordCount(int maxRecordCount) {
            this.maxRecordCount = maxRecordCount;
            return this;
        }

        public Builder setOnRecordCallBack(OnRecordCallBack onRecordCallBack) {
            this.onRecordCallBack = onRecordCallBack;
            return this;
        }

        public RecordConfig build() {
            return new RecordConfig(this);
        }
    }
}
