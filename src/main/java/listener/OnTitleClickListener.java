package listener;

import com.calvemex.android.newhome.model.FirstTitleBean;

/** A click on a first-level title. */
public interface OnTitleClickListener {
    void onTitleClick(FirstTitleBean.DataBean title);
}
