// Stand-in for PlayerBase's IRender (com.kk.taurus.playerbase, not served by a registry).
package com.kk.taurus.playerbase.render;

import android.view.View;

/** The view the video is drawn on. */
public interface IRender {
    View getRenderView();
}
