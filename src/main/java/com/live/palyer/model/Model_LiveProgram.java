/*
 * Channel record built in one step by either constructor and then read through getters; only url
 * and index can change afterwards. The fifteen-argument constructor stores every value. The
 * fourteen-argument one takes the same values in another order and passes them on with index 0.
 * playUrls holds the channel's play lines as EncryptUrlModel key/URL pairs. The list reference is
 * stored as passed in, so later changes to that list show here.
 */
package com.live.palyer.model;

import java.util.ArrayList;
import java.util.List;

import com.veldavia.http.model.EncryptUrlModel;

/**
 * A live-TV channel: its category, number (order), name, play lines and catch-up address.
 */
public class Model_LiveProgram {
    private int classifyId;
    private String dname;
    private String hd;
    private String icon;
    private String id;
    private String note;
    private String order;
    private String type;
    private String url;
    private String timeshifturl;
    private int isrecord;
    private int recordid;
    private int timeshift;
    private int index;
    /**
     * Filled from a raw List in the main constructor, so the element type is not checked when it
     * is stored.
     */
    private List<EncryptUrlModel> playUrls;

    public Model_LiveProgram(int classifyId, String dname, String type, String url, List playUrls, String icon,
                             String order, String note, String hd, String id, int timeshift, String timeshifturl,
                             int recordid, int isrecord, int index) {
        this.classifyId = classifyId;
        this.dname = dname;
        this.type = type;
        this.url = url;
        this.playUrls = playUrls;
        this.icon = icon;
        this.order = order;
        this.note = note;
        this.hd = hd;
        this.id = id;
        this.timeshift = timeshift;
        this.timeshifturl = timeshifturl;
        this.recordid = recordid;
        this.isrecord = isrecord;
        this.index = index;
    }

    /**
     * Same fields in a different parameter order: hd, icon and id come before note and order, and
     * type comes last. It delegates to the main constructor with index 0, so channels built this
     * way keep index 0 until setIndex is called.
     */
    public Model_LiveProgram(int classifyId, String dname, String hd, String icon, String id, int isrecord,
                             int recordid, String note, String order, int timeshift, String timeshifturl,
                             String url, ArrayList<EncryptUrlModel> playUrls, String type) {
        this(classifyId, dname, type, url, playUrls, icon, order, note, hd, id, timeshift, timeshifturl,
                recordid, isrecord, 0);
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getDname() {
        return dname;
    }

    public String getHd() {
        return hd;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Replaces the chosen address in place; playUrls and timeshifturl stay as they were.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTimeshifturl() {
        return timeshifturl;
    }

    public int getIsrecord() {
        return isrecord;
    }

    public int getRecordid() {
        return recordid;
    }

    public int getTimeshift() {
        return timeshift;
    }

    public int getIndex() {
        return index;
    }

    /**
     * index is separate from order, the channel-number string, and setting one leaves the other
     * unchanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public List<EncryptUrlModel> getPlayUrls() {
        return playUrls;
    }
}
