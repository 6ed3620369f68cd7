package com.calvemex.android.newhome.model;

/** A sub-category of a second-level page. */
public class ItemLeftDataBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
