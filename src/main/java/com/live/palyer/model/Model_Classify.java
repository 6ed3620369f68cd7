/*
 * Mutable category bean. It can be built empty and filled through the setters, or built whole with
 * the three-argument constructor. The id, name and icon are stored as given, without checks.
 */
package com.live.palyer.model;

/**
 * A live-TV channel category. Id 0 is the favourites entry; the others are 1-based list positions.
 */
public class Model_Classify {
    /**
     * Nothing here checks the id against the favourites-or-position rule; the value is kept as
     * passed.
     */
    private int classifyId;
    private String classify;
    private String icon;

    public Model_Classify() {
    }

    public Model_Classify(int classifyId, String classify, String icon) {
        this.classifyId = classifyId;
        this.classify = classify;
        this.icon = icon;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
