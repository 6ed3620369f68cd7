package com.calvemex.android.newhome.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A second-level file: {"list":[ItemLeftDataBean]} (DataBean), wrapped as {"data":...} by the list API. */
public class SecondModelBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName(value = "list", alternate = {"items"})
        private List<ItemLeftDataBean> list;

        public List<ItemLeftDataBean> getList() {
            return list;
        }
    }
}
