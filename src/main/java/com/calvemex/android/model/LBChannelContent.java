/*
 * A write-only JSON source: callers fill code, total and rows through setters, and Gson serializes
 * the object. LiveBackContent parses that JSON back but keeps only each row's type, title,
 * showTitle and widgets, and each widget's category, name and icon. The field names here are the
 * JSON keys, so renaming one of those read-back fields breaks the match with LiveBackContent's
 * keys.
 */
package com.calvemex.android.model;

import java.util.List;

/** The catch-up page's rows as ContentFragment builds them; read back as LiveBackContent through JSON. */
public class LBChannelContent {
    /**
     * code and total go into the JSON, but LiveBackContent has no fields for them, so they are
     * lost when it is read back.
     */
    private int code;
    private int total;
    private List<DataBean> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One row. Its id is written to the JSON, but LiveBackContent.DataBean has no id field, so
     * Gson drops it on the way back.
     */
    public static class DataBean {
        private int id;
        private String title;
        private boolean showTitle;
        private int type;
        private List<WidgetsBean> widgets;

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWidgets(List<WidgetsBean> widgets) {
            this.widgets = widgets;
        }

        /**
         * One channel. Only category, name and icon reach LiveBackContent's widget; url, epg,
         * timeshift and the rest are written but never read back.
         */
        public static class WidgetsBean {
            private String category;
            private String id;
            private String name;
            private String icon;
            private String url;
            private String epg;
            private String timeshift;
            private String type;
            private String note;

            public void setCategory(String category) {
                this.category = category;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setEpg(String epg) {
                this.epg = epg;
            }

            public void setTimeshift(String timeshift) {
                this.timeshift = timeshift;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setNote(String note) {
                this.note = note;
            }
        }
    }
}
