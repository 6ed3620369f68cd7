// Stand-in for PlayerBase's PlayRecordManager (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.record;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;

/**
 * Play positions: the player saves, resets and reads them here, and the configured callback
 * keeps them. With recording switched off (PlayerConfig.playRecord) nothing is kept: -1.
 */
public class PlayRecordManager {
    private static RecordConfig config;

    public static void setRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
    }

    public static RecordConfig getConfig() {
        return config;
    }

    public static int record(DataSource dataSource, int record) {
        return PlayerConfig.isPlayRecordOpen() ? config.getOnRecordCallBack().onSaveRecord(dataSource, record) : -1;
    }

    public static int reset(DataSource dataSource) {
        return PlayerConfig.isPlayRecordOpen() ? config.getOnRecordCallBack().onResetRecord(dataSource) : -1;
    }

    public static int getRecord(DataSource dataSource) {
        return PlayerConfig.isPlayRecordOpen() ? config.getOnRecordCallBack().onGetRecord(dataSource) : -1;
    }
}
