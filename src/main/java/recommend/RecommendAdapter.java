/*
 * Shows each recommended title as a fixed-width text row and opens the video screen for the title
 * that is clicked. onCreateViewHolder inflates item_vod_title and forces its width, and
 * onBindViewHolder writes the item's name into the row, which is itself a TextView. The click
 * listener is set each time a row is attached to the window. It looks the item up by the row's
 * position at click time, wraps the item's id, name and picture in a VodProgram, and starts
 * BaseVideoViewActivity with it.
 */
package recommend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.player.BaseVideoViewActivity;
import com.ev.player.model.VodProgram;
import com.kk.taurus.playerbase.entity.VodBean;
import com.yby.v10.chaoneng.R;

import java.util.List;

/**
 * The recommended titles under the detail; a click opens that title's detail.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<VodBean.DataBean> items;
    private final int itemWidth;

    public RecommendAdapter(Context context, List<VodBean.DataBean> items, Object unused, int itemWidth) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vod_title, parent, false);
        // This replaces whatever width the layout declares, so every row is itemWidth pixels wide.
        // The params are already set here because inflating with a parent and attachToRoot false
        // builds them from that parent.
        view.getLayoutParams().width = itemWidth;
        // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is abstract;
        // the row's text is reached later through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getName());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // TvRecyclerView's item listener is not set on this list: the click opens the title here.
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not when the listener is set, so the
            // item matches the row's current place in the list.
            VodBean.DataBean item = items.get(holder.getAdapterPosition());
            Intent intent = new Intent(context, BaseVideoViewActivity.class);
            // The id is turned into text with String.valueOf, and the last two VodProgram fields
            // are passed as empty strings.
            intent.putExtra("intent_param1", new VodProgram(String.valueOf(item.getId()), item.getName(), item.getPic(), "", ""));
            // "isAuto" goes as the string "0", not as a boolean, so the receiving screen has to
            // read it as a String extra.
            intent.putExtra("isAuto", "0");
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
