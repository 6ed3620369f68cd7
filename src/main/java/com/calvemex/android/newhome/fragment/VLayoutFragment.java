package com.calvemex.android.newhome.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.model.Vod1Content;
import com.google.gson.Gson;
import com.yby.v10.chaoneng.R;

import app.dns.AppConfig;
import tv.row.VodRowPresenter;

/**
 * A home tab's page: the rows and programme cards of its page JSON (the Vod1Content format the V10
 * pages use); a card opens the VOD detail. AppConfig.panelFocused is true while no card has focus
 * (the page is at its top) and false while the user is among the cards.
 */
public class VLayoutFragment extends Fragment {

    /** The host's callbacks: position 1 = focus goes back to the tab row; a page that cannot be read. */
    public interface OnTypeListener {
        void onReturnToTabs(int position);

        void onLoadError();
    }

    /** Adapter position of the focused card, -1 when none. */
    public int focusPosition = -1;
    /** The view nudged when a key hits the edge of the grid. */
    public View headerView;
    /** Whether the space above the grid (vKong) shows. */
    public boolean topShown;

    private OnTypeListener listener;
    private RecyclerView list;
    private View vKong;
    private CardAdapter adapter;

    public void setListener(OnTypeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vlayout, container, false);
        vKong = view.findViewById(R.id.vKong);
        list = view.findViewById(R.id.list);
        headerView = list;
        topShown = vKong.getVisibility() == View.VISIBLE;
        return view;
    }

    /** Shows the page JSON; borderRes is the focused card's border, typeId the tab's id. */
    public void setData(String json, int borderRes, int typeId) {
        Vod1Content page;
        try {
            page = new Gson().fromJson(json, Vod1Content.class);
        } catch (Exception e) {
            page = null;
        }
        if (page == null || page.getData() == null) {
            listener.onLoadError();
            return;
        }
        adapter = new CardAdapter(borderRes, new CardAdapter.FocusListener() {
            @Override
            public void onCardFocused(int position) {
                focusPosition = position;
                AppConfig.panelFocused = false;
            }

            @Override
            public boolean onCardKey(int position, KeyEvent event) {
                // UP from a card of the first row goes back to the tabs.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN && firstRow(position)) {
                    returnToTabs();
                    return true;
                }
                return false;
            }
        });
        for (Vod1Content.DataBean row : page.getData()) {
            if (row.isShowTitle() && row.getTitle() != null) {
                adapter.items.add(row.getTitle());
            }
            if (row.getWidgets() != null) {
                for (Vod1Content.DataBean.WidgetsBean card : row.getWidgets()) {
                    adapter.items.add(new CardAdapter.Card(card.getTitle(), card.getPic(),
                            () -> new VodRowPresenter(getActivity()).playVod("", card.getSid(), card.getPic(), card.getTitle(), "")));
                }
            }
        }
        list.setLayoutManager(adapter.layoutManager(list));
        list.setAdapter(adapter);
        focusPosition = -1;
        AppConfig.panelFocused = true;
    }

    private boolean firstRow(int position) {
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        int first = 0;
        while (!(adapter.items.get(first) instanceof CardAdapter.Card)) {
            first++;
        }
        return spans.getSpanGroupIndex(position, CardAdapter.COLUMNS) == spans.getSpanGroupIndex(first, CardAdapter.COLUMNS);
    }

    private void returnToTabs() {
        focusPosition = -1;
        AppConfig.panelFocused = true;
        listener.onReturnToTabs(1);
    }

    /** Scrolls the page back to its top and hands focus back to the tabs. */
    public void resetToTop() {
        list.scrollToPosition(0);
        returnToTabs();
    }

    /** The tab row took focus: the page is at its top. */
    public void onTabFocused() {
        list.scrollToPosition(0);
        focusPosition = -1;
        AppConfig.panelFocused = true;
    }

    /** Nothing on this page plays by itself. */
    public void stopAutoPlay() {
    }

    /** A short sideways nudge of view, (from - to) tenths of its width and back. */
    public void animateView(View view, float from, float to) {
        ObjectAnimator.ofFloat(view, "translationX", 0, (from - to) * view.getWidth() / 10f, 0).setDuration(200).start();
    }
}
