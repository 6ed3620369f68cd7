/*
 * Adapts search results to a grid of cells, each showing the result's name and its image, loaded
 * through ImageLoader with default request options. setSelectedPosition stores one position and
 * redraws every cell. The cell at that position gets the border background and all others get
 * none; -1, the starting value, marks none. The results list is the caller's object and is read on
 * every call.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.calvemex.android.model.SearchResModel_Speech.ResProgram;
import com.yby.v10.chaoneng.R;

import java.util.List;

import app.image.ImageLoader;

/**
 * The search results grid: a cell per result with its image and name; the selected cell has the
 * border drawable.
 */
public class ResultGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ResProgram> results;
    private final int border;
    private int selectedPosition = -1;

    public ResultGridAdapter(Activity activity, List<ResProgram> results, int border) {
        this.activity = activity;
        this.results = results;
        this.border = border;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; its name, image and background are all reset below for
        // the new position.
        View cell = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_search_result, parent, false);
        ResProgram program = results.get(position);
        ((TextView) cell.findViewById(R.id.tv_result_name)).setText(program.getName());
        ImageLoader.loadInto(activity, program.getImage(), cell.findViewById(R.id.iv_result_image),
                new RequestOptions());
        // The background is set for every cell, not only the selected one, so a recycled cell
        // drops any border left from its previous position.
        cell.setBackgroundResource(position == selectedPosition ? border : 0);
        return cell;
    }
}
