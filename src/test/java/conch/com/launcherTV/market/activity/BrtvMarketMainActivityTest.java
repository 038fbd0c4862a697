/*
 * Drives BrtvMarketMainActivity under Robolectric in a landscape TV configuration, once for each
 * resource key. The start helper picks the key, leaves touch mode, installs the player at version
 * 2, starts the screen and waits for its list thread. The first test checks the title row, paging
 * by ten and the banner's download of every app not yet installed. The second checks that a failed
 * download gives the tile its install status back without opening an installer session.
 */
package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.MarketHost;

import stubserver.StubServer;

/**
 * The stand-in's appbz.xml: Recommended (12 apps, player first, versioncode 2), Video, Games, Tools,
 * Manage, each with its Language names; app_atv.xml (launcheratv) has 4 apps on its first page,
 * the last without an APK on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class BrtvMarketMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    private BrtvMarketMainActivity start(String key) throws Exception {
        KeyedResources.use(key);
        // Without touch mode, D-pad keys move focus and selection as a remote does, so this must
        // run before the screen starts.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The player is installed before the list is read, so the bulk download skips it.
        MarketHost.install("com.example.player", "Player", 2);
        BrtvMarketMainActivity a = MarketHost.startBehindCheck(BrtvMarketMainActivity.class);
        // Waiting for GetAppTh to finish means the grid already holds the parsed list when the
        // test asserts.
        MarketHost.awaitThreads(BrtvMarketMainActivity.GetAppTh.class);
        return a;
    }

    @Test
    public void languageTitlesPagesByTenAndTheBannerDownloadsTheRest() throws Exception {
        BrtvMarketMainActivity a = start("launcherbrtv");
        LinearLayout titles = a.findViewById(R.id.linearlayout);
        // The five children are one title per tab: Recommended, Video, Games, Tools and Manage.
        assertEquals(5, titles.getChildCount());
        assertEquals("Recommended", ((TextView) titles.getChildAt(0)).getText().toString());
        GridView grid = a.findViewById(R.id.app_gridView);
        // Recommended has 12 apps, and only the first 10 fit on a page.
        assertEquals(10, grid.getAdapter().getCount());

        a.findViewById(R.id.img_title).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        MarketHost.until(grid::isFocused);
        // The selection is applied after layout, so the test waits until position 4 is really
        // selected.
        grid.setSelection(4);
        MarketHost.until(() -> grid.getSelectedItemPosition() == 4);
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // A DPAD right from that item turns to the next page, which holds the remaining 12 - 10 =
        // 2 apps.
        MarketHost.until(() -> grid.getAdapter().getCount() == 2);
        // Fitness is the 11th recommended app, so it opens page 2.
        assertEquals("com.example.fitness", ((APPItem) grid.getAdapter().getItem(0)).packageName);

        a.findViewById(R.id.img_title).performClick(); // all but the installed player
        // The test picks the directory by the same rule as the downloads: external storage when it
        // is mounted, the app's files directory otherwise.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : a.getFilesDir();
        // These eleven names are the twelve recommended apps minus the installed player.
        MarketHost.until(() -> MarketHost.downloaded(dir, "music", "news", "weather", "browser", "files",
                "radio", "photos", "karaoke", "kids", "fitness", "cooking"));
    }

    @Test
    public void atvReadsItsOwnListAndAFailedDownloadCanBeRetried() throws Exception {
        BrtvMarketMainActivity a = start("launcheratv");
        GridView grid = a.findViewById(R.id.app_gridView);
        // The launcheratv list holds its own four apps on the first page.
        assertEquals(4, grid.getAdapter().getCount());
        APPItem clock = (APPItem) grid.getAdapter().getItem(3); // its APK is missing on the server
        // Clicking the tile starts a download that must fail, because the APK is missing.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        // The toast is the sign that the failure has been handled.
        MarketHost.until(() -> ShadowToast.getLatestToast() != null);
        // A newStatus of 0 is the not-installed value, so the app can be downloaded again.
        assertEquals(0, clock.newStatus);
        View tile = grid.getChildAt(3); // shows the app's status again
        assertEquals(a.getString(R.string.can_install), ((TextView) tile.findViewById(R.id.app_status_v)).getText().toString());
        assertEquals(View.GONE, tile.findViewById(R.id.app_status_progress_bar).getVisibility());
        // No installer session is left open after the failed download.
        assertEquals(0, a.getPackageManager().getPackageInstaller().getAllSessions().size());
    }
}
