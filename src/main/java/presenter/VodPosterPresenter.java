/*
 * Shows a Vod1Content widget as a 180 by 260 dp poster, taller than wide, with its pic and title.
 */
package presenter;

import com.calvemex.android.model.Vod1Content;

/** A poster programme card (type 116 rows). */
public class VodPosterPresenter extends CardPresenter {
    public VodPosterPresenter() {
        super(180, 260);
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
