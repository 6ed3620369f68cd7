/*
 * Gson target for one catch-up group, read-only once filled. Every channel field, timeshift
 * included, is held as a string. A key missing from the JSON leaves its getter returning null, and
 * a group without tvlist gives a null list, not an empty one.
 */
package com.calvemex.android.model;

import java.util.List;

/** A catch-up group of the pb_left list (JSON key "tvlist" holds its channels). */
public class TvListBean {
    private String name;
    private List<Tvlist> tvlist;

    public String getName() {
        return name;
    }

    public List<Tvlist> getTvlist() {
        return tvlist;
    }

    public static class Tvlist {
        private String id;
        private String name;
        private String icon;
        private String url;
        private String epg;
        /**
         * A string here, whereas LiveChannelContent keeps timeshift as an int.
         */
        private String timeshift;
        private String type;
        private String note;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getEpg() {
            return epg;
        }

        public String getTimeshift() {
            return timeshift;
        }

        public String getType() {
            return type;
        }

        public String getNote() {
            return note;
        }
    }
}
