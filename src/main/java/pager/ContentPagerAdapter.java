/*
 * Supplies the home pager's pages. setData swaps in the title list and asks the pager to refresh.
 * Each page is a ContentFragment made from its position and its title's id as text.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calvemex.android.newhome.fragment.ContentFragment;
import com.calvemex.android.newhome.model.FirstTitleBean;

import java.util.ArrayList;
import java.util.List;

/** One ContentFragment per first-level title; pages learn they are shown through setUserVisibleHint. */
public class ContentPagerAdapter extends FragmentPagerAdapter {
    private List<FirstTitleBean.DataBean> data = new ArrayList<>();

    public ContentPagerAdapter(FragmentManager fm) {
        // With this behaviour, the adapter calls setUserVisibleHint on pages as the current page
        // changes.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void setData(List<FirstTitleBean.DataBean> data) {
        // The given list is kept as is; the adapter reads from it on later calls.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // For example, a title with id 42 at position 0 gives newInstance(0, "42").
        return ContentFragment.newInstance(position, String.valueOf(data.get(position).getId()));
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
