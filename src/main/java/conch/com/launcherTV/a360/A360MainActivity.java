/*
 * Shows four pages in a ViewPager, and the visible page follows focus or a click on the matching
 * title in the title row. The activity owns the one FocusBorder that the pages fetch through
 * getFocusBorder. The static addclick asks SysAppService for the installed apps, with this
 * activity as the callback, and getSysAppSuccess shows them in a picker dialog on the UI thread.
 * Picking an app adds its package to the stored "RecommendApp" list, finds the app's tile in the
 * home grid or appends one, and passes that position to HomeFragment.
 */
package conch.com.launcherTV.a360;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.a360.fragment.ApplianceFragment;
import conch.com.launcherTV.a360.fragment.BaseFragment;
import conch.com.launcherTV.a360.fragment.HomeFragment;
import conch.com.launcherTV.a360.fragment.SettingFragment;
import conch.com.launcherTV.a360.fragment.ShopFragment;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.a360_Add_Adapter;
import conch.com.launcherTV.pubilc.focus.FocusBorder;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.view.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen of launcher360 and launcherallwinner360: a title row over a pager of the home,
 * appliance, shop and setting pages. The home page's "+" tile opens the app picker here.
 */
public class A360MainActivity extends FragmentActivity implements OnAppCallback, BaseFragment.FocusBorderHelper {
    /**
     * Set in onCreate so the static addclick can reach the current activity; it stays null until
     * the first onCreate has run.
     */
    private static A360MainActivity instance;
    private ViewPager a360_pager;
    private LinearLayout a360_titles;
    private Dialog addDialog;
    private FocusBorder mFocusBorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a360_activity_main);
        instance = this;
        // One border for every page: white, 4dp wide, with a 7dp white shadow. animDuration 0
        // makes it jump to the new view instead of sliding there.
        mFocusBorder = new FocusBorder.Builder()
                .asColor()
                .borderColor(ContextCompat.getColor(this, R.color.white))
                .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 4f)
                .shadowColor(ContextCompat.getColor(this, R.color.white))
                .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 7f)
                .animDuration(0)
                .build(this);
        a360_titles = (LinearLayout) findViewById(R.id.a360_titles);
        a360_pager = (ViewPager) findViewById(R.id.a360_pager);
        Fragment[] fragments = {HomeFragment.newInstance(), ApplianceFragment.newInstance(),
                ShopFragment.newInstance(), SettingFragment.newInstance()};
        String[] titles = getResources().getStringArray(R.array.a360_titles);
        a360_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), this, fragments, titles));
        // The loop counts the title row's children, not the titles array, so the layout decides
        // how many titles there are. Each child must be a TextView, and titles must have at least
        // as many entries as there are children.
        for (int i = 0; i < a360_titles.getChildCount(); i++) {
            // Copied into a final local because the anonymous listeners capture it; title child i
            // always selects pager page i.
            final int page = i;
            TextView title = (TextView) a360_titles.getChildAt(i);
            title.setText(titles[i]);
            title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // D-pad focus landing on a title is enough to switch the page, so pages change
                    // while the user browses the row without pressing OK.
                    if (hasFocus) {
                        a360_pager.setCurrentItem(page);
                    }
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a360_pager.setCurrentItem(page);
                }
            });
        }
    }

    @Override
    public FocusBorder getFocusBorder() {
        return mFocusBorder;
    }

    /**
     * The home page's "+" tile: loads the installed apps, then shows them to pick one. The pages
     * built their own services later, so this one is made here to get the answer.
     */
    public static void addclick() {
        new SysAppService(instance).getSysApp();
    }

    @Override
    public void getSysAppSuccess(final List<AddAPPItem> appInfoList, List<String> pkgList) {
        // runOnUiThread moves the dialog work to the UI thread, whichever thread SysAppService
        // calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAddDialog(appInfoList);
            }
        });
    }

    private void showAddDialog(final List<AddAPPItem> apps) {
        final GridView grid = new GridView(this);
        // Five columns of app tiles, in the order SysAppService delivered them.
        grid.setNumColumns(5);
        grid.setAdapter(new a360_Add_Adapter(apps));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddAPPItem item = apps.get(position);
                // Read, modify and save of the stored package list. A missing list starts out
                // empty, and a package that is already present is not added again, so the list
                // never holds a duplicate.
                List<String> pkgs = (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
                if (pkgs == null) {
                    pkgs = new ArrayList<>();
                }
                if (!pkgs.contains(item.packageName)) {
                    pkgs.add(item.packageName);
                    LocalShare.getInstance().saveAppObject("RecommendApp", pkgs);
                }
                // addDialog is the field assigned below before the dialog is shown, so it is
                // already set by the time any tile can be clicked.
                addDialog.dismiss();
                // focus the app's tile, added after the last one if it has none (the stored list also counts
                // apps that were not installed when the home was built)
                GridView home = (GridView) findViewById(R.id.gv_classify);
                int pos = 0;
                AddAPPItem tile;
                // Walks adapter positions from 0 and compares each tile to the picked item with
                // equals, stopping at the first match or when getItem returns null. For example,
                // with tiles A, B, C and C picked, pos ends at 2.
                while ((tile = (AddAPPItem) home.getAdapter().getItem(pos)) != null && !item.equals(tile)) {
                    pos++;
                }
                if (tile == null) {
                    HomeFragment.notifyData(item);
                }
                // pos is the index of the matched tile, or the index just past the last tile when
                // the item was appended.
                HomeFragment.isFrag(pos);
            }
        });
        // Kept in a field so the grid's click handler, which runs later, can dismiss it.
        addDialog = new Dialog(this, R.style.MenuDialog);
        addDialog.setContentView(grid);
        addDialog.show();
    }

    @Override
    public void getSysAppFailure() {
    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> appInfoList, List<String> pkgList) {
    }
}
