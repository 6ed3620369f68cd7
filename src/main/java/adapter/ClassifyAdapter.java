package adapter;

import android.content.Context;

import com.live.palyer.model.Model_Classify;

import java.util.List;

/**
 * The live player's category list; while the list is unfocused the current category is highlighted.
 */
public class ClassifyAdapter extends TextRowAdapter<Model_Classify> {

    public ClassifyAdapter(Context context, List<Model_Classify> items, int selectedIndex) {
        super(context, items);
        this.focusPosition = selectedIndex;
    }

    @Override
    protected String label(Model_Classify item) {
        return item.getClassify();
    }
}
