/*
 * Lists found titles in the related-search popup as text rows and passes the clicked row's adapter
 * position to the listener. The program list is held by reference, so rows reflect the caller's
 * list whenever they are bound.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.model.SearchResModel_Speech;
import com.yby.v10.chaoneng.R;

import java.util.List;

/**
 * Found titles in the related-search popup; a click names the position to the listener.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<SearchResModel_Speech.ResProgram> programs;
    private final Listener listener;

    public SearchAdapter(Context context, List<SearchResModel_Speech.ResProgram> programs, Listener listener) {
        this.context = context;
        this.programs = programs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_vod_title root must be a TextView, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vod_title, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(programs.get(position).getName());
        // The position is read at click time, so it matches the row's current place after moves;
        // the listener is called without a null check and must be non-null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public interface Listener {
        void onItemClick(int position);
    }
}
