/*
 * Robolectric tests that drive the aok launcher screens against apps registered through MarketHost
 * and choices stored in LocalShare. They check which activity each click, key press or saved
 * choice starts. Before each test, the five LocalShare keys these screens write are cleared,
 * StubServer is started, and Video and Music are installed, so every list starts from the same two
 * apps. The desktop-document tests set StubServer.OVERLAY to this package's resource directory,
 * build the screen, and wait for GetNetInfoTh threads before inspecting downloads and installer
 * sessions. A choice made in one activity (boot app, shortcut key) is read back by a screen built
 * afterwards, so the order of steps inside those tests matters.
 */
package conch.com.launcherTV.aok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.anbo.AddItemActivity;
import conch.com.launcherTV.anbo.ApplianceActivity;
import conch.com.launcherTV.anbo.UninstallActivity;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AokMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    @Before
    public void host() {
        // Clears the boot app, shortcut map, hidden list and both slot lists, since LocalShare
        // state can carry over from an earlier test in the same run.
        for (String key : new String[]{"selfStarting", "shortcut", "hideListID", "RecommendApp", "CollectionApp"}) {
            LocalShare.getInstance().removeKey(key);
        }
        StubServer.start();
        // The assertions below expect Music at position 0 and Video at position 1, which is their
        // label order, not this install order.
        MarketHost.install("com.example.video", "Video", 1);
        MarketHost.install("com.example.music", "Music", 1);
    }

    @After
    public void shippedDocumentsAgain() {
        System.clearProperty(StubServer.OVERLAY);
    }

    /**
     * Returns the class name of the next launch, or the intent's package when it names no
     * component. Each call consumes one entry from the shadow queue, so successive calls see
     * launches in order. It throws NullPointerException when nothing was started.
     */
    private static String started(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // For a component intent to com.example.video/com.example.video.Main this yields
        // "com.example.video.Main".
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getPackage();
    }

    /** launcherglobal's screen, the stand-in serving this class's copy of its desktop XML. */
    private static Activity startOnTheCopy() {
        KeyedResources.use("launcherglobal");
        // Waits out any GetNetInfoTh left over from an earlier test first, so that thread cannot
        // pick up the overlay set next or mix its downloads into this test's files.
        MarketHost.awaitThreads(AokMainActivity.GetNetInfoTh.class);
        // Set before setup() so the screen built on the next line fetches this package's copy of
        // the documents.
        System.setProperty(StubServer.OVERLAY, "src/test/resources/conch/com/launcherTV/aok/www");
        return Robolectric.buildActivity(AokMainActivity.class).setup().get();
    }

    /** The files directory once the screen's document thread has ended. */
    private static File updated() {
        startOnTheCopy();
        // The second wait lets this screen's own document thread finish, so every file it writes
        // is complete before the caller checks the directory.
        MarketHost.awaitThreads(AokMainActivity.GetNetInfoTh.class);
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    @Test
    public void showsTheAppsAndLaunchesTheClickedOne() {
        KeyedResources.use("launcherroc");
        Activity screen = Robolectric.buildActivity(AokMainActivity.class).setup().get();
        MGridView grid = (MGridView) screen.findViewById(R.id.aok_app_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // The view argument may be null here; position 1 is Video.
        grid.performItemClick(null, 1, 1);
        assertEquals("com.example.video.Main", started(screen));
    }

    @Test
    public void theBootAppChosenInSelfMainLaunchesAtStart() {
        KeyedResources.use("launcheraok");
        Activity self = Robolectric.buildActivity(SelfMainActivity.class).setup().get();
        ListView apps = (ListView) self.findViewById(R.id.gv_selfstarting);
        // Rows are laid out asynchronously, so both must exist before row 0 (Music) is clicked.
        MarketHost.until(() -> apps.getChildCount() == 2);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        // The choice is persisted under "selfStarting", and AokMainActivity2, built afterwards,
        // reads it and launches Music at start.
        assertEquals("com.example.music", LocalShare.getInstance().getStr("selfStarting"));
        Activity screen = Robolectric.buildActivity(AokMainActivity2.class).setup().get();
        assertEquals("com.example.music.Main", started(screen));
    }

    @Test
    public void theShortcutChosenInShortcutActivityLaunchesOnItsNumberKey() {
        KeyedResources.use("launcherglobal");
        Activity hotKeys = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        ListView apps = (ListView) hotKeys.findViewById(R.id.gv_selfstarting);
        MarketHost.until(() -> apps.getChildCount() == 2);
        // Row 1 is Video. At least three key cells are then awaited, because the cell at index 2
        // is clicked; the test expects index 2 to be the key for KEYCODE_3.
        apps.performItemClick(apps.getChildAt(1), 1, 1);
        MGridView keys = (MGridView) hotKeys.findViewById(R.id.gv_shortcut);
        MarketHost.until(() -> keys.getChildCount() > 2);
        keys.performItemClick(keys.getChildAt(2), 2, 2);
        Activity screen = Robolectric.buildActivity(AokMainActivity.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
        assertEquals("com.example.video.Main", started(screen));
    }

    @Test
    public void aKeyTakenFromAnAppFurtherDownTheListResetsThatAppsLabel() {
        KeyedResources.use("launcherroc");
        // Twenty extra apps labelled Appa to Appt make the list longer than the screen so it must
        // scroll; the test treats Video as the last row and Music as the one before it.
        for (int i = 0; i < 20; i++) {
            MarketHost.install("com.example.app" + i, "App" + (char) ('a' + i), 1);
        }
        // Binds Video to key 0 out of nine keys. Wrapping in ArrayList stores a resizable list
        // rather than the fixed-size Arrays.asList view.
        LocalShare.getInstance().saveAppObject("shortcut",
                new ArrayList<>(Arrays.asList("com.example.video", null, null, null, null, null, null, null, null)));
        Activity hotKeys = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        ListView apps = (ListView) hotKeys.findViewById(R.id.gv_selfstarting);
        MarketHost.until(() -> apps.getChildCount() > 0);
        apps.setSelection(apps.getCount() - 1);
        MarketHost.until(() -> apps.getFirstVisiblePosition() > 0);
        // getChildAt takes an index among visible children, so list positions are shifted by the
        // first visible position. With 22 rows and row 15 first visible, Music at position 20 is
        // child 5 and Video at 21 is child 6.
        int first = apps.getFirstVisiblePosition(), video = apps.getCount() - 1, music = video - 1;
        apps.performItemClick(apps.getChildAt(music - first), music, music);
        MGridView keys = (MGridView) hotKeys.findViewById(R.id.gv_shortcut);
        MarketHost.until(() -> keys.getChildCount() > 0);
        // Giving key 0 to Music takes it from Video, so Video's row, further down the list, must
        // fall back to the undefined label.
        keys.performItemClick(keys.getChildAt(0), 0, 0);
        TextView label = (TextView) apps.getChildAt(video - first).findViewById(R.id.tv_btn_selfname);
        assertEquals(hotKeys.getString(R.string.undefined), label.getText().toString());
    }

    @Test
    public void theButtonsOpenTheMarketHotKeysAndBootApp() {
        KeyedResources.use("launcherguavapro");
        Activity screen = Robolectric.buildActivity(AokMainActivity.class).setup().get();
        // Each click queues one launch, and started() consumes them in the same order.
        screen.findViewById(R.id.aok_market).performClick();
        assertEquals(HKE360MarketOneMainActivity.class.getName(), started(screen));
        screen.findViewById(R.id.aok_hotkey).performClick();
        assertEquals(ShortcutActivity.class.getName(), started(screen));
        screen.findViewById(R.id.aok_self).performClick();
        assertEquals(SelfMainActivity.class.getName(), started(screen));
    }

    @Test
    public void theDesktopXmlHidesAppsShowsTheMessageAndInstallsUpdates() {
        KeyedResources.use("launcherglobal");
        // A third app, so a grid count of 2 shows the desktop XML filtered one out.
        MarketHost.install("com.example.hidden", "Hidden", 1);
        Activity screen = Robolectric.buildActivity(AokMainActivity.class).setup().get();
        MGridView grid = (MGridView) screen.findViewById(R.id.aok_app_grid);
        TextView msg = (TextView) screen.findViewById(R.id.aok_msg);
        // Waits for all three asynchronous results together: the filtered grid, a non-empty
        // message, and at least one installer session.
        MarketHost.until(() -> grid.getAdapter().getCount() == 2 && msg.length() > 0 && !RuntimeEnvironment
                .getApplication().getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        assertEquals("欢迎使用 Welcome", msg.getText().toString());
    }

    @Test
    public void aokSlotsLaunchAppsOrOpenThePicker() {
        KeyedResources.use("launcheraok");
        // Only slot 0 holds an app (Video); the other slots are empty.
        LocalShare.getInstance().saveAppObject("RecommendApp", Arrays.asList("com.example.video"));
        Activity screen = Robolectric.buildActivity(AokMainActivity2.class).setup().get();
        MGridView top = (MGridView) screen.findViewById(R.id.aok_top_grid);
        MGridView bottom = (MGridView) screen.findViewById(R.id.aok_bottom_grid);
        assertEquals(3, top.getAdapter().getCount());
        assertEquals(8, bottom.getAdapter().getCount());
        top.performItemClick(null, 0, 0);
        assertEquals("com.example.video.Main", started(screen));
        // An empty bottom slot opens AddItemActivity instead of launching, and the test expects
        // its "num" extra to be 2 for bottom position 0.
        bottom.performItemClick(null, 0, 0);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddItemActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("num", 0));
    }

    @Test
    public void theRemoveCellTakesTheAppOffItsKey() {
        KeyedResources.use("launcherglobal");
        // With touch mode off, key presses move focus the way a remote does.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Window focus is needed for dispatched keys to reach the focused view.
        Activity hotKeys = Robolectric.buildActivity(ShortcutActivity.class).setup().windowFocusChanged(true).get();
        ListView apps = (ListView) hotKeys.findViewById(R.id.gv_selfstarting);
        MarketHost.until(() -> apps.getChildCount() == 2);
        // The first centre press picks the focused first row (Music) and the second binds it to
        // key 0, as the next assertion checks.
        MarketHost.press(hotKeys, KeyEvent.KEYCODE_DPAD_CENTER);
        MarketHost.press(hotKeys, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("com.example.music", ((List<?>) LocalShare.getInstance().getAppObject("shortcut")).get(0));
        MarketHost.press(hotKeys, KeyEvent.KEYCODE_DPAD_CENTER);
        // From the key grid, three rows down reaches the remove cell; centre there must empty all
        // nine keys and reset Music's label to undefined.
        for (int row = 0; row < 3; row++) {
            MarketHost.press(hotKeys, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        MarketHost.press(hotKeys, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList(null, null, null, null, null, null, null, null, null),
                LocalShare.getInstance().getAppObject("shortcut"));
        TextView label = (TextView) apps.getChildAt(0).findViewById(R.id.tv_btn_selfname);
        assertEquals(hotKeys.getString(R.string.undefined), label.getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void aokButtonsOpenAllAppsAndTheUninstallList() {
        KeyedResources.use("launcheraok");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity screen = Robolectric.buildActivity(AokMainActivity2.class).setup().windowFocusChanged(true).get();
        screen.findViewById(R.id.aok_self).requestFocus();
        // From aok_self, one step right is the all-apps button (ApplianceActivity) and the next is
        // the uninstall list.
        MarketHost.press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        MarketHost.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ApplianceActivity.class.getName(), started(screen));
        MarketHost.press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        MarketHost.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(UninstallActivity.class.getName(), started(screen));
    }

    @Test
    public void rankOneUpdatesOnlyAnInstalledApp() {
        // No test here installs com.example.chess, so its update must not be downloaded.
        assertFalse(new File(updated(), "com.example.chess.apk").exists());
    }

    @Test
    public void aBlankVersionCodeSkipsOnlyItsEntry() {
        // Checks that News is still downloaded even though an entry with a blank version code is
        // skipped.
        assertTrue(MarketHost.downloaded(updated(), "news"));
    }

    @Test
    public void aNewerLauncherIsDownloadedAndInstalled() {
        File files = updated();
        // Equal lengths show the launcher APK was downloaded in full from the stub's client.apk.
        assertEquals(new File("stubs/www/update.site-one.example/app/client/client.apk").length(),
                new File(files, "Apk.apk").length());
        // the launcher's and News' hand-overs, and any of an earlier test's download threads
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller().getAllSessions().size() >= 2);
    }

    @Test
    public void theMessageShowsInItsColourAndSizeForItsShowTime() {
        TextView msg = (TextView) startOnTheCopy().findViewById(R.id.aok_msg);
        MarketHost.until(() -> msg.length() > 0);
        assertEquals(Color.RED, msg.getCurrentTextColor());
        assertEquals(30f, msg.getTextSize(), 0f);
        // idleFor advances the main looper clock two seconds, after which the message must be
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, msg.getVisibility());
    }
}
