// Stand-in for PlayerBase's DataSource (com.kk.taurus.playerbase, not served by a registry), with
// the app's fork fields (playing episode, program JSON, line type).
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

/**
 * What a player plays.
 */
public class DataSource implements Serializable {
    private String sid;
    private int startPos;
    private String playingPos;
    private String json;
    private String playType;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public String getPlayingPos() {
        return playingPos;
    }

    public void setPlayingPos(String playingPos) {
        this.playingPos = playingPos;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }
}
