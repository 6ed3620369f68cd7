/*
 * Holds a response with a message, a numeric code and one nested AiBean of settings: mostly
 * strings, several booleans and five lists. None of the classes has a setter or a constructor, so
 * their private fields keep their defaults (null, false or 0) unless something fills them by
 * reflection. Every getter returns its field exactly as stored, list references included, with no
 * copying, checking or conversion.
 */
package com.veldavia.http.model;

import java.util.List;

public class AiMode {

    private String msg;
    private int code;
    /**
     * The field name is capitalised; getAi returns it as stored, so it is null until assigned.
     */
    private AiBean Ai;

    public AiBean getAi() {
        return Ai;
    }



    /**
     * Getter names turn each snake_case field into camelCase, so pb_date_aws is read by
     * getPbDateAws, while boolean fields get an is prefix instead of get.
     */
    public static class AiBean {

        private String filter;
        private String update;
        private String dl_track;
        private boolean dl_clear_cache;
        private String home_item_content2;
        private String tvlist;
        private String dl_config;
        private boolean isopsauth;
        private String opsAuth;
        private boolean isUpdateLauncher;
        private String bs_tm;
        private String pb_date_aws;
        private String pb_content_aws;
        private String debug_mac;
        private String home_type2;
        private String home_item_content;
        private String detail;
        private String ai_search;
        private String app_auth;
        private String bs_broak;
        private String pb_date;
        private String cf_control;
        private String pb_left_aws;
        private String second_right;
        private String pb_left;
        private String cf_utc;
        private String launcherUrl;
        private String https_utc;
        private String browser_url;
        private String epg_list;
        private boolean dl_tracker_https;
        private String app_control;
        private boolean start_server;
        private String second_left;
        private String server_qrcode;
        private String server_qrcode_big;
        private String server_qrcode_big_hx;
        private String server_qrcode_hx;
        private String tvlist_aws;
        private String second_right_aws;
        private String pb_content;
        private boolean dl_enable_http;
        private String second_left_aws;
        private String search;
        private String home_type;
        private String utc;
        private String ad;
        /**
         * Each list field can be null as well as empty, so any code that loops over one must check
         * for null first.
         */
        private List<String> bs_auth_urls;

        private List<String> cf_control_urls;
        private List<String> vod_config_urls;
        private List<String> vod_pic;
        private List<LaunchersUpdateBean> launchers_update;

        public String getPbDateAws() {
            return pb_date_aws;
        }

        public String getPbLeft() {
            return pb_left;
        }

        public String getPbLeftAws() {
            return pb_left_aws;
        }

        public String getSearch() {
            return search;
        }

        public String getSecondLeft() {
            return second_left;
        }

        public String getSecondLeftAws() {
            return second_left_aws;
        }

        public String getSecondRight() {
            return second_right;
        }

        public String getSecondRightAws() {
            return second_right_aws;
        }

        public String getServerQrcode() {
            return server_qrcode;
        }

        public String getServerQrcodeBig() {
            return server_qrcode_big;
        }

        public String getServerQrcodeBigHx() {
            return server_qrcode_big_hx;
        }

        public String getServerQrcodeHx() {
            return server_qrcode_hx;
        }

        /**
         * Boolean getters return false for a field that was never assigned, so a false value
         * cannot be told apart from an absent one.
         */
        public boolean isStartServer() {
            return start_server;
        }

        public String getTvlist() {
            return tvlist;
        }

        public String getTvlistAws() {
            return tvlist_aws;
        }

        public String getUpdate() {
            return update;
        }

        public List<String> getVodConfigUrls() {
            return vod_config_urls;
        }

        public List<String> getVodPic() {
            return vod_pic;
        }

        public boolean isDlClearCache() {
            return dl_clear_cache;
        }

        public boolean isDlEnableHttp() {
            return dl_enable_http;
        }

        public boolean isDlTrackerHttps() {
            return dl_tracker_https;
        }

        /**
         * The doubled prefix comes from the field isopsauth itself; this reads that boolean, while
         * getOpsAuth returns the separate string opsAuth.
         */
        public boolean isIsopsauth() {
            return isopsauth;
        }

        /**
         * The field is already named isUpdateLauncher, so the getter keeps that name rather than
         * adding a second is prefix.
         */
        public boolean isUpdateLauncher() {
            return isUpdateLauncher;
        }

        public String getAd() {
            return ad;
        }

        public String getAiSearch() {
            return ai_search;
        }

        public String getAppControl() {
            return app_control;
        }

        public String getBrowserUrl() {
            return browser_url;
        }

        public List<String> getBsAuthUrls() {
            return bs_auth_urls;
        }

        public String getBsBroak() {
            return bs_broak;
        }

        public String getBsTm() {
            return bs_tm;
        }

        public String getCfControl() {
            return cf_control;
        }

        public List<String> getCfControlUrls() {
            return cf_control_urls;
        }

        public String getCfUtc() {
            return cf_utc;
        }

        public String getDebugMac() {
            return debug_mac;
        }

        public String getDetail() {
            return detail;
        }

        public String getDlConfig() {
            return dl_config;
        }

        public String getDlTrack() {
            return dl_track;
        }

        public String getEpgList() {
            return epg_list;
        }

        public String getFilter() {
            return filter;
        }

        public String getHomeItemContent() {
            return home_item_content;
        }

        public String getHomeItemContent2() {
            return home_item_content2;
        }

        public String getHomeType2() {
            return home_type2;
        }

        public String getHttpsUtc() {
            return https_utc;
        }

        public String getLauncherUrl() {
            return launcherUrl;
        }

        /**
         * Returns the stored list itself, so any change a caller makes to it also shows up in this
         * object.
         */
        public List<LaunchersUpdateBean> getLaunchersUpdate() {
            return launchers_update;
        }

        public String getOpsAuth() {
            return opsAuth;
        }

        public String getPbContent() {
            return pb_content;
        }

        public String getPbContentAws() {
            return pb_content_aws;
        }

        public String getPbDate() {
            return pb_date;
        }

        /**
         * Element type of launchers_update; each entry holds three strings and, like the enclosing
         * classes, offers only getters.
         */
        public static class LaunchersUpdateBean {
            private String launcer_version;
            private String launcher_down;
            private String launcher_pkg;

            /**
             * The getter keeps the field's spelling, launcer_version, rather than correcting it.
             */
            public String getLauncerVersion() {
                return launcer_version;
            }

            public String getLauncherDown() {
                return launcher_down;
            }

            public String getLauncherPkg() {
                return launcher_pkg;
            }
        }
    }
}
