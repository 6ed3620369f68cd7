/*
 * Reads the live rows from JSON and carries them across a Parcel. writeToParcel writes the whole
 * object as one Gson JSON string, and CREATOR parses the same string back, so the JSON and parcel
 * forms cannot drift apart. Keys without a matching field are ignored, so each widget keeps only
 * its class, index, name and icon.
 */
package com.calvemex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The live page's rows (LiveChannelContent's JSON); travels in a Bundle as its JSON text. */
public class LiveContent implements Parcelable {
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
        // flags is not used; this single string is the whole parcel payload that createFromParcel
        // reads.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<LiveContent> CREATOR = new Creator<LiveContent>() {
        @Override
        public LiveContent createFromParcel(Parcel in) {
            // A null string in the parcel makes Gson return null here.
            return new Gson().fromJson(in.readString(), LiveContent.class);
        }

        @Override
        public LiveContent[] newArray(int size) {
            return new LiveContent[size];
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
             * Receives LiveChannelContent's classifyId under a different Java name.
             */
            @SerializedName("classifyId")
            private int classify;
            /**
             * The JSON value is a number; Gson reads it as text, so 12 becomes "12".
             */
            @SerializedName("index")
            private String channelIndex;
            private String name;
            private String icon;

            public int getClassify() {
                return classify;
            }

            public String getChannelIndex() {
                return channelIndex;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
