/*
 * Binds one page of episode titles into fixed-width grid cells, colouring the cell whose title
 * equals the playing title orange and the rest white. While attached to a RecyclerView, it watches
 * every focus change in the window's view tree. On each change it reports whether the grid now
 * holds focus, so the listener hears both entry and exit. setDatas and setPlayingTitle only store
 * values; cells show them when they are next bound.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yby.v10.chaoneng.R;

import episode.EpisodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The episode grid of one page; the playing episode's title is orange. The FocusListener hears
 * when focus enters or leaves the grid.
 */
public class EpisodeAdapter<T extends EpisodeGroup> extends RecyclerView.Adapter<EpisodeAdapter.Holder> {
    private final Context context;
    private final int itemWidth;
    private final FocusListener focusListener;
    private List<T> datas = new ArrayList<>();
    private String playingTitle;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusWatcher;

    public EpisodeAdapter(Context context, int itemWidth, FocusListener focusListener) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.focusListener = focusListener;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public void setPlayingTitle(String title) {
        playingTitle = title;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Fires on any focus move in the window, not just inside the grid, so the listener can be
        // called many times in a row with the same value.
        focusWatcher = (oldFocus, newFocus) -> focusListener.onFocusChanged(recyclerView.hasFocus());
        recyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusWatcher);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Unregisters the watcher when the adapter is detached. Otherwise the tree observer would
        // keep calling the listener for a grid that no longer uses this adapter.
        recyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusWatcher);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vod_title, parent, false);
        // Overrides the inflated layout's width so every cell has the width given to the
        // constructor.
        view.getLayoutParams().width = itemWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String title = datas.get(position).getTitle();
        holder.title.setText(title);
        // Titles are compared with equals on the item's title, so each item's title must be
        // non-null; a null playingTitle leaves every cell white.
        holder.title.setTextColor(context.getResources().getColor(
                title.equals(playingTitle) ? R.color.color_FFA54F : R.color.white));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface FocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final AppCompatTextView title;

        Holder(View itemView) {
            super(itemView);
            // The title view is found with a library's R id, so item_vod_title must contain a view
            // with that id.
            title = itemView.findViewById(com.owen.R.id.title);
        }
    }
}
