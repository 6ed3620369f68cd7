/*
 * Shows each word of a title's name as a non-focusable text tag in a RecyclerView. setKeyNames
 * replaces the list without notifying, so tags change only when rows are next bound. The list
 * starts empty.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.model.KeyName;
import com.yby.v10.chaoneng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of a title's name, shown as tags in the related-search popup.
 */
public class KeyNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<KeyName> keyNames = new ArrayList<>();

    public void setKeyNames(List<KeyName> keyNames) {
        this.keyNames = keyNames;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item_vod_title root must be a TextView, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vod_title, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(keyNames.get(position).getName());
        // The tags cannot take focus, so D-pad navigation passes over them.
        holder.itemView.setFocusable(false);
    }

    @Override
    public int getItemCount() {
        return keyNames.size();
    }
}
