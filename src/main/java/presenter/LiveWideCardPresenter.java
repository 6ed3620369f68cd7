package presenter;

import com.calvemex.android.model.LiveContent;

/** A wide live card: a channel of the history and favourite rows. */
public class LiveWideCardPresenter extends CardPresenter {
    public LiveWideCardPresenter() {
        super(240, 135);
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
