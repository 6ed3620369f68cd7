/*
 * Holds one VOD programme's identity and display fields as plain data with getters and setters,
 * and is Serializable so it can travel between components. The empty constructor leaves every
 * field unset, and the five-argument one fills only sid, name, logo, type and link.
 */
package com.ev.player.model;

import java.io.Serializable;

/**
 * A VOD program (passed between screens as the extra "intent_param1"); also a row of the
 * favourites store, whose row id is id.
 */
public class VodProgram implements Serializable {
    /**
     * No constructor sets it, so it stays 0 until setId runs.
     */
    private int id;
    private String sid;
    private String name;
    private String logo;
    private String type;
    private String link;
    private String language;
    private String isdspwd;
    private String from;

    public VodProgram() {
    }

    /**
     * Leaves id at 0 and language, isdspwd and from null; those fields hold values only after
     * their setters are called.
     */
    public VodProgram(String sid, String name, String logo, String type, String link) {
        this.sid = sid;
        this.name = name;
        this.logo = logo;
        this.type = type;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getIsdspwd() {
        return isdspwd;
    }

    public void setIsdspwd(String isdspwd) {
        this.isdspwd = isdspwd;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
