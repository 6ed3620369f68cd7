/*
 * Shows a Vod1Content widget as a wide, short card of 320 by 120 dp, with its pic and title.
 */
package presenter;

import com.calvemex.android.model.Vod1Content;

/** A compact programme card (type 119 rows). */
public class VodCompactPresenter extends CardPresenter {
    public VodCompactPresenter() {
        super(320, 120);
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
