/*
 * Every field is private and has only a getter, so values come only from the DlcnfDTO(String)
 * constructor or from a deserializer that writes the fields directly.
 */
package com.calvemex.android.model;

import java.util.List;

/**
 * The download-speed plans (BT engine settings) the settings screen lists, with the server's default.
 */
public class BTParameter {
    private List<DlcnfDTO> dlcnf;
    private int defaultSpeedId;

    /**
     * Returns null when nothing has set the list, so callers must check before iterating.
     */
    public List<DlcnfDTO> getDlcnfList() {
        return dlcnf;
    }

    /**
     * Returns 0 when it was never set, which is also the id of any DlcnfDTO whose id was left
     * unset.
     */
    public int getDefaultSpeedId() {
        return defaultSpeedId;
    }

    /** One plan; the settings screen also uses it, by name only, for its player-kernel rows. */
    public static class DlcnfDTO {
        private int id;
        private String name;
        private int maxTotalConnection;
        private int maxHalfOpenConnection;
        private int dhtEnabled;
        private int udpEnabled;
        private int downloadSpeedLimit;
        private int uploadSpeedLimit;

        public DlcnfDTO() {
        }

        /**
         * Sets only the name and leaves every numeric field at 0, so rows built this way carry a
         * label and no plan settings.
         */
        public DlcnfDTO(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMaxTotalConnection() {
            return maxTotalConnection;
        }

        public int getMaxHalfOpenConnection() {
            return maxHalfOpenConnection;
        }

        public int getDhtEnabled() {
            return dhtEnabled;
        }

        public int getUdpEnabled() {
            return udpEnabled;
        }

        public int getDownloadSpeedLimit() {
            return downloadSpeedLimit;
        }

        public int getUploadSpeedLimit() {
            return uploadSpeedLimit;
        }
    }
}
