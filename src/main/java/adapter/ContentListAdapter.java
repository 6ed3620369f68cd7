/*
 * Lists a day's catch-up programmes as plain text rows, each labelled with the programme's name.
 * LabelListAdapter supplies the row views and the selected-row highlight.
 */
package adapter;

import android.content.Context;

import com.jalderen.model.ItemModel;

import java.util.List;

/** The catch-up screen's list of a day's programmes. */
public class ContentListAdapter extends LabelListAdapter<ItemModel.Data> {

    public ContentListAdapter(Context context, List<ItemModel.Data> items) {
        super(context, items);
    }

    @Override
    protected String label(ItemModel.Data item) {
        return item.getName();
    }
}
