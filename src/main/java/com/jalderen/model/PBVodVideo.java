/*
 * Holds one catch-up programme and is Serializable, so a list of them can be passed as an Intent
 * extra. Only name and url can be read back here; channelId, link, streamip and type have setters
 * alone.
 */
package com.jalderen.model;

import java.io.Serializable;

/** One catch-up programme as the catch-up player receives it (the "videolist" extra). */
public class PBVodVideo implements Serializable {
    private String channelId;
    private String link;
    private String name;
    private String streamip;
    private String type;
    /**
     * The player builds each media item from this value.
     */
    private String url;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreamip(String streamip) {
        this.streamip = streamip;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
