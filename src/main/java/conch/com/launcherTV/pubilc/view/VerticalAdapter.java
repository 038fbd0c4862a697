/*
 * Supplies the vertical pager with MGridView pages, passing the list unchanged to the
 * MyViewPagerAdapter constructor.
 */
package conch.com.launcherTV.pubilc.view;

import java.util.List;

import conch.com.launcherTV.pubilc.MGridView;

/**
 * VerticalViewPager适配器：每页一个app网格(MGridView)。
 */
public class VerticalAdapter extends MyViewPagerAdapter {

    public VerticalAdapter(List<MGridView> mLists) {
        super(mLists);
    }
}
