package presenter;

import com.calvemex.android.model.LiveContent;

/** A small live card: a channel or a category (the category rows). */
public class LiveSmallCardPresenter extends CardPresenter {
    public LiveSmallCardPresenter() {
        super(160, 90);
    }

    @Override
    String picture(Object item) {
        return ((LiveContent.DataBean.WidgetsBean) item).getIcon();
    }

    @Override
    String title(Object item) {
        return ((LiveContent.DataBean.WidgetsBean) item).getName();
    }
}
