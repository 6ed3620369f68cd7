/*
 * Holds the parsed ad list. Only data is read out; code and msg are kept without getters. Each
 * DataBean gives one ad's app type, type, text and showtime.
 */
package com.live.palyer.model;

import java.util.List;

/**
 * The ad list: {"code","msg","data":[{"apptype","type","text","showtime"}]}; showtime in seconds.
 */
public class AdMode {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One ad entry, filled when the JSON is parsed and read-only from outside.
     */
    public static class DataBean {
        private int apptype;
        private int type;
        private String text;
        private int showtime;

        public int getApptype() {
            return apptype;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public int getShowtime() {
            return showtime;
        }
    }
}
