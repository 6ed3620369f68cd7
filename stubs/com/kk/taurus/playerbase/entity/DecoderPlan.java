// Stand-in for PlayerBase's DecoderPlan (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.entity;

/**
 * A player kernel the app may choose: id, class name and description.
 */
public class DecoderPlan {
    private final int idNumber;
    private final String classPath;
    private final String desc;

    public DecoderPlan(int idNumber, String classPath, String desc) {
        this.idNumber = idNumber;
        this.classPath = classPath;
        this.desc = desc;
    }

    public int getIdNumber() {
        return idNumber;
    }
}
