/*
 * Feeds a ViewPager one prebuilt GridView per page from the given list. A page's GridView is added
 * to the container when the pager shows it and removed when the pager drops it, and the same
 * objects are reused each time.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * ViewPager适配器：每页一个app网格(GridView)。
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private List<? extends GridView> mLists;

    public MyViewPagerAdapter(List<? extends GridView> mLists) {
        this.mLists = mLists;
    }

    public MyViewPagerAdapter(Context context, List<GridView> mLists) {
        this(mLists);
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gv = mLists.get(position);
        // A GridView can have only one parent; destroyItem removes it before it is added again.
        container.addView(gv);
        return gv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
