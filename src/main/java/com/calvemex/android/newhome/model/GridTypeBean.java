/*
 * Immutable holder for a grid type: an id, a display name, an integer flag read back through
 * getClassFlag, and two int tab image values. The three-argument constructor leaves both tab image
 * values at 0.
 */
package com.calvemex.android.newhome.model;

public class GridTypeBean {
    public GridTypeBean(int id, String name, int isclass) {
        this.id = id;
        this.name = name;
        this.isclass = isclass;
    }
    public GridTypeBean(int id, String name, int isclass,int tabImgNor,int tabImgPre) {
        this.id = id;
        this.name = name;
        this.isclass = isclass;
        this.tabImgNor = tabImgNor;
        this.tabImgPre = tabImgPre;
    }
    private int id;

    public int getId() {
        return id;
    }
    private String name;
    private int isclass;

    /**
     * Returns the isclass field unchanged.
     */
    public int getClassFlag() {
        return isclass;
    }

    public String getName() {
        return name;
    }
    private int tabImgNor;
    private int tabImgPre;

    public int getTabImgNor() {
        return tabImgNor;
    }

    public int getTabImgPre() {
        return tabImgPre;
    }
}
