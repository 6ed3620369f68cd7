// Stand-in for PlayerBase's BaseDataProvider (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.provider;

import com.kk.taurus.playerbase.entity.DataSource;

/** A provider that reports its answer to the video view listening to it. */
public abstract class BaseDataProvider implements IDataProvider {
    private OnProviderListener listener;

    @Override
    public void setOnProviderListener(OnProviderListener listener) {
        this.listener = listener;
    }

    protected void onProviderMediaDataSuccess(DataSource dataSource) {
        if (listener != null) {
            listener.onProviderDataSuccess(dataSource);
        }
    }

    protected void onProviderError(int code, String message) {
        if (listener != null) {
            listener.onProviderError(code, message);
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
