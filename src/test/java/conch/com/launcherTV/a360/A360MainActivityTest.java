package conch.com.launcherTV.a360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.HomeApps;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.anbo.UninstallActivity;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class A360MainActivityTest {
    private ActivityController<A360MainActivity> controller;
    private A360MainActivity screen;

    @Before
    public void start() {
        KeyedResources.use("launcher360");
        LocalShare.getInstance().removeKey("RecommendApp");
        StubServer.start();
        MarketHost.install("com.example.video", "Video", 1);
        MarketHost.install("com.example.music", "Music", 1);
        controller = Robolectric.buildActivity(A360MainActivity.class).setup();
        screen = controller.get();
        MarketHost.until(() -> true);
    }

    /** The screen started anew on a box whose home list holds these packages, out of touch mode as on a TV. */
    private MGridView home(String... pkgs) {
        LocalShare.getInstance().saveAppObject("RecommendApp", new ArrayList<>(Arrays.asList(pkgs)));
        controller.destroy();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        screen = Robolectric.buildActivity(A360MainActivity.class).setup().get();
        MarketHost.until(() -> true);
        return (MGridView) screen.findViewById(R.id.gv_classify);
    }

    /** Remote keys through the view root of the top window (a dialog's while one shows), each let run. */
    private void press(int... keys) {
        for (int key : keys) {
            Dialog d = ShadowDialog.getLatestDialog();
            ViewRootImpl root = (d != null && d.isShowing() ? d.getWindow() : screen.getWindow()).getDecorView().getViewRootImpl();
            root.windowFocusChanged(true);
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            MarketHost.until(() -> true);
        }
    }

    /** OK on the focused "+" tile, then Video (the picker's second app) chosen. */
    private void addVideo() {
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private ViewPager pager() {
        return (ViewPager) screen.findViewById(R.id.a360_pager);
    }

    @Test
    public void showsFourTitledPages() {
        assertEquals(4, pager().getAdapter().getCount());
        LinearLayout titles = (LinearLayout) screen.findViewById(R.id.a360_titles);
        assertEquals("Shop", ((TextView) titles.getChildAt(2)).getText().toString());
        titles.getChildAt(3).performClick();
        assertEquals(3, pager().getCurrentItem());
    }

    @Test
    public void thePlusTilePicksAnAppForHome() {
        MGridView quick = (MGridView) screen.findViewById(R.id.gv_classify);
        int plus = quick.getAdapter().getCount() - 1;
        quick.performItemClick(quick.getChildAt(plus), plus, plus);
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView apps = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int video = 0;
        while (!"com.example.video".equals(((AddAPPItem) apps.getAdapter().getItem(video)).packageName)) {
            video++;
        }
        apps.performItemClick(null, video, video);
        List<String> home = (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
        assertTrue(home.contains("com.example.video"));
        assertEquals(plus + 2, quick.getAdapter().getCount());
    }

    @Test
    public void anAddedAppStaysWhenAnotherIsRemoved() {
        home("com.example.music");
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        addVideo();
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("com.example.video"), LocalShare.getInstance().getAppObject("RecommendApp"));
    }

    @Test
    public void focusLandsOnTheAddedAppPastAnUninstalledOne() {
        MGridView quick = home("com.example.gone");
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        addVideo();
        assertTrue(quick.hasFocus());
        assertEquals(0, quick.getSelectedItemPosition());
    }

    @Test
    public void aStoredAppInstalledLaterGetsItsTileWhenPicked() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.video");
        MGridView quick = home("com.example.music", "com.example.video"); // Video stored, not installed: no tile
        MarketHost.install("com.example.video", "Video", 1);
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        addVideo();
        assertEquals(1, quick.getSelectedItemPosition());
        assertEquals("com.example.video", ((AddAPPItem) quick.getAdapter().getItem(1)).packageName);
    }

    @Test
    public void anUninstallLeavesTheOtherHomeAppsStored() {
        home("com.example.music", "com.example.video");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.music");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.music")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("com.example.video"), LocalShare.getInstance().getAppObject("RecommendApp"));
    }

    @Test
    public void homeShowsTheServersAds() {
        DMgr.adImgUrl = null;
        HomeApps.connectWifi();
        MarketHost.until(() -> DMgr.adImgUrl != null);
        assertEquals(3, DMgr.adImgUrl.size());
        assertEquals("https://ads.example/promo/1.html", DMgr.adUrl.get(0));
    }

    @Test
    public void homeShowsTheServersAdsOnABoxWithoutWifi() {
        DMgr.adImgUrl = null;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // an Ethernet-only box
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        MarketHost.until(() -> DMgr.adImgUrl != null);
        assertEquals(3, DMgr.adImgUrl.size());
    }

    @Test
    public void theAppliancePageListsAndLaunchesTheApps() {
        pager().setCurrentItem(1);
        MarketHost.until(() -> true);
        ViewPager pages = (ViewPager) screen.findViewById(R.id.myviewpager);
        MarketHost.until(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        GridView apps = (GridView) pages.getChildAt(0);
        assertEquals(2, apps.getAdapter().getCount());
        apps.performItemClick(null, 1, 1);
        assertEquals("com.example.video.Main",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsPageOpensTheUninstaller() {
        pager().setCurrentItem(3);
        MarketHost.until(() -> true);
        screen.findViewById(R.id.setting_uninstall_v).performClick();
        assertEquals(UninstallActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTilesWithNoSystemScreenShowTheError() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no Bluetooth or display settings on this box
        pager().setCurrentItem(3);
        MarketHost.until(() -> true);
        screen.findViewById(R.id.setting_bluetooth_v).performClick();
        screen.findViewById(R.id.setting_display_v).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.launcher_app_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShopPageOpensTheMarket() {
        pager().setCurrentItem(2);
        MarketHost.until(() -> true);
        screen.findViewById(R.id.shop).performClick();
        assertEquals(HKE360MarketOneMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
