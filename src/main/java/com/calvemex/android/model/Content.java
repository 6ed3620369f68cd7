package com.calvemex.android.model;

/** Rows of the grid and header row presenters; their clicks do nothing with an item. */
public class Content {
    public static class DataBean {
        public static class WidgetsBean {
        }
    }
}
