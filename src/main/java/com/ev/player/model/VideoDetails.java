package com.ev.player.model;

/**
 * A detail reply kept by sid (the details store).
 */
public class VideoDetails {
    private String sid;
    private String json;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
