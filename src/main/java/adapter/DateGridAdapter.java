package adapter;

import android.content.Context;

import com.jalderen.model.DateModel;

import java.util.List;

/** The catch-up screen's list of the catch-up dates. */
public class DateGridAdapter extends LabelListAdapter<DateModel> {

    public DateGridAdapter(Context context, List<DateModel> items) {
        super(context, items);
    }

    @Override
    protected String label(DateModel item) {
        return item.getDate();
    }
}
