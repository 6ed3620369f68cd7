/*
 * Drives a RecyclerView whose items list mixes row-title strings and Card objects. Callers fill
 * items, then install layoutManager's grid and this adapter. The item's type decides everything: a
 * String gets view type 0, the title layout and all COLUMNS spans, while anything else is cast to
 * Card and takes one span. Focus and key events on cards go to the FocusListener with the holder's
 * current adapter position, which counts titles as well as cards.
 */
package com.calvemex.android.newhome.fragment;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yby.v10.chaoneng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the homes' fragments in a grid: a row title (a String) spans the row, a Card takes
 * one cell. A card shows its picture and title, wears the border drawable while focused and runs
 * its action on click.
 */
class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Example: a title followed by eight cards fills three grid rows: the title, six cards, then
     * two.
     */
    static final int COLUMNS = 6;

    static class Card {
        final String title;
        final String pic;
        /**
         * Run on click with no null check, so every Card needs an action.
         */
        final Runnable action;

        Card(String title, String pic, Runnable action) {
            this.title = title;
            this.pic = pic;
            this.action = action;
        }
    }

    /**
     * Only onCardFocused is required. onCardKey defaults to not consuming the key, so normal focus
     * navigation proceeds.
     */
    interface FocusListener {
        void onCardFocused(int position);

        /** A key on the card at position; true when it was used. */
        default boolean onCardKey(int position, KeyEvent event) {
            return false;
        }
    }

    /**
     * Filled directly by callers. Changes made after setAdapter only show after a notify call.
     */
    final List<Object> items = new ArrayList<>();
    private final int borderRes;
    private final FocusListener focusListener;

    CardAdapter(int borderRes, FocusListener focusListener) {
        this.borderRes = borderRes;
        this.focusListener = focusListener;
    }

    /** A grid layout where titles take the whole row. */
    GridLayoutManager layoutManager(RecyclerView list) {
        GridLayoutManager manager = new GridLayoutManager(list.getContext(), COLUMNS);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items must be String or Card: anything that is not a String takes one cell and
                // is cast to Card when bound.
                return items.get(position) instanceof String ? COLUMNS : 1;
            }
        });
        return manager;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The title layout's root must be a TextView, because the bind step casts itemView to one.
        int layout = viewType == 0 ? R.layout.item_home_row_title : R.layout.item_home_card;
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            ((TextView) holder.itemView).setText((String) item);
            return;
        }
        Card card = (Card) item;
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_card)).setText(card.title);
        Glide.with(view.getContext()).load(card.pic).into((ImageView) view.findViewById(R.id.iv_card));
        // Listeners are set again on every bind, so a recycled view always acts for the card now
        // bound to it.
        view.setOnClickListener(v -> card.action.run());
        // The position is read when the event fires, not at bind time, so it stays correct after
        // items shift. During a layout change it can be RecyclerView.NO_POSITION (-1).
        view.setOnKeyListener((v, keyCode, event) -> focusListener.onCardKey(holder.getAdapterPosition(), event));
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // Resource 0 clears the background, removing the border when focus leaves.
            v.setBackgroundResource(hasFocus ? borderRes : 0);
            if (hasFocus) {
                focusListener.onCardFocused(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
