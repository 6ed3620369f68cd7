/*
 * Shows a catch-up group as a 160 by 90 dp card. The icon is the picture and the class name is the
 * title.
 */
package presenter;

import com.calvemex.android.model.LiveBackContent;

/** A small catch-up card: a group (the category rows). */
public class LookbackSmallCardPresenter extends CardPresenter {
    public LookbackSmallCardPresenter() {
        // 160 by 90 dp keeps a 16:9 shape.
        super(160, 90);
    }

    @Override
    String picture(Object item) {
        return ((LiveBackContent.DataBean.WidgetsBean) item).getIcon();
    }

    @Override
    String title(Object item) {
        return ((LiveBackContent.DataBean.WidgetsBean) item).getClassName();
    }
}
