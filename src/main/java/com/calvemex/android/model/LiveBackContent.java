/*
 * Reads the catch-up rows from JSON and carries them across a Parcel. writeToParcel writes the
 * whole object as one Gson JSON string, and CREATOR parses that string back, so the parcel format
 * is the JSON format. Gson ignores any JSON key that has no matching field here, so only the rows
 * and, per widget, class name, channel name and icon survive.
 */
package com.calvemex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The catch-up page's rows (LBChannelContent's JSON); travels in a Bundle as its JSON text. */
public class LiveBackContent implements Parcelable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing else is written and flags is not used, so createFromParcel must read exactly
        // this one string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<LiveBackContent> CREATOR = new Creator<LiveBackContent>() {
        @Override
        public LiveBackContent createFromParcel(Parcel in) {
            // If the parcel holds a null string, Gson returns null here rather than an empty
            // object.
            return new Gson().fromJson(in.readString(), LiveBackContent.class);
        }

        @Override
        public LiveBackContent[] newArray(int size) {
            return new LiveBackContent[size];
        }
    };

    public static class DataBean {
        private int type;
        private String title;
        private boolean showTitle;
        private List<WidgetsBean> widgets;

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

        public static class WidgetsBean {
            /**
             * Bound to the key category that LBChannelContent writes. The annotation, not the Java
             * name, fixes the format, so the field can be renamed freely.
             */
            @SerializedName("category")
            private String className;
            /**
             * Bound to LBChannelContent's name key.
             */
            @SerializedName("name")
            private String channelName;
            private String icon;

            public String getClassName() {
                return className;
            }

            public String getChannelName() {
                return channelName;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
