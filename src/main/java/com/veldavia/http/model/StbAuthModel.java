/*
 * Holds an authorisation reply: a result code, a message and one nested DataBean with the device's
 * model, ids, state, token, url and permit value. Only getters are offered, so the fields keep
 * their defaults unless filled by reflection.
 */
package com.veldavia.http.model;

public class StbAuthModel {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean {
        private String model;
        private int pkgid;
        private int state;
        /**
         * mediatype and dlpeer start as empty strings, so their getters do not return null unless
         * null is assigned from outside.
         */
        private String mediatype = "";
        private String dlpeer = "";
        private int isspeed;
        private String token;
        private String url;
        /** 1 when the device is allowed; other values are the refusal codes. */
        private int permit;

        public String getDlpeer() {
            return dlpeer;
        }

        public String getMediatype() {
            return mediatype;
        }

        public String getModel() {
            return model;
        }

        public int getPkgid() {
            return pkgid;
        }

        /**
         * Both int getters return 0 when their field was never assigned.
         */
        public int getState() {
            return state;
        }

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }

        public int getPermit() {
            return permit;
        }
    }
}
