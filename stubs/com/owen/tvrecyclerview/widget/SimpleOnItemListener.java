// Stand-in for TvRecyclerView's SimpleOnItemListener (com.owen.tvrecyclerview, not served by a
// reachable registry).
package com.owen.tvrecyclerview.widget;

import android.view.View;

/** An OnItemListener that does nothing; override what is needed. */
public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {
    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
