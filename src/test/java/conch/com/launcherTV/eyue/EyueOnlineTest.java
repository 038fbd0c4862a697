/*
 * Robolectric tests that put the eyue launcher's MainActivity online against StubServer and check
 * which APK files it hands to the system installer. Before each test, setUp resets HomeApps' file
 * provider roots, selects the "launchereyue" keyed resources and starts the server. goOnline then
 * builds the screen, connects Wi-Fi and collects the activities it starts until the marquee
 * welcome message shows. When the launcher runs as an older build, both Apk.apk and eyue.apk are
 * expected; otherwise only eyue.apk is expected.
 */
package conch.com.launcherTV.eyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import conch.com.launcherTV.HomeApps;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.MarqueeMsgDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EyueOnlineTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    /**
     * The application whose shadow records every activity the screen starts; goOnline reads the
     * installer intents from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeApps.forgetFileProviderRoots();
        KeyedResources.use("launchereyue");
        // The server is started last, after the keyed resources are chosen, so that it is already
        // answering before any test builds the screen and connects Wi-Fi.
        StubServer.start();
    }

    /** Runs the screen online until the message shows and installs that many APKs went to the installer. */
    private List<Intent> goOnline(int installs) {
        // setup() takes the activity through create, start, resume and visible; Wi-Fi is connected
        // only afterwards, so the online work begins on a screen that is already showing.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeApps.connectWifi();
        List<Intent> started = new ArrayList<>();
        // Each poll pops at most one started activity. until polls about every 20 ms, and the
        // count must equal installs exactly, so if more intents are started than expected the loop
        // never succeeds and fails after 30 seconds.
        MarketHost.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            // All three conditions must hold together: the message dialog is up, the expected
            // number of hand-overs has arrived, and the loading view is gone.
            return ShadowDialog.getLatestDialog() instanceof MarqueeMsgDialog && started.size() == installs
                    && home.findViewById(R.id.loading_view).getVisibility() == View.GONE;
        });
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_tips)).getText().toString()
                .contains("Welcome"));
        return started;
    }

    @Test
    public void updateDocumentBringsSelfUpdateEyueboxAndTheMessage() {
        // With the build reported as older, the update document also brings a self update, so two
        // hand-overs are awaited instead of one.
        HomeApps.runOlderBuild();
        List<String> handedOver = new ArrayList<>();
        for (Intent install : goOnline(2)) {
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Only the last path segment is kept, so the check depends on the file names and not
            // on the directory or authority they are served from.
            handedOver.add(new File(install.getData().getPath()).getName());
        }
        // The two hand-overs can arrive in either order, so they are sorted before being compared.
        // For example, "eyue.apk" then "Apk.apk" becomes ["Apk.apk", "eyue.apk"].
        Collections.sort(handedOver);
        assertEquals(Arrays.asList("Apk.apk", "eyue.apk"), handedOver);
    }

    @Test
    public void anUpToDateLauncherOnlyFetchesEyuebox() {
        List<Intent> started = goOnline(1);
        assertTrue(started.get(0).getData().getPath().endsWith("/eyue.apk"));
        // Without runOlderBuild, no self update file is written to the files directory at all.
        assertFalse(new File(app.getFilesDir(), "Apk.apk").exists());
    }
}
