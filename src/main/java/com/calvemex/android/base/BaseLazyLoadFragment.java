/*
 * Defers a fragment's data load until its activity has been created and it has been marked
 * visible, then calls the subclass's onLazyLoad once. Either lifecycle callback can complete the
 * condition and trigger the load.
 */
package com.calvemex.android.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyLoadFragment extends Fragment {
    public boolean activityCreated;  // Fragment 是否已创建
    public boolean dataLoaded;       // 是否已加载数据
    public boolean userVisible;      // 用户是否可见

    public abstract void onLazyLoad();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        tryLoadData();
    }

    public final void tryLoadData() {
        loadIfReady(false);
    }

    /**
     * With force true it reloads even when dataLoaded is set, but it still waits for both the
     * visibility and creation flags.
     */
    public final void loadIfReady(boolean force) {
        if (userVisible && activityCreated && (!dataLoaded || force)) {
            onLazyLoad();
            dataLoaded = true;
        }
    }
}
