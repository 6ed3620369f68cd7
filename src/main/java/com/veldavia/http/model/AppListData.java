/*
 * Parsed live-list reply: a status code and the categories, each a HomeDataBean, both read-only.
 */
package com.veldavia.http.model;

import java.util.List;

/**
 * The live list: {"code":0,"data":[HomeDataBean categories]}.
 */
public class AppListData {
    private int code;
    private List<HomeDataBean> data;

    public int getCode() {
        return code;
    }

    public List<HomeDataBean> getData() {
        return data;
    }
}
