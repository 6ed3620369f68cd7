/*
 * Holds a VOD detail reply as plain data: a status code, a message and a Data block with the
 * title's descriptive strings, its episode list and its recommended entries. Each episode,
 * CliList, serves as an EpisodeGroup whose action is its url field, and setUrl changes what that
 * action returns. Apart from setData, setVideoid and setUrl, the fields are read-only.
 */
package com.kk.taurus.playerbase.entity;

import episode.EpisodeGroup;

import java.util.List;

/**
 * The app's VOD detail reply: code, message and the title's data with its episodes.
 */
public class ContentInfo {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<CliList> list;
        /**
         * Boxed Integer, unlike the other numeric fields, so it can hold null when no id is set.
         */
        private Integer videoid;
        /**
         * A primitive int, so it reads 0 when never assigned.
         */
        private int ishttp;
        private String protagonist;
        private String drama;
        private String showname;
        private String regisseur;
        private String grade;
        private String year;
        private String region;
        private String genres;
        private String logo;
        private String ping;
        private String country;
        private List<VodBean.DataBean> recommend;

        public Data() {
        }

        public List<CliList> getList() {
            return list;
        }

        public void setVideoid(Integer videoid) {
            this.videoid = videoid;
        }

        public int getIshttp() {
            return ishttp;
        }

        public String getProtagonist() {
            return protagonist;
        }

        public String getDrama() {
            return drama;
        }

        public String getShowname() {
            return showname;
        }

        public String getRegisseur() {
            return regisseur;
        }

        public String getGrade() {
            return grade;
        }

        public String getYear() {
            return year;
        }

        public String getRegion() {
            return region;
        }

        public String getGenres() {
            return genres;
        }

        public String getLogo() {
            return logo;
        }

        public String getPing() {
            return ping;
        }

        public String getCountry() {
            return country;
        }

        public List<VodBean.DataBean> getRecommend() {
            return recommend;
        }
    }

    /** One episode: its title, name and its address on the fast line (otherurl) and the P2P line (dlurl). */
    public static class CliList implements EpisodeGroup {
        /**
         * title and name are kept apart: getTitle serves EpisodeGroup, and getName returns the
         * other field.
         */
        private String title;
        private String name;
        private String url;
        /**
         * Kept as received; neither line address feeds getAction, which returns url alone.
         */
        private String otherurl;
        private String dlurl;

        @Override
        public String getTitle() {
            return title;
        }

        /** What the episode plays: its resolved address. */
        @Override
        public Object getAction() {
            // Returned as an Object, so callers cast it; it stays null while nothing has assigned
            // url.
            return url;
        }

        public String getName() {
            return name;
        }

        public String getOtherurl() {
            return otherurl;
        }

        public String getDlurl() {
            return dlurl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
