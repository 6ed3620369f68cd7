// Stand-in for PlayerBase's IDataProvider (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.provider;

import com.kk.taurus.playerbase.entity.DataSource;

/** Turns a DataSource into one the player can open (its address in getData()). */
public interface IDataProvider {
    void setOnProviderListener(OnProviderListener listener);

    void handleSourceData(DataSource sourceData);

    void destroy();

    interface OnProviderListener {
        void onProviderDataSuccess(DataSource dataSource);

        void onProviderError(int code, String message);
    }
}
