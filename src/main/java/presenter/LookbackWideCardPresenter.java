package presenter;

import com.calvemex.android.model.LiveBackContent;

/** A wide catch-up card: a channel of the hot rows. */
public class LookbackWideCardPresenter extends CardPresenter {
    public LookbackWideCardPresenter() {
        super(240, 135);
    }

    @Override
    String picture(Object item) {
        return ((LiveBackContent.DataBean.WidgetsBean) item).getIcon();
    }

    @Override
    String title(Object item) {
        return ((LiveBackContent.DataBean.WidgetsBean) item).getChannelName();
    }
}
