/*
 * Mutable entry record that is filled through setters, read back through getters, and rendered on
 * one line by toString. Each field starts at 0, null or false, so a getter called before its
 * setter returns that default. Some accessors use longer names than the fields they read and
 * write.
 */
package com.calvemex.android.newhome.model;

public class ItemEntryBean {
    /**
     * String fields are wrapped in single quotes and numbers and booleans are printed bare;
     * because concatenating null yields the text null, a fresh instance prints type=0,
     * title='null' and so on.
     */
    @Override
    public String toString() {
        return "ItemEntryBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", sid=" + sid +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", biglogo='" + biglogo + '\'' +
                ", pf='" + pf + '\'' +
                ", quality='" + quality + '\'' +
                ", hasvoice=" + hasvoice +
                ", hassubtitle=" + hassubtitle +
                ", disEnableRight=" + disEnableRight +
                ", titleType=" + titleType +
                ", height=" + height +
                ", NotShowName=" + NotShowName +
                ", language='" + language + '\'' +
                ", titletype='" + titletype + '\'' +
                ", isdspwd='" + isdspwd + '\'' +
                ", from='" + from + '\'' +
                '}';
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    /**
     * Stores into sid, which getSourceId returns and toString prints as sid.
     */
    public void setSourceId(int sid) {
        this.sid = sid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setBiglogo(String biglogo) {
        this.biglogo = biglogo;
    }

    /**
     * Stores into pf, which getPlatform returns and toString prints as pf.
     */
    public void setPlatform(String platform) {
        this.pf = platform;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    /**
     * Stores into isdspwd, which getDspPassword returns.
     */
    public void setDspPassword(String isdspwd) {
        this.isdspwd = isdspwd;
    }
    public void setFrom(String from) {
        this.from = from;
    }

    public void setHasvoice(boolean hasvoice) {
        this.hasvoice = hasvoice;
    }

    public void setHassubtitle(boolean hassubtitle) {
        this.hassubtitle = hassubtitle;
    }


    /**
     * The field name is capitalised and so differs from the parameter, which is why no this
     * qualifier is needed here.
     */
    public void setNotShowName(boolean notShowName) {
        NotShowName = notShowName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the int titleType set by setTitleType, not the separate String field titletype.
     */
    public int getTitleType() {
        return titleType;
    }
    public String getTitle() {
        return title;
    }

    public int getSourceId() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBiglogo() {
        return biglogo;
    }

    public String getPlatform() {
        return pf;
    }

    public String getQuality() {
        return quality ;
    }
    public String getLanguage() {
        return language ;
    }
    public String getDspPassword() {
        return isdspwd ;
    }
    public String getFrom() {
        return from ;
    }

    public boolean isHasvoice() {
        return hasvoice;
    }

    public boolean isHassubtitle() {
        return hassubtitle;
    }


    public boolean isNotShowName() {
        return NotShowName;
    }

    private int type = 0;
    private int sid = 0;
    private String name = null;
    private String logo = null;
    private String biglogo = null;
    private String pf = null;
    private String quality = null;
    private String language = null;
    private String isdspwd = null;
    private String from = null;
    private boolean hasvoice = false;
    private boolean hassubtitle = false;
    private boolean disEnableRight = false;
    private String title = null;    // 节目名称
    private int titleType = 0;
    private int height=0;
    private boolean NotShowName = false;

    private String titletype = null;

}
