/*
 * Tests HKE360MarketOneMainActivity under Robolectric on a landscape TV configuration against the
 * stub server. One test records the headers the check request sends and follows a refused check to
 * the store. Most others start through startWithList, which installs the player at the list's
 * version 2 and music at version 1, then waits for the list thread. These tests cover paging by
 * nine, installed state, icon caching, downloads handed to PackageInstaller, bulk install reached
 * by keys, failure display, launching, the local tab's uninstall menu, a dead network, the update
 * dialog, and the clock and Wi-Fi icon. After each test, every screen that was started is
 * destroyed.
 */
package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.CookieHandler;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.utils.SysTime;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HKE360MarketOneMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    @After
    public void destroyScreen() {
        // Destroying the screens stops one test's activity from staying alive into the next.
        MarketHost.destroyStarted();
    }

    @Test
    public void checkSendsMacAndTimeAndItsRefusalOpensTheStoreAndExits() throws Exception {
        StubServer.start();
        final Map<String, List<String>> sent = new HashMap<>();
        CookieHandler cookies = CookieHandler.getDefault();
        // HttpURLConnection asks the default CookieHandler for cookies on every request and passes
        // it the request headers, so this handler sees what the check sends.
        CookieHandler.setDefault(new CookieHandler() { // shown the headers of every request sent
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                // Only the check request's headers are kept, not those of the list or icon
                // downloads.
                if (uri.getPath().endsWith("/v1/vexid.php")) {
                    sent.putAll(headers);
                }
                // Returning an empty map adds no cookies to the request.
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            Intent store = MarketHost.startRefused(HKE360MarketOneMainActivity.class);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com", store.getDataString());
        } finally {
            // The previous handler is put back even if the asserts fail, so later tests are not
            // affected.
            CookieHandler.setDefault(cookies);
        }
        // The MAC is normalised as the header carries it: colons removed and letters upper-cased,
        // so "0a:1b:2c:3d:4e:5f" becomes "0A1B2C3D4E5F".
        String mac = ObtainMac.findMac().replace(":", "").toUpperCase();
        if (mac.isEmpty()) { // no MAC on this host: the screen goes to the store without asking
            assertTrue(sent.isEmpty());
        } else {
            assertEquals(mac, sent.get("v1-n1").get(0));
            // The v1-n2 header must hold Unix seconds within 60 of now. For example, if now is
            // 1700000000 s, any value from 1699999941 to 1700000059 passes.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(sent.get("v1-n2").get(0))) < 60);
        }
    }

    /** The stand-in's list: 推荐 (12 apps, player first, versioncode 2), 影音, 游戏, then the local apps tab. */
    private HKE360MarketOneMainActivity startWithList() throws Exception {
        // Leaving touch mode lets D-pad keys move focus and selection as a remote does.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The player's version 2 equals the list's, so its newStatus is 2.
        MarketHost.install("com.example.player", "Player", 2);
        // Music's version 1 is older than the list's, so its newStatus is 1.
        MarketHost.install("com.example.music", "Music", 1);
        HKE360MarketOneMainActivity a = MarketHost.startBehindCheck(HKE360MarketOneMainActivity.class);
        MarketHost.awaitThreads(HKE360MarketOneMainActivity.GetAppTh.class);
        return a;
    }

    /** DPAD right from the titles, as the remote moves there, and the grid's item i selected. */
    private static GridView select(HKE360MarketOneMainActivity a, int i) {
        ListView titles = a.findViewById(R.id.lv_title);
        // The key moves focus as the remote would, and the explicit requestFocus makes sure the
        // grid takes it.
        titles.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        GridView grid = a.findViewById(R.id.gv_app);
        grid.requestFocus();
        grid.setSelection(i);
        // setSelection only takes effect after layout, so the helper waits for it.
        MarketHost.until(() -> grid.getSelectedItemPosition() == i);
        return grid;
    }

    private static APPItem shown(GridView grid, int i) {
        return (APPItem) grid.getAdapter().getItem(i);
    }

    @Test
    public void listsTheStoreAppsPagedWithInstalledStateAndCachesIcons() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        // Waiting for the icon threads as well means the database rows already have their icons.
        MarketHost.awaitThreads(HKE360MarketOneMainActivity.GetAppIconTh.class);
        ListView titles = a.findViewById(R.id.lv_title);
        // The four titles are 推荐, 影音, 游戏 and the local apps tab.
        assertEquals(4, titles.getAdapter().getCount());
        assertEquals("推荐", titles.getAdapter().getItem(0));
        GridView grid = a.findViewById(R.id.gv_app);
        // This screen shows nine apps a page, so the twelve recommended apps split into 9 + 3.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(2, shown(grid, 0).newStatus); // installed, same version
        assertEquals(1, shown(grid, 1).newStatus); // installed, older
        assertEquals(0, shown(grid, 2).newStatus);
        assertEquals(((TextView) grid.getChildAt(0).findViewById(R.id.app_status_v)).getText(), a.getString(R.string.installed));

        // Item 8 is the last on page 1, and a DPAD down from it turns to page 2.
        select(a, 8).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        MarketHost.until(() -> grid.getAdapter().getCount() == 3);
        assertEquals("com.example.kids", shown(grid, 0).packageName);

        // Reads back every cached row, opening the database with version 2.
        List<APPItem> cached = new DBHelper(a, 2).queryAll();
        assertEquals(17, cached.size()); // every page but the local one
        // Every cached row must have an icon stored with it.
        assertTrue(cached.stream().allMatch(i -> i.icon != null));
    }

    @Test
    public void clickedAppIsDownloadedAndHandedToTheSystemInstaller() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        GridView grid = a.findViewById(R.id.gv_app);
        PackageInstaller installer = a.getPackageManager().getPackageInstaller();
        // Index 2 is news, which is not installed, so the click downloads it.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // One open session means the APK was handed to the system's PackageInstaller.
        MarketHost.until(() -> installer.getAllSessions().size() == 1);
        // The APK is saved in the app's files directory under its package name.
        assertTrue(new File(a.getFilesDir(), "com.example.news.apk").isFile());
        // Progress reaches 100 once the download has finished.
        assertEquals(100, shown(grid, 2).progress);
    }

    @Test
    public void installAllIsReachedByKeysBelowTheLastPage() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        MarketHost.press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN); // grid, its bottom row, page 2, the bar below
        assertTrue(a.findViewById(R.id.btn_install).isFocused());
        MarketHost.press(a, KeyEvent.KEYCODE_DPAD_CENTER); // 一键安装: the first tab but the installed player
        // These are the same eleven apps as the bulk download on the other screens, saved here in
        // the files directory.
        MarketHost.until(() -> MarketHost.downloaded(a.getFilesDir(), "music", "news", "weather", "browser", "files",
                "radio", "photos", "karaoke", "kids", "fitness", "cooking"));
    }

    @Test
    public void failedDownloadShowsTheAppsStatusAgain() throws Exception {
        // The overlay makes the stub server serve the test's own list. It is cleared in finally so
        // the other tests get the normal one.
        System.setProperty(StubServer.OVERLAY, "src/test/resources/www"); // a list of one app, its APK missing
        try {
            HKE360MarketOneMainActivity a = startWithList();
            GridView grid = a.findViewById(R.id.gv_app);
            // Clicking the list's only app starts a download that must fail.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            MarketHost.until(() -> ShadowToast.getLatestToast() != null);
            View tile = grid.getChildAt(0);
            // The downloading marker on the tile is hidden again.
            assertEquals(View.GONE, tile.findViewById(R.id.app_start).getVisibility()); // 正在下载
            TextView status = tile.findViewById(R.id.app_status_v);
            assertEquals(View.VISIBLE, status.getVisibility());
            // The status view comes back and shows the install_fail text.
            assertEquals(a.getString(R.string.install_fail), status.getText().toString());
        } finally {
            System.clearProperty(StubServer.OVERLAY);
        }
    }

    @Test
    public void clickedInstalledAppStarts() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        GridView grid = a.findViewById(R.id.gv_app);
        // The player is installed and current, so the click launches it instead of downloading.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The intent is read with no wait, so the launch must happen during the click itself.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.example.player", started.getComponent().getPackageName());
    }

    @Test
    public void manageTabListsLocalAppsAndMenuUninstalls() throws Exception {
        HKE360MarketOneMainActivity a = startWithList();
        ListView titles = a.findViewById(R.id.lv_title);
        // Index 3 is the local apps tab.
        titles.performItemClick(titles.getChildAt(3), 3, 3);
        GridView grid = a.findViewById(R.id.gv_app);
        // The menu hint is shown only on this tab.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_menu).getVisibility());
        // The two apps installed in startWithList: music and player.
        assertEquals(2, grid.getAdapter().getCount());
        // The apps are ordered by label, so Music comes before Player.
        assertEquals("com.example.music", shown(grid, 0).packageName); // by label
        // MENU on item 1, the player, asks the system to uninstall it through ACTION_DELETE with a
        // package: URI.
        select(a, 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.player", delete.getDataString());
    }

    @Test
    public void unreachableListLeavesTheScreenRunning() throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        // Every connection goes through a proxy at local port 9, where no proxy answers, so the
        // list cannot be fetched.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9))); // the network is down
        try {
            HKE360MarketOneMainActivity a = MarketHost.startBehindCheck(HKE360MarketOneMainActivity.class);
            MarketHost.awaitThreads(HKE360MarketOneMainActivity.GetAppTh.class); // its 3 tries fail
            // The grid stays empty and the screen keeps running instead of closing.
            assertEquals(0, ((GridView) a.findViewById(R.id.gv_app)).getAdapter().getCount());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void updateDialogAsksItsOwnScreenToInstall() throws Exception {
        HKE360MarketOneMainActivity a = MarketHost.startBehindCheck(HKE360MarketOneMainActivity.class);
        // The dialog is built directly, without the update check, so only its install button is
        // tested.
        UpdateMsgDialog dialog = new UpdateMsgDialog(a, R.style.MenuDialog, "3", "2");
        dialog.show();
        dialog.findViewById(R.id.update_btn).performClick();
        // Idling the main looper runs the work the click posted before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The FileProvider authority is the package name plus ".fileProvider", and the file is
        // files/Apk.apk.
        assertEquals("content://" + a.getPackageName() + ".fileProvider/files/Apk.apk", install.getDataString());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void showsClockAndWifiLevel() throws Exception {
        // This key shows the clock and the Wi-Fi icon, so the test has something to check.
        KeyedResources.use("launcherdreamtv"); // a key that shows them (glbshop hides them)
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric reports a connected Wi-Fi network, so the screen shows a Wi-Fi icon.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // An RSSI of -50 is expected to show the fourth Wi-Fi level icon, anbo_ic_wifi4.
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        HKE360MarketOneMainActivity a = MarketHost.startBehindCheck(HKE360MarketOneMainActivity.class);
        final TextView date = a.findViewById(R.id.tv_date);
        final ImageView internet = a.findViewById(R.id.iv_internet);
        // The date text and the icon are set asynchronously, so the test waits for both.
        MarketHost.until(() -> date.getText().length() > 0 && internet.getBackground() != null);
        // Only the leading ten characters are compared, so time passing between the two reads does
        // not fail the test.
        assertEquals(SysTime.getSystemTime().substring(0, 10), date.getText().toString().substring(0, 10));
        assertEquals(R.mipmap.anbo_ic_wifi4, shadowOf(internet.getBackground()).getCreatedFromResId());
    }
}
