package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.live.palyer.model.Model_LiveProgram;

import java.util.List;

/**
 * The live player's channel list: "number  name", the playing channel highlighted, favourites starred.
 * It shows the caller's list object, so the caller's changes appear after refresh.
 */
public class ProgramAdapter extends BaseAdapter {
    private final Context context;
    private final List<Model_LiveProgram> items;
    private String currentOrder;
    private List<Model_LiveProgram> favorites;
    private int selectedPosition = -1;
    private int focusPosition = -1;

    public ProgramAdapter(Context context, List<Model_LiveProgram> items, String currentOrder,
                          List<Model_LiveProgram> favorites) {
        this.context = context;
        this.items = items;
        this.currentOrder = currentOrder;
        this.favorites = favorites;
    }

    public void refresh(String currentOrder, List<Model_LiveProgram> favorites) {
        this.currentOrder = currentOrder;
        this.favorites = favorites;
        notifyDataSetChanged();
    }

    /** The chosen row (the classify id is the list it belongs to; the row marks it either way). */
    public void setSelected(int position, int classifyId) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The row to highlight while the list is unfocused; -1 for none. */
    public void setFocusPosition(int position) {
        focusPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : LiveRows.row(context);
        Model_LiveProgram program = items.get(position);
        row.setText(program.getOrder() + "  " + program.getDname() + (isFavorite(program) ? "  \u2605" : ""));
        boolean marked = program.getOrder().equals(currentOrder) || position == focusPosition;
        row.setTextColor(marked ? LiveRows.MARKED : Color.WHITE);
        return row;
    }

    private boolean isFavorite(Model_LiveProgram program) {
        if (favorites != null) {
            for (Model_LiveProgram favorite : favorites) {
                if (favorite.getId().equals(program.getId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
