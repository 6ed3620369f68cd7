/*
 * Read-only record of a source entry's id, images, platform, quality and audio and subtitle flags.
 * No method in the class assigns a field, so until the fields are set from outside, the id and
 * flags read as 0 and false and the strings as null.
 */
package com.calvemex.android.newhome.model;

public class ProlistBean {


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
        return quality;
    }

    public boolean isHasvoice() {
        return hasvoice;
    }

    public boolean isHassubtitle() {
        return hassubtitle;
    }

    private int sid = 0;
    private String name;
    private String logo;
    private String biglogo;
    private String pf;
    private String quality;
    private boolean hasvoice = false;
    private boolean hassubtitle = false;

    /**
     * Strings print quoted, so an unset name appears as name='null'.
     */
    @Override
    public String toString() {
        return "ProlistBean{" +
                "sid=" + sid +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", biglogo='" + biglogo + '\'' +
                ", pf='" + pf + '\'' +
                ", quality='" + quality + '\'' +
                ", hasvoice=" + hasvoice +
                ", hassubtitle=" + hassubtitle +
                '}';
    }
}
