package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.security.Permission;
import java.util.List;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.pubilc.utils.SysTime;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HKE360MarketOneMainActivityTest {

    @Test
    public void refusedCheckOpensTheStoreAndExits() throws Exception {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ActivityController<HKE360MarketOneMainActivity> c = Robolectric.buildActivity(HKE360MarketOneMainActivity.class).create();
            MarketHost.joinThreads(HKE360MarketOneMainActivity.VerifyTh.class);
            assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
            Intent store = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com", store.getDataString());
        } finally {
            System.setSecurityManager(old);
        }
    }

    /** The stand-in's list: 装机必备 app1..app10 (versioncode 2), 影视 app11 and app1, then the local apps tab. */
    private HKE360MarketOneMainActivity startWithList() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MarketHost.install("com.example.market.app1", "App 1", 2);
        MarketHost.install("com.example.market.app2", "App 2", 1);
        HKE360MarketOneMainActivity a = MarketHost.startBehindCheck(HKE360MarketOneMainActivity.class);
        MarketHost.awaitThreads(HKE360MarketOneMainActivity.GetAppTh.class);
        return a;
    }

    /** DPAD right from the titles, as the remote moves there, and the grid's item i selected. */
    private static GridView select(HKE360MarketOneMainActivity a, int i) {
        ListView titles = a.findViewById(R.id.lv_title);
        titles.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        GridView grid = a.findViewById(R.id.gv_app);
        grid.requestFocus();
        grid.setSelection(i);
        MarketHost.until(() -> grid.getSelectedItemPosition() == i);
        return grid;
    }

    private static APPItem shown(GridView grid, int i) {
        return (APPItem) grid.getAdapter().getItem(i);
    }

    @Test
    public void listsTheStoreAppsPagedWithInstalledStateAndCachesIcons() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        MarketHost.awaitThreads(HKE360MarketOneMainActivity.GetAppIconTh.class);
        ListView titles = a.findViewById(R.id.lv_title);
        assertEquals(3, titles.getAdapter().getCount());
        assertEquals("装机必备", titles.getAdapter().getItem(0));
        GridView grid = a.findViewById(R.id.gv_app);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(2, shown(grid, 0).newStatus); // installed, same version
        assertEquals(1, shown(grid, 1).newStatus); // installed, older
        assertEquals(0, shown(grid, 2).newStatus);
        assertEquals(((TextView) grid.getChildAt(0).findViewById(R.id.app_status_v)).getText(), a.getString(R.string.installed));

        select(a, 8).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        MarketHost.until(() -> grid.getAdapter().getCount() == 1);
        assertEquals("com.example.market.app10", shown(grid, 0).packageName);

        List<APPItem> cached = new DBHelper(a, 2).queryAll();
        assertEquals(12, cached.size()); // every page but the local one
        assertTrue(cached.stream().allMatch(i -> i.icon != null));
    }

    @Test
    public void clickedAppIsDownloadedAndHandedToTheSystemInstaller() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        GridView grid = a.findViewById(R.id.gv_app);
        PackageInstaller installer = a.getPackageManager().getPackageInstaller();
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        MarketHost.until(() -> installer.getAllSessions().size() == 1);
        assertTrue(new File(a.getFilesDir(), "app3.apk").isFile());
        assertEquals(100, shown(grid, 2).progress);

        a.findViewById(R.id.btn_install).performClick(); // 一键安装: the rest of the first tab
        MarketHost.until(() -> installer.getAllSessions().size() == 9); // app2 (older) and app4..app10
    }

    @Test
    public void clickedInstalledAppStarts() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        GridView grid = a.findViewById(R.id.gv_app);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.example.market.app1", started.getComponent().getPackageName());
    }

    @Test
    public void manageTabListsLocalAppsAndMenuUninstalls() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        ListView titles = a.findViewById(R.id.lv_title);
        titles.performItemClick(titles.getChildAt(2), 2, 2);
        GridView grid = a.findViewById(R.id.gv_app);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_menu).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("com.example.market.app1", shown(grid, 0).packageName);
        select(a, 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.market.app2", delete.getDataString());
    }

    @Test
    public void showsClockAndWifiLevel() throws Exception {
        KeyedResources.use("launcherdreamtv"); // a key that shows them (glbshop hides them)
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        HKE360MarketOneMainActivity a = MarketHost.startBehindCheck(HKE360MarketOneMainActivity.class);
        final TextView date = a.findViewById(R.id.tv_date);
        final ImageView internet = a.findViewById(R.id.iv_internet);
        MarketHost.until(() -> date.getText().length() > 0 && internet.getBackground() != null);
        assertEquals(SysTime.getSystemTime().substring(0, 10), date.getText().toString().substring(0, 10));
        assertEquals(R.mipmap.anbo_ic_wifi4, shadowOf(internet.getBackground()).getCreatedFromResId());
    }
}
