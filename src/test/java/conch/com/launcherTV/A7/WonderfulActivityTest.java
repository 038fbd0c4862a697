package conch.com.launcherTV.A7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import conch.com.launcherTV.HomeApps;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.anbo.UninstallActivity;
import conch.com.launcherTV.aok.SelfMainActivity;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.MenuAppSel;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;
import stubserver.StubServer;

/** The launcherwonderful screen, each job from the screen's start on the host's installed apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class WonderfulActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    private ActivityController<WonderfulActivity> controller;
    private WonderfulActivity activity;

    @Before
    public void setUp() throws Exception {
        KeyedResources.use("launcherwonderful");
        HomeApps.forgetFileProviderRoots();
        for (String key : new String[]{"app_save_app", "system_save_app", "networkID"}) {
            LocalShare.getInstance().removeKey(key);
        }
    }

    // ---- host side ----

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** An installed app; with a launcher activity unless launchable is false. */
    private static void install(String pkg, String label, boolean launchable) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = app;
        packages().installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            packages().addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages().addIntentFilterForActivity(main, filter);
        }
    }

    /** The default home apps that are not the play-store fallback. */
    private static List<String> frontApps() {
        List<String> front = new ArrayList<>(Arrays.asList(Utils.mainFrontApp));
        front.remove("com.android.vending");
        return front;
    }

    private static void ethernet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @After
    public void shippedDocumentsAgain() {
        System.clearProperty(StubServer.OVERLAY);
        if (activity != null) { // its threads post to the main looper: they finish in this test, not the next
            MarketHost.until(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getClass().getName().startsWith(WonderfulActivity.class.getName() + "$")));
            for (String pool : new String[]{"executor", "shopexecutor"}) { // their tasks run on plain pool threads
                ThreadPoolExecutor tasks = ReflectionHelpers.getField(activity, pool);
                MarketHost.until(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
            }
            idle();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(WonderfulActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper while the screen's threads work, until cond holds (20 s at most). */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(50);
        }
    }

    private VerticalViewPager pager() {
        return activity.findViewById(R.id.myviewpager);
    }

    private MGridView page(int i) {
        return ReflectionHelpers.<List<MGridView>>getField(activity, "mLists").get(i);
    }

    private static String pkgAt(GridView grid, int pos) {
        return ((AddAPPItem) grid.getAdapter().getItem(pos)).packageName;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** A remote key through the window's view root (its input stages move focus), out of touch mode. */
    private void key(int keyCode) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent startedByApp() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---- jobs ----

    /** Job 1: Home holds the default apps, My Apps the other installed ones, 18 a page; a click launches, else the fallback opens. */
    @Test
    public void homeAndMyAppsPagesLaunchWithFallback() throws Exception {
        install(frontApps().get(0), "Front", true);
        install(frontApps().get(1), "Front service", false);
        for (int i = 0; i < 20; i++) {
            install(String.format("com.example.wonder.app%02d", i), "App" + i, true);
        }
        start();
        waitFor(() -> pager().getAdapter() != null);
        MarketHost.awaitThreads(WonderfulActivity.GetSysAppTh.class); // My Apps is scanned after Home
        assertEquals(2, page(0).getAdapter().getCount());

        page(0).performItemClick(null, 0, 0);
        assertEquals(new ComponentName(frontApps().get(0), frontApps().get(0) + ".Main"), started().getComponent());
        page(0).performItemClick(null, 1, 1);
        Intent fallback = started();
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("https://play.google.com", fallback.getDataString());

        click(R.id.main_page_left_second_item);
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(18, page(0).getAdapter().getCount());
    }

    /** Job 2: MENU on an app of My Apps moves it to Home (kept in LocalShare) or hands it to uninstall. */
    @Test
    public void menuMovesAppHomeOrUninstalls() throws Exception {
        install(frontApps().get(0), "Front", true);
        install("com.example.wonder.app00", "App0", true);
        install("com.example.wonder.app01", "App1", true);
        start();
        waitFor(() -> pager().getAdapter() != null);
        MarketHost.awaitThreads(WonderfulActivity.GetSysAppTh.class);
        activity.findViewById(R.id.main_page_left_second_item).requestFocus();
        click(R.id.main_page_left_second_item);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        String moved = pkgAt(page(0), 0);
        int shown = page(0).getAdapter().getCount();

        press(KeyEvent.KEYCODE_MENU);
        controller.windowFocusChanged(false); // the dialog takes the window's focus
        ((MenuAppSel) ShadowDialog.getLatestDialog()).findViewById(R.id.img_first).performClick();
        idle();
        assertTrue(((List<?>) LocalShare.getInstance().getAppObject()).contains(moved));
        assertTrue(!((List<?>) LocalShare.getInstance().getSysObject()).contains(moved));
        assertEquals(shown - 1, page(0).getAdapter().getCount());

        String left = pkgAt(page(0), 0);
        press(KeyEvent.KEYCODE_MENU);
        ((MenuAppSel) ShadowDialog.getLatestDialog()).findViewById(R.id.img_four).performClick();
        Intent delete = started();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.fromParts("package", left, null), delete.getData());
    }

    /** Job 3: the settings panel's buttons open the system settings and the launcher's own screens. */
    @Test
    public void settingsPanelOpensSettings() {
        start();
        click(R.id.main_page_left_fourth_item);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_list_v).getVisibility());
        Object[][] expected = {
                {R.id.setting_wifi_v, "com.android.settings.Settings$WifiSettingsActivity"},
                {R.id.setting_bluetooth_v, "com.android.settings.Settings$BluetoothSettingsActivity"},
                {R.id.setting_display_v, "com.android.settings.Settings$DisplaySettingsActivity"},
                {R.id.setting_date_v, "com.android.settings.Settings$DateTimeSettingsActivity"},
                {R.id.setting_language_v, "com.android.settings.Settings$InputMethodAndLanguageSettingsActivity"},
                {R.id.setting_setting_v, "com.android.settings.Settings"},
                {R.id.setting_sound_v, SelfMainActivity.class.getName()},
                {R.id.setting_uninstall_v, UninstallActivity.class.getName()},
        };
        for (Object[] e : expected) {
            click((Integer) e[0]);
            assertEquals(e[1], started().getComponent().getClassName());
        }
    }

    /** Job 4: left item 3 opens the play store, and the shop once the licence check has passed. */
    @Test
    public void marketItemOpensPlayStoreOrValidatedShop() {
        install("com.android.vending", "Play Store", true);
        start();
        click(R.id.main_page_left_third_item);
        assertEquals("com.android.vending", started().getComponent().getPackageName());

        ReflectionHelpers.setField(activity, "isValidation", true); // what the passed check sets
        click(R.id.main_page_left_third_item);
        assertEquals(HKE360MarketOneMainActivity.class.getName(), started().getComponent().getClassName());
    }

    /** Job 5: the status shows the time, the Ethernet icon, the MAC and the version. */
    @Test
    public void statusShowsTimeNetworkMacAndVersion() throws Exception {
        ethernet();
        start();
        assertEquals(SysTime.getTime(), ((TextView) activity.findViewById(R.id.main_page_left_time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_page_eth_v).getVisibility());
        TextView mac = activity.findViewById(R.id.sn_text_v);
        waitFor(() -> mac.getText().length() > 0);
        assertEquals("MAC:" + ObtainMac.findMac().replace(":", ""), mac.getText().toString());
        assertEquals("V1.1", ((TextView) activity.findViewById(R.id.ver_text_v)).getText().toString());
    }

    /** Job 6: on the network the licence check is refused (shop tip), then desktop.xml brings ads, message, order, notice, update and installs. */
    @Test
    public void networkStartReadsDesktopDocument() throws Exception {
        StubServer.start();
        ethernet();
        start();
        TextView tip = activity.findViewById(R.id.tv_shop_tips);
        waitFor(() -> tip.getText().toString().startsWith("您没有权限访问商店"));
        waitFor(() -> activity.findViewById(R.id.scroll_root_view).getVisibility() == View.VISIBLE);
        assertEquals("Welcome to the wonderful launcher",
                ((TextView) activity.findViewById(R.id.scroll_text_view)).getText().toString());
        assertEquals(Arrays.asList("com.example.wonder.front", "com.example.wonder.app00"),
                LocalShare.getInstance().getObject("networkID"));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Apps may be installed on this box after the first start.",
                shadowOf(notice).getMessage().toString());

        assertEquals(Arrays.asList("https://launcher.example/lxjdf/data/sms/ca/ad1.html"), DMgr.adUrl);
        activity.findViewById(R.id.banner).performClick();
        assertEquals(Uri.parse(DMgr.adUrl.get(0)), startedByApp().getData());

        Intent[] update = new Intent[1];
        waitFor(() -> (update[0] = startedByApp()) != null); // self-update handed to the installer
        assertEquals("application/vnd.android.package-archive", update[0].getType());
        assertTrue(new File(activity.getFilesDir(), "Apk.apk").length() > 0);
        waitFor(() -> new File(activity.getFilesDir(), "rank.apk").length() > 0); // rank 0: installed at start
    }

    /** OK on the banner does nothing before desktop.xml has brought the ad URLs, and opens them after. */
    @Test
    public void bannerOpensAdOnlyOnceKnown() throws Exception {
        DMgr.adUrl = null; // restarted: the ads are not read yet, the document's Home order is kept
        LocalShare.getInstance().saveObject("networkID",
                new ArrayList<>(Arrays.asList("com.example.wonder.front", "com.example.wonder.app00")));
        StubServer.start();
        start();
        key(KeyEvent.KEYCODE_DPAD_RIGHT); // Home is empty: to the banner
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(null, startedByApp());

        ethernet(); // the network comes up and the document arrives
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> DMgr.adUrl != null);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent opened;
        do { // the self-update's install may come first
            opened = startedByApp();
        } while (!Uri.parse(DMgr.adUrl.get(0)).equals(opened.getData()));
    }

    /**
     * Keys stay in the shop over Home: RIGHT on the title image reaches the recommended grid, LEFT back, RIGHT past
     * the first tab the next tab, DOWN its grid, whose page turn at the row's end keeps the focus.
     */
    @Test
    public void shopGridsReachedByKeys() throws Exception {
        install(frontApps().get(0), "Front", true);
        StubServer.start();
        System.setProperty(StubServer.OVERLAY, "src/test/resources/conch/com/launcherTV/A7/www"); // 12 featured, 13 Video apps
        start();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER); // the shop's left item
        ReflectionHelpers.<WonderfulActivity.MHandler>getStaticField(WonderfulActivity.class, "mHandler")
                .sendEmptyMessage(68); // what the passed licence check sends
        GridView tj = activity.findViewById(R.id.app_gridView);
        waitFor(() -> tj.getChildCount() == 10);
        View title = activity.findViewById(R.id.img_title);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(title.isFocused());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(tj.isFocused());
        for (int i = 0; i < 7; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT); // to page 2's second and last app, then round to page 1
        }
        assertEquals("com.example.shop.tj", ((APPItem) tj.getAdapter().getItem(0)).packageName);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(title.isFocused());
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.linearlayout).hasFocus()); // the second tab, not Home under the shop
        GridView films = activity.findViewById(R.id.other_gridView);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(films.isFocused());
        for (int i = 0; i < 6; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT); // RIGHT at the row's end turns to the second page
        }
        assertEquals("com.example.shop.video12", ((APPItem) films.getAdapter().getItem(0)).packageName);
        assertTrue(films.isFocused());
    }

    /** Job 7: behind the check (message 68), the in-screen shop lists the server's apps and installs one. */
    @Test
    public void shopBehindTheCheckListsAndInstalls() throws Exception {
        StubServer.start();
        start();
        click(R.id.main_page_left_third_item);
        ReflectionHelpers.<WonderfulActivity.MHandler>getStaticField(WonderfulActivity.class, "mHandler")
                .sendEmptyMessage(68); // what the passed licence check sends
        GridView tj = activity.findViewById(R.id.app_gridView);
        waitFor(() -> tj.getChildCount() == 10); // the first of two pages of recommended apps
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips_layout).getVisibility());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.linearlayout)).getChildCount());

        List<Integer> committed = new ArrayList<>();
        DesktopMainApp.getAppCtx().getPackageManager().getPackageInstaller().registerSessionCallback(
                new PackageInstaller.SessionCallback() {
                    public void onCreated(int id) {}
                    public void onBadgingChanged(int id) {}
                    public void onActiveChanged(int id, boolean active) {}
                    public void onProgressChanged(int id, float progress) {}
                    public void onFinished(int id, boolean success) { committed.add(id); }
                }, new Handler(Looper.getMainLooper()));
        tj.performItemClick(tj.getChildAt(0), 0, 0);
        waitFor(() -> !committed.isEmpty()); // the APK went to the system installer
    }

    /** RIGHT at the recommended grid's last column turns to its next page of 10. */
    @Test
    public void shopRecommendedGridPagesByTen() throws Exception {
        StubServer.start();
        start();
        click(R.id.main_page_left_third_item);
        ReflectionHelpers.<WonderfulActivity.MHandler>getStaticField(WonderfulActivity.class, "mHandler")
                .sendEmptyMessage(68);
        GridView tj = activity.findViewById(R.id.app_gridView);
        waitFor(() -> tj.getChildCount() == 10);
        tj.setFocusable(true);
        tj.requestFocus();
        tj.setSelection(4);
        idle();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, tj.getAdapter().getCount());
        assertEquals("com.example.shop.tj10", ((APPItem) tj.getAdapter().getItem(0)).packageName);
    }

    /** Job 8: an added package joins Home, a removed one leaves it. */
    @Test
    public void packageAddedAndRemovedRefreshHome() throws Exception {
        install(frontApps().get(0), "Front", true);
        start();
        waitFor(() -> pager().getAdapter() != null);
        assertEquals(1, page(0).getAdapter().getCount());

        install("com.example.wonder.added", "Added", true);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wonder.added")));
        waitFor(() -> page(0).getAdapter().getCount() == 2);

        packages().deletePackage("com.example.wonder.added");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.wonder.added")));
        waitFor(() -> page(0).getAdapter().getCount() == 1);
    }

    /** Apps on external storage becoming available (a package list, no data URI) join Home. */
    @Test
    public void externalAppsAvailableJoinHome() throws Exception {
        install(frontApps().get(0), "Front", true);
        start();
        waitFor(() -> pager().getAdapter() != null);
        install("com.example.wonder.added", "Added", true);
        activity.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)
                .putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[]{"com.example.wonder.added"}));
        waitFor(() -> page(0).getAdapter().getCount() == 2);
    }

    /** An app removed while another screen is on top (the uninstaller) leaves Home; each resume keeps one receiver. */
    @Test
    public void packageRemovedWhilePausedLeavesHome() throws Exception {
        install(frontApps().get(0), "Front", true);
        start();
        waitFor(() -> pager().getAdapter() != null);
        install("com.example.wonder.added", "Added", true);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wonder.added")));
        waitFor(() -> page(0).getAdapter().getCount() == 2);
        controller.pause();
        packages().deletePackage("com.example.wonder.added");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.wonder.added")));
        idle(); // delivered while paused
        controller.resume();
        waitFor(() -> page(0).getAdapter().getCount() == 1);
        Object appReceiver = ReflectionHelpers.getField(activity, "appReceiver");
        assertEquals(1, shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers()
                .stream().filter(w -> w.broadcastReceiver == appReceiver).count());
    }

    /** The settings tab opened without a click on a setting survives a stop and restart (screen off and on). */
    @Test
    public void settingsTabSurvivesRestart() {
        start();
        click(R.id.main_page_left_fourth_item);
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_list_v).getVisibility());
    }
}
