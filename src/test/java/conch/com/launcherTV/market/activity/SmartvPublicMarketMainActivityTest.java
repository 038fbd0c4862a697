/*
 * Exercises the public smart-TV market screen against the StubServer's app list, on a 960 by 540
 * landscape television configuration with a wired network reported as connected. Before each test,
 * start opens the screen behind its licence check through MarketHost.startBehindCheck. It then
 * waits until no GetAppTh thread is left, so the grid holds the first page. After each test,
 * MarketHost.destroyStarted stops the screen so its timers do not reach the next test. Two tests
 * point the server at another document tree through StubServer.OVERLAY and call start again.
 */
package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.market.SmartvPublicMyAppAdapter;
import stubserver.StubServer;

/** The stand-in's list: 推荐 (14 apps, player first, versioncode 2), 工具, then the local apps tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SmartvPublicMarketMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    private SmartvPublicMarketMainActivity a;
    private GridView grid;

    @Before
    public void start() throws Exception {
        KeyedResources.use("launcherpublicsmartv");
        // Leaving touch mode lets views take focus from key events, as with a remote; the
        // key-driven tests rely on this.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // An ethernet network reported as connected; showsVersionClockAndLinkState expects the
        // wired icon from it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, true));
        // The player is installed at version 2, the store's version for it. Its tile then shows
        // newStatus 2, and a click on it launches the app instead of downloading it.
        MarketHost.install("com.example.player", "Player", 2);
        a = MarketHost.startBehindCheck(SmartvPublicMarketMainActivity.class);
        // GetAppTh threads fill the grid, and waiting for all of them to end while the main looper
        // runs leaves the first page's adapter in place.
        MarketHost.awaitThreads(SmartvPublicMarketMainActivity.GetAppTh.class);
        grid = a.findViewById(R.id.gv_app);
    }

    private static APPItem shown(GridView grid, int i) {
        return (APPItem) grid.getAdapter().getItem(i);
    }

    @After
    public void destroyScreen() {
        // Runs after a failing test too, so a screen left behind by that test cannot post into the
        // next one.
        MarketHost.destroyStarted();
    }

    @Test
    public void listsTheStoreAppsTwelveToAPage() {
        ListView titles = a.findViewById(R.id.lv_title);
        // Three titles in the left list. The first page holds 12 of the first tab's 14 apps, so
        // page 2 holds 2.
        assertEquals(3, titles.getAdapter().getCount());
        assertEquals(12, grid.getAdapter().getCount());
        // newStatus is 2 for the installed player at position 0 and 0 for an app not on the host.
        assertEquals(2, shown(grid, 0).newStatus);
        assertEquals(0, shown(grid, 1).newStatus);

        // DPAD_RIGHT on the title list moves to the grid. Position 9 is in the bottom row of the
        // 12-item page, so DPAD_DOWN there turns to page 2, whose first item is chess.
        titles.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        grid.requestFocus();
        grid.setSelection(9);
        MarketHost.until(() -> grid.getSelectedItemPosition() == 9);
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        MarketHost.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals("com.example.chess", shown(grid, 0).packageName);
    }

    @Test
    public void clickedAppIsDownloadedAndHandedToTheSystemInstaller() {
        PackageInstaller installer = a.getPackageManager().getPackageInstaller();
        // Position 1 is not installed, so the click downloads it and opens one PackageInstaller
        // session. Position 0 is the installed player, so its click starts that app instead.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        MarketHost.until(() -> installer.getAllSessions().size() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("com.example.player", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aRefreshedPageKeepsItsApps() {
        SmartvPublicMyAppAdapter page = (SmartvPublicMyAppAdapter) grid.getAdapter();
        // notifyDataNotify must leave the page's data as it was, so the count stays 12.
        page.notifyDataNotify();
        assertEquals(12, page.getCount());
    }

    @Test
    public void installAllIsReachedByKeysBelowTheLastPage() {
        // Page 2 of the 14-app list holds only two items, so this path needs one more DOWN than
        // the full-page test below.
        MarketHost.press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN); // grid, its bottom row, page 2, the bar below
        assertTrue(a.findViewById(R.id.btn_install).isFocused());
        MarketHost.press(a, KeyEvent.KEYCODE_DPAD_CENTER); // 一键安装: the first tab but the installed player
        // Every app in the first tab except the installed player must be downloaded: 13 names,
        // each compared by file length with the server's copy.
        MarketHost.until(() -> MarketHost.downloaded(a.getFilesDir(), "music", "news", "weather", "browser", "files",
                "radio", "photos", "karaoke", "kids", "fitness", "cooking", "chess", "racing"));
    }

    @Test
    public void installAllIsReachedByKeysBelowAFullLastPage() throws Exception {
        // With twelve apps there is a single full page, so RIGHT and three DOWN presses reach the
        // install bar.
        System.setProperty(StubServer.OVERLAY, "src/test/resources/conch/com/launcherTV/market/www"); // twelve apps
        try {
            start(); // again, on that list
            MarketHost.press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_DOWN); // grid, its bottom row, the bar below
            assertTrue(a.findViewById(R.id.btn_install).isFocused());
        } finally {
            // Cleared in finally, so later tests read the default list even when an assertion
            // fails.
            System.clearProperty(StubServer.OVERLAY);
        }
    }

    @Test
    public void failedDownloadShowsTheAppsStatusAgain() throws Exception {
        System.setProperty(StubServer.OVERLAY, "src/test/resources/www"); // a list of one app, its APK missing
        try {
            start(); // again, on that list
            // Clicks the only app; its APK is missing on the server, so the download fails and a
            // toast appears.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            MarketHost.until(() -> ShadowToast.getLatestToast() != null);
            // After the failure, the tile's status view is visible again and shows the download
            // image.
            View status = grid.getChildAt(0).findViewById(R.id.app_status_v);
            assertEquals(View.VISIBLE, status.getVisibility());
            assertEquals(R.mipmap.smartvpublic_download, shadowOf(status.getBackground()).getCreatedFromResId());
        } finally {
            System.clearProperty(StubServer.OVERLAY);
        }
    }

    @Test
    public void updateDialogAsksItsOwnScreenToInstallThroughTheFileProvider() {
        // Built on the screen itself, so the install intent is started from a and can be read back
        // with shadowOf(a).
        UpdateMsgDialog dialog = new UpdateMsgDialog(a, R.style.MenuDialog, "3", "2");
        dialog.show();
        dialog.findViewById(R.id.update_btn).performClick();
        // Idling runs what the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered as a content URI under the package's fileProvider authority, and the
        // installer is granted read permission on it.
        assertEquals("content://" + a.getPackageName() + ".fileProvider/files/Apk.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void showsVersionClockAndLinkState() {
        final TextView date = a.findViewById(R.id.tv_date);
        final ImageView internet = a.findViewById(R.id.iv_internet);
        // The clock text and the link icon are set asynchronously, so the test waits until both
        // are present.
        MarketHost.until(() -> date.getText().length() > 0 && internet.getBackground() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_version).getVisibility());
        assertEquals(R.drawable.hke3601_ic_loca, shadowOf(internet.getBackground()).getCreatedFromResId()); // wired, not Wi-Fi
        // The version text is a fixed prefix, three spaces, and the market string.
        assertEquals("Smart TV   " + a.getString(R.string.market), ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
    }
}
