/*
 * Binds the episode page ranges into fixed-width cells and marks the cell at selectedPosition as
 * activated, so the layout's state drawables can show which page is open. setDatas and
 * setSelectedPosition only store values without notifying, so the menu reflects them when rows are
 * next bound. selectedPosition starts at 0, so the first page is marked until another is set.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yby.v10.chaoneng.R;

import episode.EpisodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The episode page menu ("1-10", "11-20", ...); the selected page is marked activated.
 */
public class EpisodeMenuAdapter<T extends EpisodeGroup> extends RecyclerView.Adapter<EpisodeMenuAdapter.Holder> {
    private final Context context;
    private final int itemWidth;
    private List<T> datas = new ArrayList<>();
    private int selectedPosition;

    public EpisodeMenuAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vod_title, parent, false);
        // A fixed width from the constructor replaces the inflated layout's width, so all page
        // cells line up evenly.
        view.getLayoutParams().width = itemWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(datas.get(position).getTitle());
        // Uses the activated state rather than focus or selection, so the mark stays on the open
        // page while D-pad focus moves elsewhere.
        holder.itemView.setActivated(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final AppCompatTextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(com.owen.R.id.title);
        }
    }
}
