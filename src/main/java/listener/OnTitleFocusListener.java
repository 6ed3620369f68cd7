package listener;

import com.calvemex.android.newhome.model.FirstTitleBean;

/** Focus gained or lost by a first-level title. */
public interface OnTitleFocusListener {
    void onTitleFocusChange(FirstTitleBean.DataBean title, boolean hasFocus);
}
