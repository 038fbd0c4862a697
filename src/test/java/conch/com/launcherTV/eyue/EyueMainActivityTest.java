/*
 * Robolectric tests for the eyue home screen (MainActivity): its eight quick slots, filled through
 * EyueAddMainActivity and cleared from the menu, the all-apps view reached from the shop button,
 * date and time, the market, package-added refresh, and the Wi-Fi icon. Each test installs Alpha
 * and Beta, clears the "RecommendApp" slot list, and resets DMgr.gridSelPos. Launches are read
 * from the application's shadow. Several tests cycle the activity through its lifecycle to see
 * state written elsewhere.
 */
package conch.com.launcherTV.eyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.market.activity.EyueMarketMainActivity;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.SysTime;

@RunWith(RobolectricTestRunner.class)
public class EyueMainActivityTest {
    /**
     * Used both to read launches and to send broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        KeyedResources.use("launchereyue");
        MarketHost.install("com.example.alpha", "Alpha", 1);
        MarketHost.install("com.example.beta", "Beta", 1);
        LocalShare.getInstance().removeKey("RecommendApp");
        // A static selection position; resetting it keeps a position left by an earlier test from
        // steering this test's grid.
        DMgr.gridSelPos = 0;
    }

    private static String slot(MGridView grid, int pos) {
        return ((AddAPPItem) grid.getAdapter().getItem(pos)).packageName;
    }

    @Test
    public void emptySlotPicksAnAppThatThenLaunchesAndMenuRemovesIt() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MGridView quick = home.get().findViewById(R.id.quick_app);
        // Waits until all eight slot cells are laid out before clicking one.
        MarketHost.until(() -> quick.getChildCount() == 8);

        quick.performItemClick(quick.getChildAt(2), 2, 2);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(EyueAddMainActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the very intent the home screen sent, so it gets whatever
        // extras that intent carries.
        EyueAddMainActivity add = Robolectric.buildActivity(EyueAddMainActivity.class, pick).setup().get();
        MGridView apps = add.findViewById(R.id.gv_classify);
        apps.performItemClick(null, 0, 0); // Alpha, the first label
        // Picking finishes the picker and stores Alpha at index 2 of "RecommendApp".
        assertTrue(add.isFinishing());
        assertEquals("com.example.alpha", ((List<?>) LocalShare.getInstance().getAppObject("RecommendApp")).get(2));

        // Cycling through stop and restart makes the screen show the stored pick; the wait needs
        // both the slot filled and the selection back on slot 2.
        home.pause().stop().restart().start().resume();
        MarketHost.until(() -> "com.example.alpha".equals(slot(quick, 2)) && quick.getSelectedItemPosition() == 2);
        quick.performItemClick(quick.getChildAt(2), 2, 2);
        assertEquals("com.example.alpha", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        quick.requestFocus();
        // The menu acts on the selected slot 2. update_btn clears the stored entry at once, while
        // the grid may update later, hence the wait.
        quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        assertNull(((List<?>) LocalShare.getInstance().getAppObject("RecommendApp")).get(2));
        MarketHost.until(() -> slot(quick, 2) == null);
        assertNull(slot(quick, 2));
    }

    @Test
    public void aSlotWhoseAppIsGoneEmptiesInPlace() {
        // Index 2 names an app that is not installed; it must empty in place, leaving Alpha at
        // index 3.
        LocalShare.getInstance().saveAppObject("RecommendApp", new ArrayList<>(Arrays.asList(
                null, null, "com.example.gone", "com.example.alpha", null, null, null, null)));
        MGridView quick = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.quick_app);
        MarketHost.until(() -> quick.getAdapter() != null && quick.getAdapter().getCount() == 8);
        assertNull(slot(quick, 2));
        assertEquals("com.example.alpha", slot(quick, 3));
    }

    @Test
    public void downFromTheShopShowsAllAppsWhichLaunch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_shop).requestFocus();
        // Down from the shop swaps the home page for the all-apps view, where position 1 is Beta.
        home.findViewById(R.id.bt_shop).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_add_main).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_home_page).getVisibility());
        MGridView all = home.findViewById(R.id.gv_classify);
        assertEquals(2, all.getAdapter().getCount());
        all.performItemClick(null, 1, 1);
        assertEquals("com.example.beta", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void showsDateWeekAndTime() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SysTime.getTime(), ((TextView) home.findViewById(R.id.main_page_left_time)).getText().toString());
        assertEquals(SysTime.getData(), ((TextView) home.findViewById(R.id.main_page_left_data)).getText().toString());
        String week = ((TextView) home.findViewById(R.id.main_page_left_week)).getText().toString();
        // The week text must be one of the R.array.week entries; the message on failure shows the
        // actual text.
        assertTrue(week, Arrays.asList(home.getResources().getStringArray(R.array.week)).contains(week));
    }

    @Test
    public void shopOpensTheEyueMarket() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_shop).performClick();
        assertEquals(EyueMarketMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppInstalledWhileAwayIsListedOnReturn() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MGridView all = home.get().findViewById(R.id.gv_classify);
        MarketHost.until(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
        // Gamma is installed and announced while the screen is stopped, and must be listed after
        // it resumes.
        home.pause().stop();
        MarketHost.install("com.example.gamma", "Gamma", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamma")));
        home.restart().start().resume();
        MarketHost.until(() -> all.getAdapter().getCount() == 3);
    }

    @Test
    public void aBoxWithoutWifiTakesTheNetworkBroadcast() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removing the Wi-Fi network info and broadcasting the change must hide the Wi-Fi icon
        // once the looper has run.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.main_page_wifi_v).getVisibility());
    }
}
