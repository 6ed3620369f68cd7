/*
 * Backs the homes' history and favourites grid: each card gets the entry's title and its logo,
 * loaded with Glide. A click starts VOD playback through a new VodRowPresenter with the entry's
 * language, source id, logo, name and password. Cards take focus only in history mode, which
 * setHistoryMode switches before redrawing everything. A focused card wears the border drawable
 * and reports its adapter position to the listener. getData returns the caller's own list object.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvemex.android.newhome.model.ItemEntryBean;
import com.yby.v10.chaoneng.R;

import java.util.List;

import tv.row.VodRowPresenter;

/**
 * The homes' history and favourites grid: one card per programme (picture and title); a card
 * opens the programme's VOD detail and tells the listener when it takes focus.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemListener {
        void onItemFocused(int position);

        void onItemDeleted(int focusPosition, int focusType);
    }

    private final List<ItemEntryBean> data;
    private final Context context;
    private final OnItemListener listener;
    private final int borderRes;
    private boolean historyMode;

    public HistoryAdapter(List<ItemEntryBean> data, Context context, OnItemListener listener, int borderRes) {
        this.data = data;
        this.context = context;
        this.listener = listener;
        this.borderRes = borderRes;
    }

    /** On: the cards take focus, so the D-pad can walk the grid. */
    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
        notifyDataSetChanged();
    }

    public List<ItemEntryBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough here, because the card's views are looked up by id on
        // each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_card, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemEntryBean item = data.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_card)).setText(item.getTitle());
        Glide.with(context).load(item.getLogo()).into((ImageView) view.findViewById(R.id.iv_card));
        // Every bind applies the current mode, which is why setHistoryMode notifies a full
        // data-set change: all shown cards are rebound with the new focusability.
        view.setFocusable(historyMode);
        view.setOnClickListener(v -> new VodRowPresenter(context).playVod(item.getLanguage(), item.getSourceId(), item.getLogo(),
                item.getName(), item.getDspPassword()));
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // Resource 0 clears the background, so only the card holding focus shows borderRes.
            v.setBackgroundResource(hasFocus ? borderRes : 0);
            if (hasFocus) {
                // The listener is called without a null check, so it must be non-null; the
                // position is read when focus arrives.
                listener.onItemFocused(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
