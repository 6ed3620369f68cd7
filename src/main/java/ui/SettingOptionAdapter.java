/*
 * Lists the setting options as fixed-width text rows and marks one of them through the view's
 * selected state. setDatas replaces the list and setSelectedPosition stores an index; neither
 * notifies RecyclerView, so the caller must call a notify method before the rows redraw. Each bind
 * sets the row's text to the option's name and its selected flag from comparing the position with
 * selectedPosition.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvemex.android.model.BTParameter.DlcnfDTO;
import com.yby.v10.chaoneng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen's option list: one row per option, showing its name, the selected one
 * marked.
 */
public class SettingOptionAdapter extends RecyclerView.Adapter<SettingOptionAdapter.Holder> {
    private final Context context;
    private final int itemWidth;
    /**
     * The list starts empty so that getItemCount is 0 before setDatas is called.
     */
    private List<DlcnfDTO> datas = new ArrayList<>();
    /**
     * -1 matches no position, so no row is marked until a selection is set.
     */
    private int selectedPosition = -1;

    public SettingOptionAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void setDatas(List<DlcnfDTO> datas) {
        // The list is kept as given, not copied, so later changes to it show up at the next bind.
        this.datas = datas;
    }

    public DlcnfDTO getItem(int position) {
        return datas.get(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting_option, parent, false);
        view.getLayoutParams().width = itemWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(datas.get(position).getName());
        // The flag is written on every bind, true or false, so a recycled view never keeps an
        // earlier row's mark.
        holder.name.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The inflated root of item_setting_option is used directly as the TextView.
            name = (TextView) itemView;
        }
    }
}
