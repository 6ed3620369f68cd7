package com.veldavia.http.model;

/**
 * One play line of a live channel: the key and the URL of one entry of the channel's url array.
 */
public class EncryptUrlModel {
    private final String key;
    private final String url;

    public EncryptUrlModel(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
