/*
 * A write-only JSON source for the live page: callers fill code, total and rows through setters,
 * and Gson serializes the object. LiveContent parses the JSON back and keeps only each row's type,
 * title, showTitle and widgets, and each widget's classifyId, index, name and icon. Those field
 * names are JSON keys that LiveContent's annotations and fields depend on, so they must not be
 * renamed here alone.
 */
package com.calvemex.android.model;

import java.util.List;

/** The live page's rows as ContentFragment builds them; read back as LiveContent through JSON. */
public class LiveChannelContent {
    /**
     * LiveContent has no code or total fields, so these values are lost when the JSON is read
     * back.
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
     * One row. Its id is serialized, but LiveContent.DataBean does not read it.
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
         * One channel. Most fields here, such as url, hd, order and recordid, are written but
         * never read back by LiveContent's widget.
         */
        public static class WidgetsBean {
            private int classifyId;
            private String name;
            private String hd;
            private String icon;
            private String id;
            /**
             * Written as a JSON number but read back into LiveContent's String channelIndex.
             * Gson's string adapter accepts a number, so index 3 arrives as "3".
             */
            private int index;
            private int isrecord;
            private String note;
            private String order;
            private int recordid;
            /**
             * An int here, while the catch-up models keep timeshift as a string.
             */
            private int timeshift;
            private String type;
            private String url;

            public void setClassifyId(int classifyId) {
                this.classifyId = classifyId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setHd(String hd) {
                this.hd = hd;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIndex(int index) {
                this.index = index;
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
}
