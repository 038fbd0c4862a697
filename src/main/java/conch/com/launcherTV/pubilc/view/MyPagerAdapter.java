/*
 * Pages a fixed array of fragments and uses the title array only for the page count.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragmentList;

    private String[] list_Title;
    private Context context;

    public MyPagerAdapter(FragmentManager fm, Context context, Fragment[] fragmentList, String[] list_Title) {

        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;

        this.list_Title = list_Title;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions run from 0 to list_Title.length - 1, so fragmentList must be at least as long
        // as the title array; for example, three titles need three fragments.
        return fragmentList[position];
    }

    @Override
    public int getCount() {

        return list_Title.length;
    }



    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Stays null if the superclass throws. The exception is printed and null is returned to
        // the pager.
        Object obj = null;
        Fragment fragment;

        try {
            fragment = (Fragment) super.instantiateItem(container, position);
            obj = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
