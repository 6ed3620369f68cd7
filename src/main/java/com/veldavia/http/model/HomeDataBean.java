/*
 * Holds one category of items: a name, an icon, a numeric category id and a list of ListBean
 * entries, each with string and int fields plus its own category id. Unlike the response models,
 * both classes have setters, so code can build entries or change them after loading. The outer
 * classifyId and each entry's classifyId are separate fields, and no method copies one into the
 * other.
 */
package com.veldavia.http.model;

import java.util.List;

public class HomeDataBean {

    private String classify;
    private String icon;
    private List<ListBean> list;
    private int classifyId;

    public String getClassify() {
        return classify;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the stored list itself, or null if none was ever assigned.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    /**
     * Sets only the outer field; entries already in the list keep their own classifyId until each
     * entry's setClassifyId is called.
     */
    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public static class ListBean {
        private String dname;
        private String hd;
        private String id;
        private int isrecord;
        private String note;
        private String order;
        private int recordid;
        private int timeshift;
        private String timeshifturl;
        private String type;
        private String url;
        private String icon;
        private int classifyId;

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

        public int getIsrecord() {
            return isrecord;
        }

        public String getNote() {
            return note;
        }

        public String getOrder() {
            return order;
        }

        public int getRecordid() {
            return recordid;
        }

        /**
         * Returns 0 when the field was never assigned.
         */
        public int getTimeshift() { return timeshift; }

        /** The key that tells history entries apart: the channel id. */
        public String getKey() {
            // Two entries with the same id give equal keys even when all their other fields
            // differ.
            return id;
        }

        public String getTimeshifturl() {
            return timeshifturl;
        }

        public String getType() {
            return type;
        }

        public void setClassifyId(int classifyId) {
            this.classifyId = classifyId;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        public void setHd(String hd) {
            this.hd = hd;
        }

        public String getUrl() {
            return url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsrecord(int isrecord) {
            this.isrecord = isrecord;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setRecordid(int recordid) {
            this.recordid = recordid;
        }

        public void setTimeshift(int timeshift) {
            this.timeshift = timeshift;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
