/*
 * Picks the leanback row presenter for each item of the page by looking at the card presenter its
 * row uses. A Footer gets a blank 60-pixel spacer. For a ListRow, the row adapter is asked for its
 * presenter: live cards map to LiveRowPresenter, look-back cards to LiveBackRowPresenter,
 * VodLandscapePresenter cards to SecondLevelRowPresenter, and anything else to VodRowPresenter.
 * The four row presenters are created once in the constructor and shared by every row of their
 * kind.
 */
package row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.calvemex.android.newhome.model.Footer;

import presenter.LiveSmallCardPresenter;
import presenter.LiveWideCardPresenter;
import presenter.LookbackSmallCardPresenter;
import presenter.LookbackWideCardPresenter;
import presenter.VodLandscapePresenter;
import tv.row.LiveBackRowPresenter;
import tv.row.LiveRowPresenter;
import tv.row.SecondLevelRowPresenter;
import tv.row.VodRowPresenter;

/** Picks a page row's presenter by the card presenter of the row: live, catch-up, second-level or programme. */
public class ClassifyPresenter extends PresenterSelector {
    private final Presenter liveRow, liveBackRow, secondLevelRow, vodRow;
    private final Presenter footer = new Presenter() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = new View(parent.getContext());
            // The 60 is in pixels, not dp, so the spacer's visible height varies with screen
            // density.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    };

    public ClassifyPresenter(Context context) {
        liveRow = new LiveRowPresenter(context);
        liveBackRow = new LiveBackRowPresenter(context);
        secondLevelRow = new SecondLevelRowPresenter(context);
        vodRow = new VodRowPresenter(context);
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof Footer) {
            return footer;
        }
        // Any item that is neither a Footer nor a ListRow fails this cast with ClassCastException.
        // Passing null works only while the row's selector ignores the item, as leanback's
        // SinglePresenterSelector does.
        Presenter card = ((ListRow) item).getAdapter().getPresenter(null);
        if (card instanceof LiveWideCardPresenter || card instanceof LiveSmallCardPresenter) {
            return liveRow;
        }
        if (card instanceof LookbackWideCardPresenter || card instanceof LookbackSmallCardPresenter) {
            return liveBackRow;
        }
        // This is the fallback: a row of any other card presenter is shown as a VodRowPresenter
        // row.
        return card instanceof VodLandscapePresenter ? secondLevelRow : vodRow;
    }

    @Override
    public Presenter[] getPresenters() {
        // Leanback builds its view types from this array, so it has to include every presenter
        // getPresenter can return, the footer included.
        return new Presenter[]{liveRow, liveBackRow, secondLevelRow, vodRow, footer};
    }
}
