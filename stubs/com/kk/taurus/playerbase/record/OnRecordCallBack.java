// Stand-in for PlayerBase's play-record callback (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.record;

import com.kk.taurus.playerbase.entity.DataSource;

/**
 * Where play positions are kept: the app stores them itself.
 */
public interface OnRecordCallBack {
    int onSaveRecord(DataSource dataSource, int record);

    int onResetRecord(DataSource dataSource);

    int onGetRecord(DataSource dataSource);
}
