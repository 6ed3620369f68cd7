/*
 * Shows a Vod1Content widget as a 560 by 240 dp banner. The pic is the picture and the title is
 * the caption.
 */
package presenter;

import com.calvemex.android.model.Vod1Content;

/** A banner programme card (type 115 rows). */
public class VodBannerPresenter extends CardPresenter {
    public VodBannerPresenter() {
        super(560, 240);
    }

    @Override
    String picture(Object item) {
        // Any item that is not a WidgetsBean makes this cast throw.
        return ((Vod1Content.DataBean.WidgetsBean) item).getPic();
    }

    @Override
    String title(Object item) {
        return ((Vod1Content.DataBean.WidgetsBean) item).getTitle();
    }
}
