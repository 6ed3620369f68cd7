/*
 * Holds one day's programme reply for a channel: a status code and a list of entries, each pairing
 * a programme name with its play address, all read through getters only.
 */
package com.jalderen.model;

import java.util.List;

/** A channel's programmes for one date (pb_content): code 0 = ok. */
public class ItemModel {
    private int code;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
