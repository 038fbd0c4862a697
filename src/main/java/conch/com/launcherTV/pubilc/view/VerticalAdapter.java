package conch.com.launcherTV.pubilc.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import conch.com.launcherTV.pubilc.MGridView;

/**
 * VerticalViewPager适配器：每页一个app网格(MGridView)。
 */
public class VerticalAdapter extends PagerAdapter {
    private List<MGridView> mLists;

    public VerticalAdapter(List<MGridView> mLists) {
        this.mLists = mLists;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MGridView gv = mLists.get(position);
        container.addView(gv);
        return gv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
