/*
 * Shows a second-level class as a 260 by 150 dp card. Its pic is the picture and its name is the
 * title.
 */
package presenter;

import com.calvemex.android.model.Vod1Content;

/** A landscape second-level class card (type 117 rows). */
public class VodLandscapePresenter extends CardPresenter {
    public VodLandscapePresenter() {
        super(260, 150);
    }

    @Override
    String picture(Object item) {
        // Unlike the programme presenters, this one casts to WidgetsBean2, so it only accepts
        // class items.
        return ((Vod1Content.DataBean.WidgetsBean2) item).getPic();
    }

    @Override
    String title(Object item) {
        return ((Vod1Content.DataBean.WidgetsBean2) item).getName();
    }
}
