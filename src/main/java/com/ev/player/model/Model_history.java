package com.ev.player.model;

/**
 * One row of the play history: a program (subcatid = its sid), the episode and position last
 * played, the program's JSON, when it was played and on which line (ispsd).
 */
public class Model_history {
    private String subcatid;
    private String playIndex;
    private int playPos;
    private String json;
    private long updateTime;
    private String ispsd;

    public String getSubcatid() {
        return subcatid;
    }

    public void setSubcatid(String subcatid) {
        this.subcatid = subcatid;
    }

    public String getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(String playIndex) {
        this.playIndex = playIndex;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getIspsd() {
        return ispsd;
    }

    public void setIspsd(String ispsd) {
        this.ispsd = ispsd;
    }
}
