/*
 * Shows a Vod1Content widget as a 200 by 150 dp card with its pic and title.
 */
package presenter;

import com.calvemex.android.model.Vod1Content;

/** A programme card (type 118 rows). */
public class VodCardPresenter extends CardPresenter {
    public VodCardPresenter() {
        super(200, 150);
    }

    @Override
    String picture(Object item) {
        // Items must be WidgetsBean; any other type makes the cast throw.
        return ((Vod1Content.DataBean.WidgetsBean) item).getPic();
    }

    @Override
    String title(Object item) {
        return ((Vod1Content.DataBean.WidgetsBean) item).getTitle();
    }
}
