/*
 * Feeds a horizontal RecyclerView strip of programme-guide entries, each a focusable live-player
 * text row reading "HH:mm name". updateData swaps the list and redraws every row. Clicks and focus
 * gains go to the listener set through setItemListener as adapter positions. The listener may be
 * null or set after binding, because the lambdas read the field only when they fire.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.live.palyer.model.Model_EPG_list;

import java.util.List;

/**
 * The catch-up bar's horizontal programme strip: "HH:mm name" items that report clicks and focus.
 */
public class EpgStripAdapter extends RecyclerView.Adapter<EpgStripAdapter.Holder> {
    private final Context context;
    private List<Model_EPG_list.EpglistBean> items;
    private EpgItemListener listener;

    public EpgStripAdapter(Context context, List<Model_EPG_list.EpglistBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(EpgItemListener listener) {
        this.listener = listener;
    }

    public void updateData(List<Model_EPG_list.EpglistBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView item = LiveRows.row(context);
        // Replaces the AbsListView params that LiveRows.row sets, since RecyclerView needs its own
        // LayoutParams type; wrap-content width lets items sit side by side in the horizontal
        // strip.
        item.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        item.setFocusable(true);
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Model_EPG_list.EpglistBean item = items.get(position);
        // The start time is cut to "HH:mm" by LiveRows.clock; a time it cannot split yields an
        // empty clock, leaving just a leading space before the name.
        holder.text.setText(LiveRows.clock(item.getStartime()) + " " + item.getName());
        holder.text.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the click happens, not captured at bind time, so it
                // follows items moved since binding; it can be NO_POSITION (-1) while a change is
                // pending.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.text.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && listener != null) {
                listener.onItemFocus(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so updateData(null) shows an empty strip.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public interface EpgItemListener {
        void onItemClick(int position);

        void onItemFocus(int position);
    }
}
