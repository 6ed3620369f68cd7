/*
 * Page model for a recommend or server title, read by Gson and passed between screens as a
 * Parcelable. writeToParcel writes the whole object as one JSON string, and CREATOR parses it
 * back, so any new non-transient field in these beans crosses the parcel with no extra code. Each
 * row carries two card lists: widgets for programme cards and widgets2 for second-level class
 * cards. A row whose JSON lacks one of those keys leaves that list null, so readers must check
 * both.
 */
package com.calvemex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** A recommend or server title's page: background and rows; travels in a Bundle as its JSON text. */
public class Vod1Content implements Parcelable {
    private String background;
    /**
     * Rows in display order; null if the JSON has no data key.
     */
    private List<DataBean> data;

    public String getBackground() {
        return background;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The JSON text is the only payload, and flags is not used.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Vod1Content> CREATOR = new Creator<Vod1Content>() {
        @Override
        public Vod1Content createFromParcel(Parcel in) {
            // Must read back the single string written above. A null string makes Gson return
            // null.
            return new Gson().fromJson(in.readString(), Vod1Content.class);
        }

        @Override
        public Vod1Content[] newArray(int size) {
            return new Vod1Content[size];
        }
    };

    public static class DataBean {
        private int type;
        private String title;
        private boolean showTitle;
        private List<WidgetsBean> widgets;
        /**
         * Class cards, kept apart from programme cards because their fields differ. Either list
         * can be null for a row.
         */
        private List<WidgetsBean2> widgets2;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public List<WidgetsBean> getWidgets() {
            return widgets;
        }

        public List<WidgetsBean2> getWidgets2() {
            return widgets2;
        }

        /** A programme card. */
        public static class WidgetsBean {
            private String id;
            /**
             * Held as an int, unlike the string id above; a missing key leaves it 0.
             */
            private int sid;
            private String pic;
            private String title;

            public String getId() {
                return id;
            }

            public int getSid() {
                return sid;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }
        }

        /** A second-level class card. */
        public static class WidgetsBean2 {
            /**
             * An int id read from the JSON; 0 when the key is missing.
             */
            private int classId;
            private String name;
            private String pic;

            public int getClassId() {
                return classId;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
