// Stand-in for PlayerBase's DataSource (com.kk.taurus.playerbase, not served by a registry), with
// the app's fork fields (playing episode, program JSON, line type, stream id).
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
    private String title;
    private String data;
    private String streamId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The address the player opens. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Whether the P2P (routine) line was chosen; not kept, the provider reads MyApplication.routineLineSelected. */
    public void setDlUrl(boolean dlUrl) {
    }

    /** The P2P engine's id of the stream playing, or null on the fast line. */
    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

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
