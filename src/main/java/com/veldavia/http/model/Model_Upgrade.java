/*
 * Read-only holder of the update check's reply. It holds a code and a Data with the update flag,
 * version code and name, update type, release notes, APK URL, size, type and md5. Every field is
 * exposed only through a getter.
 */
package com.veldavia.http.model;

/**
 * The update check's reply: whether a newer version exists, and where its APK is.
 */
public class Model_Upgrade {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * fileSize is kept as text, so it is shown as received without any number conversion.
     */
    public static class Data {
        private boolean update;
        private int versionCode;
        /** 1 = a forced update. */
        private int updateType;
        private String content;
        private String versionName;
        private String url;
        private String fileSize;
        private String type;
        private String md5;

        public boolean isUpdate() {
            return update;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getContent() {
            return content;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getType() {
            return type;
        }

        public String getMd5() {
            return md5;
        }
    }
}
