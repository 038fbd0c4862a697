/*
 * Shows the apps reported by a system-app service as a paged launcher grid, six columns and up to
 * eighteen apps per page, with one dot per page marking the current page. The view pager is looked
 * up in onCreateView, and its page listener is attached in onViewCreated. Each onStart asks a
 * SysAppService to fetch apps, with this fragment as the callback. Its success callback stores the
 * app list and builds one grid per page. Clicking an item launches that app by package name
 * through the package manager.
 */
package conch.com.launcherTV.a360.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.a360_AppAdapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.view.MyViewPagerAdapter;
import conch.com.launcherTV.pubilc.view.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;

public class ApplianceFragment extends BaseFragment implements OnAppCallback {

    private ViewPager mViewPager;
    private MyViewPagerAdapter adapter;
    private View view;
    /**
     * Taken from the application context when the fragment is constructed, so launches do not
     * depend on the fragment being attached.
     */
    private PackageManager packageManager = DesktopMainApp.getAppCtx().getPackageManager();
    private a360_AppAdapter appAdapter;
    private boolean isgrid = false;
    private ViewGroup group;
    private ImageView imageView;
    private ImageView[] imageViews;
    private List<GridView> mLists;
    /**
     * Replaced wholesale by the success callback and then cut into per-page slices by
     * showViewPagerApp.
     */
    private List<AddAPPItem> appInfos = new ArrayList<>();
    /**
     * Holds the page most recently selected in the pager, updated only by the page listener.
     */
    private int index = 0;
    /**
     * Holds the position of the last selected cell within whichever grid reported it, not an index
     * into the whole app list.
     */
    private int positions;
    int[] pageItemCounts;
    int isframe;
    int PageCount = 0;
    /**
     * Static, so all instances share it; each onStart replaces it with a service bound to the
     * newest fragment.
     */
    static SysAppService service;
    private Handler myHandler = new Handler();

    public static ApplianceFragment newInstance() {
            return  new ApplianceFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.a360_activity_appliance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setListener needs mViewPager, which onCreateView has already assigned before this
        // callback runs.
        super.onViewCreated(view, savedInstanceState);
        LogDog.i("ApplianceFragment-----------onViewCreated");
        isframe = 1;
        setListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogDog.i("ApplianceFragment-----------onCreateView");
        view = inflater.inflate(R.layout.a360_activity_appliance, container, false);
        initViews();
        return view;
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new MyOnPageChanger());
    }

    private void initViews() {
        mViewPager = (ViewPager) view.findViewById(R.id.myviewpager);
        group = (ViewGroup) view.findViewById(R.id.layout_dot);
        ViewPagerScroller scroller = new ViewPagerScroller(getActivity());
        // Duration in milliseconds for a page change.
        scroller.setScrollDuration(800);//set viewpage scrolling speed
        scroller.initViewPagerScroll(mViewPager);
    }

    class MyOnPageChanger implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // The current page's dot gets the focused drawable, and every other dot is reset to
            // unfocused, so exactly one dot shows as focused. It relies on imageViews having one
            // entry per page.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.a360_goods_indicator_focused);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.a360_goods_indicator_unfocused);
                }
            }
            index = arg0;
            LogDog.i("tester当前在第" + index + "页");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public void getSysAppSuccess(List<AddAPPItem> appInfos, final List<String> pkgList) {
        // Must be stored before showViewPagerApp runs, because the page slices are taken from this
        // list while the page count comes from pkgList.
        this.appInfos = appInfos;
        showViewPagerApp(pkgList);

    }

    @Override
    public void getSysAppFailure() {

    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> appInfos, List<String> pkgList) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // A new service per start means the app list is reloaded each time the fragment becomes
        // visible.
        service = new SysAppService(this);
        service.getSysApp();
    }

    public void showViewPagerApp(final List<String> pkgList) {
        int count = pkgList.size();
        // Page count is the ceiling of count / 18. For example, 40 packages give 40 / 18 = 2 with
        // remainder 4, so 3 pages. Zero packages give no pages, no grids and no dots.
        PageCount = (count / 18);
        int i = count % 18;
        if (i != 0)
            PageCount += 1;
        pageItemCounts = new int[PageCount];
        mLists = new ArrayList<>();
        LogDog.d("-=-==--==-=--=-=PageCount:" + PageCount);
        for (int j = 0; j < PageCount; j++) {
            final MGridView gv = new MGridView(getActivity());
            gv.setHorizontalSpacing(5);
            gv.setVerticalSpacing(5);
            gv.setSelector(R.drawable.a360_his_grid_item_bg);
            int start = j * 18;
            int end = start + 18;
            // The last page is shorter. With 40 apps, page 2 starts at 36 and its end of 54 is
            // capped to 40, so it holds 4 apps.
            if (end >= appInfos.size()) {
                end = appInfos.size();
            }
            LogDog.d("-=-==--==-=--=-=start:" + start + "     end:" + end);
            // subList is a view backed by appInfos, so each page adapter reads from the stored
            // list rather than from a copy.
            List<AddAPPItem> tpps = appInfos.subList(start, end);
            appAdapter = new a360_AppAdapter(getActivity(), tpps);
            gv.setClipChildren(false);
            gv.setClipToPadding(false);
            gv.setAdapter(appAdapter);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);

            gv.setNumColumns(6);
            appAdapter.notifyDataSetChanged();
            gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LogDog.d("-=-==--==-=--=-=start:" + position);
                    positions = position;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogDog.d("--==---===-=-=positions:" + position);
                    // The item is read from the grid's own adapter, so position is relative to
                    // this page's slice.
                    final AddAPPItem appInfo = (AddAPPItem) gv.getAdapter().getItem(position);
                    if (appInfo == null) {
                        return;
                    }
                    String packageName = appInfo.packageName;
                    LogDog.d("-=-=--=-==-=-=-=-=-=-=packageName:" + packageName);
                    if (packageName != null) {
                        launchAppFromPackage(packageName);
                    }
                }
            });

            mLists.add(gv);
        }

        // The dots and the pager adapter are built inside runOnUiThread because they touch views.
        // The grids above are created before this, so mLists is complete when the adapter receives
        // it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps the dot row from growing each time the app list is reloaded
                // on a later onStart.
                group.removeAllViews();
                imageViews = new ImageView[PageCount];
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 0, 0, 0);
                for (int j = 0; j < PageCount; j++) {
                    imageView = new ImageView(DesktopMainApp.getAppCtx());
                    // These 5 by 5 size params are replaced by params when the dot is added to the
                    // group below.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
                    imageViews[j] = imageView;
                    //默认选中第一张图片
                    if (j == 0) {
                        imageViews[j].setBackgroundResource(R.drawable.a360_goods_indicator_focused);
                    } else {
                        imageViews[j].setBackgroundResource(R.drawable.a360_goods_indicator_unfocused);
                    }
                    group.addView(imageViews[j], params);
                }
                adapter = new MyViewPagerAdapter(getActivity(), mLists);
                mViewPager.setAdapter(adapter);
            }
        });

    }

    /**
     * Any exception from looking up or starting the launch intent is caught and logged, so a
     * package that cannot be launched leaves the launcher running.
     */
    public void launchAppFromPackage(String packageName) {
        try {
            startActivity(packageManager.getLaunchIntentForPackage(packageName));

        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
        }
    }

}
