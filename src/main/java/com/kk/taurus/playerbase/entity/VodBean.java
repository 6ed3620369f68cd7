package com.kk.taurus.playerbase.entity;

/**
 * The app's VOD list model; its DataBean is one recommended title.
 */
public class VodBean {

    public static class DataBean {
        private int id;
        private String name;
        private String pic;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
