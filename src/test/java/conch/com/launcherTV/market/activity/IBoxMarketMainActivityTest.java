/*
 * Tests IBoxMarketMainActivity with the launcheribox key. Before each test, setUp selects the key
 * and starts the stub server. The start helper runs the screen behind the check and returns once
 * the recommended grid has children. The tests cover a refused check opening the store, installed
 * state and cached icons, a download handed to PackageInstaller, launching an installed app, the
 * manage page's uninstall menu, remote navigation across both recommended pages, and package
 * broadcasts that update status and the manage page even when the icon is not a bitmap.
 */
package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.MarketHost;
import stubserver.StubServer;

/** The launcheribox market on the stand-in's app list (app.site-two.example .../sa/app.xml). */
@RunWith(RobolectricTestRunner.class)
public class IBoxMarketMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    @Before
    public void setUp() {
        // The key is chosen before any screen starts, so the screen reads this key's resources.
        KeyedResources.use("launcheribox");
        StubServer.start();
    }

    @Test
    public void refusedCheckOpensTheStoreAndExits() throws Exception {
        Intent store = MarketHost.startRefused(IBoxMarketMainActivity.class);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com", store.getDataString());
    }

    /** Starts behind the check and waits for the recommended page. */
    private IBoxMarketMainActivity start() throws Exception {
        final IBoxMarketMainActivity a = MarketHost.startBehindCheck(IBoxMarketMainActivity.class);
        final GridView tj = a.findViewById(R.id.app_gridView);
        MarketHost.until(() -> tj.getChildCount() > 0); // the first page of the 12 recommended
        return a;
    }

    @Test
    public void showsTheAppListWithInstalledStateAndCachedIcons() throws Exception {
        // Music is installed at the list's version, so item 1 shows newStatus 2 while the player
        // at index 0 shows 0.
        MarketHost.install("com.example.music", "Music", 2);
        IBoxMarketMainActivity a = start();
        TvRecyclerView titles = a.findViewById(R.id.rv_recycler_view);
        assertEquals(4, titles.getAdapter().getItemCount());
        GridView tj = a.findViewById(R.id.app_gridView);
        assertEquals("Player", ((TextView) tj.getChildAt(0).findViewById(R.id.app_title_v)).getText().toString());
        assertEquals(0, ((APPItem) tj.getAdapter().getItem(0)).newStatus);
        assertEquals(2, ((APPItem) tj.getAdapter().getItem(1)).newStatus);

        final APPItem player = (APPItem) tj.getAdapter().getItem(0);
        // The icon loads in the background, so the test waits for it on the shown item.
        MarketHost.until(() -> player.icon != null);
        DBHelper db = new DBHelper(a);
        // The icon must also be stored in the database, on the row that equals the shown player
        // item.
        MarketHost.until(() -> db.queryAll().stream().anyMatch(i -> player.equals(i) && i.icon != null));
    }

    @Test
    public void clickOnANotInstalledAppDownloadsItAndHandsTheInstallToTheSystem() throws Exception {
        IBoxMarketMainActivity a = start();
        GridView tj = a.findViewById(R.id.app_gridView);
        // the installer the app hands to (made here, before the download's thread would make another)
        final PackageInstaller installer = a.getApplication().getPackageManager().getPackageInstaller();
        // The player is not installed, so the click downloads it.
        tj.performItemClick(tj.getChildAt(0), 0, 0);
        MarketHost.until(() -> installer.getAllSessions().size() == 1);
        // The sizes match, so the whole APK from the server was saved in the files directory under
        // its package name.
        assertEquals(new File("stubs/www/update.site-one.example/app/com.example.player.apk").length(),
                new File(a.getFilesDir(), "com.example.player.apk").length());
    }

    @Test
    public void clickOnAnInstalledAppLaunchesIt() throws Exception {
        MarketHost.install("com.example.music", "Music", 2);
        IBoxMarketMainActivity a = start();
        GridView tj = a.findViewById(R.id.app_gridView);
        // Music is installed, so clicking item 1 launches it.
        tj.performItemClick(tj.getChildAt(1), 1, 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.example.music", started.getComponent().getPackageName());
    }

    @Test
    public void managePageListsLocalAppsAndMenuUninstalls() throws Exception {
        MarketHost.install("com.example.music", "Music", 2);
        IBoxMarketMainActivity a = start();
        TvRecyclerView titles = a.findViewById(R.id.rv_recycler_view);
        // Index 3 of the titles is the manage page of local apps.
        titles.setSelection(3);
        final GridView gl = a.findViewById(R.id.gl_gridView);
        // Only music is installed, so the manage grid has one tile.
        MarketHost.until(() -> gl.getChildCount() == 1);
        assertEquals("Music", ((TextView) gl.getChildAt(0).findViewById(R.id.app_title_v)).getText().toString());

        // The grid needs focus and a selected item before MENU can act on it.
        gl.requestFocus();
        gl.setSelection(0);
        gl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertNotNull(delete);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The uninstall is requested for the selected app through a package: URI.
        assertEquals("package:com.example.music", delete.getDataString());
    }

    @Test
    public void theRemoteReachesEveryRecommendedAppPagingAtTheGridsEdges() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        IBoxMarketMainActivity a = start();
        // The window is given focus as on a device, so key events reach the focused grid.
        a.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true); // as the device gives it
        GridView tj = a.findViewById(R.id.app_gridView);
        tj.requestFocus();
        Set<String> seen = new HashSet<>();
        int[] keys = {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, // page 1 -> 2
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT};
        // There are 11 presses and 12 recorded titles, counting one before each press and one
        // after the last. Twelve distinct titles means each stop landed on a different one of the
        // 12 apps.
        for (int key : keys) {
            seen.add(((APPItem) tj.getSelectedItem()).title);
            MarketHost.press(a, key);
        }
        seen.add(((APPItem) tj.getSelectedItem()).title);
        assertEquals(12, seen.size());
    }

    @Test
    public void installsAndUninstallsRefreshTheStatusAndTheManagePage() throws Exception {
        // Notes is installed at start so the test can remove it later and see it disappear.
        MarketHost.install("com.example.notes", "Notes", 1);
        IBoxMarketMainActivity a = start();
        GridView tj = a.findViewById(R.id.app_gridView);
        APPItem news = (APPItem) tj.getAdapter().getItem(2);
        // News is not installed yet, so its status starts at 0.
        assertEquals(0, news.newStatus);

        MarketHost.install("com.example.news", "News", 2);
        // Each package change is announced with its broadcast, as the system would send it.
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.news")));
        shadowOf(a.getPackageManager()).removePackage("com.example.notes");
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        // Idling the main looper delivers both broadcasts before the status is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The news item's status moves to 2 on the shown item, without a restart.
        assertEquals(2, news.newStatus);

        ((TvRecyclerView) a.findViewById(R.id.rv_recycler_view)).setSelection(3);
        GridView gl = a.findViewById(R.id.gl_gridView);
        MarketHost.until(() -> gl.getChildCount() > 0);
        // Exactly one tile, since notes was removed and news was added.
        assertEquals(1, gl.getChildCount());
        assertEquals("News", ((TextView) gl.getChildAt(0).findViewById(R.id.app_title_v)).getText().toString());
    }

    @Test
    public void anAppWithANonBitmapIconInstalledWhileShownGetsItsStatus() throws Exception {
        IBoxMarketMainActivity a = start();
        APPItem news = (APPItem) ((GridView) a.findViewById(R.id.app_gridView)).getAdapter().getItem(2);
        MarketHost.install("com.example.news", "News", 2);
        shadowOf(a.getPackageManager()).setUnbadgedApplicationIcon("com.example.news", new ColorDrawable(Color.BLUE)); // as an adaptive icon
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.news")));
        // The broadcast must be handled even though the icon is not a bitmap, and the status still
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, news.newStatus);
    }
}
