/*
 * Robolectric tests for BrtvMainActivity: its app grid, the per-app menu dialog, the market
 * button, and installs driven by its desktop document. Before each test, launcherbrtv resources
 * are selected, the "app_save_app" key is cleared, StubServer is started, and Music and Video are
 * installed. start() builds the screen and fills the screen and grid fields that every test reads.
 * startOnTheCopy() waits out leftover GetNetInfoTh threads, points the overlay at this package's
 * resources, builds, and waits again before returning the files directory. The @After step clears
 * the overlay.
 */
package conch.com.launcherTV.brtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.activity.BrtvMarketMainActivity;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrtvMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    private Activity screen;
    /**
     * Set by start(); they stay null in any test that has not called it.
     */
    private MGridView home, apps;

    @Before
    public void host() {
        KeyedResources.use("launcherbrtv");
        LocalShare.getInstance().removeKey("app_save_app");
        StubServer.start();
        MarketHost.install("com.example.video", "Video", 1);
        MarketHost.install("com.example.music", "Music", 1);
    }

    @After
    public void shippedDocumentsAgain() {
        System.clearProperty(StubServer.OVERLAY);
    }

    private void start() {
        screen = Robolectric.buildActivity(BrtvMainActivity.class).setup().get();
        home = (MGridView) screen.findViewById(R.id.brtv_home_grid);
        apps = (MGridView) screen.findViewById(R.id.brtv_app_grid);
        // The app grid's adapter can still be missing right after setup, so this waits for it.
        MarketHost.until(() -> apps.getAdapter() != null);
    }

    /** The screen with the stand-in serving this class's copy of updatebz.xml; its thread run to the end. */
    private File startOnTheCopy() {
        // A thread left from an earlier test must end before the overlay changes, or it could
        // fetch the wrong documents.
        MarketHost.awaitThreads(BrtvMainActivity.GetNetInfoTh.class);
        System.setProperty(StubServer.OVERLAY, "src/test/resources/conch/com/launcherTV/brtv/www");
        start();
        MarketHost.awaitThreads(BrtvMainActivity.GetNetInfoTh.class);
        return screen.getFilesDir();
    }

    private void menuOnFirstApp(int menuItem) {
        apps.requestFocus();
        apps.setSelection(0);
        // The menu key on the focused, selected first app opens the dialog that the next line
        // reads through ShadowDialog.
        apps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
        MarketHost.until(() -> true);
    }

    @Test
    public void listsTheAppsAndLaunchesTheClickedOne() {
        start();
        assertEquals(2, apps.getAdapter().getCount());
        // Position 0 is Music.
        apps.performItemClick(null, 0, 0);
        assertEquals("com.example.music.Main",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuMovesAnAppHomeOrUninstallsIt() {
        start();
        // Moving Music home leaves one app in each grid. Video is then first, so the uninstall
        // item sends ACTION_DELETE for its package.
        menuOnFirstApp(R.id.img_first);
        assertEquals(1, home.getAdapter().getCount());
        assertEquals(1, apps.getAdapter().getCount());
        menuOnFirstApp(R.id.img_four);
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.video", delete.getDataString());
    }

    @Test
    public void theMarketButtonOpensTheMarket() {
        start();
        screen.findViewById(R.id.brtv_market).performClick();
        assertEquals(BrtvMarketMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatesOfTheDesktopXmlAreInstalled() {
        start();
        MarketHost.until(() -> !RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInstaller().getAllSessions().isEmpty());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void aBlankVersionCodeSkipsOnlyItsEntry() {
        // Music is still downloaded although one entry with a blank version code is skipped.
        assertTrue(MarketHost.downloaded(startOnTheCopy(), "music"));
    }

    @Test
    public void aNewerLauncherIsDownloadedAndInstalled() {
        File files = startOnTheCopy();
        // Equal lengths show the launcher APK was fully downloaded.
        assertEquals(new File("stubs/www/update.site-one.example/app/client/client.apk").length(),
                new File(files, "Apk.apk").length());
        // the launcher's and Music's hand-overs, and any of an earlier test's download threads
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller().getAllSessions().size() >= 2);
    }

    @Test
    public void aMessageWhoseWindowEndedIsNotShown() {
        startOnTheCopy();
        // The copy's message lies outside its show window, so the text stays empty.
        assertEquals("", ((TextView) screen.findViewById(R.id.brtv_msg)).getText().toString());
    }
}
