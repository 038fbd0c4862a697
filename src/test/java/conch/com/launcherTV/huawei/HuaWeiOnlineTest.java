/*
 * Robolectric tests for the parts of the HuaWei home screen that need the network, served by
 * StubServer. The online video tile is tested twice: with eyuebox missing it downloads eyue.apk
 * and hands it to the installer, and once the app is installed the tile launches it. The update
 * test runs the launcher as an older build: it waits for the update dialog and the scrolled
 * message, accepts the update, and checks how Apk.apk is handed to the installer through the file
 * provider. setUp resets the file provider roots, the keyed resources, the two installed apps, the
 * RecommendApp list and DMgr.deleteAppPkg. Each test starts the server itself.
 */
package conch.com.launcherTV.huawei;

import static org.junit.Assert.assertEquals;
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

import conch.com.launcherTV.HomeApps;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.activity.UpdateMsgDialog;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.view.CustomProgressBar;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiOnlineTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The file provider roots are reset before any screen is built; the install intents below
        // are expected to carry fileProvider content URIs.
        HomeApps.forgetFileProviderRoots();
        KeyedResources.use("launcherhuawei");
        MarketHost.install("com.example.alpha", "Alpha", 1);
        MarketHost.install("com.example.beta", "Beta", 1);
        LocalShare.getInstance().removeKey("RecommendApp");
        // Static state is cleared so that an earlier test's value does not carry over.
        DMgr.deleteAppPkg = null;
    }

    private Intent click(HuaWeiMainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void onlineVideoLaunchesEyueboxOrDownloadsAndInstallsIt() {
        StubServer.start();
        HuaWeiMainActivity home = Robolectric.buildActivity(HuaWeiMainActivity.class).setup().get();
        // With eyuebox not installed, the click starts nothing at once; it starts a download
        // instead.
        assertEquals(null, click(home, R.id.rl_online_video));
        // peek leaves the intent queued so that the next line can pop and check it.
        MarketHost.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertTrue(new File(app.getFilesDir(), "eyue.apk").length() > 0);

        // After installing eyuebox, the same tile launches it directly.
        MarketHost.install("com.conch.eyuebox", "Eyue", 1);
        assertEquals("com.conch.eyuebox", click(home, R.id.rl_online_video).getComponent().getPackageName());
    }

    @Test
    public void updateDocumentDownloadsWithProgressOffersTheUpdateAndScrollsTheMessage() {
        StubServer.start();
        HuaWeiMainActivity home = Robolectric.buildActivity(HuaWeiMainActivity.class).setup().get();
        // The build is made older after the screen is built but before Wi-Fi comes up, so the
        // update check that the connection triggers sees the older build.
        HomeApps.runOlderBuild();
        HomeApps.connectWifi();
        TextView message = home.findViewById(R.id.tv_upmessage);
        // The message is checked with endsWith because it can carry leading text while it scrolls.
        MarketHost.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateMsgDialog
                && message.getText().toString().endsWith("Welcome"));
        CustomProgressBar bar = home.findViewById(R.id.cpb_progressbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, message.getVisibility());
        // Accepting the update hides the progress bar straight away.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // the update's hand-over (the eyuebox download, newer on the server too, may come first)
        Intent install;
        // Intents are skipped until the one for Apk.apk. If none is queued, install becomes null
        // and the loop throws.
        do {
            install = shadowOf(app).getNextStartedActivity();
        } while (!install.getData().getPath().endsWith("/Apk.apk"));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered as a content URI under the app's fileProvider authority, with read
        // access granted to the installer through the flag checked next.
        assertEquals("content://" + app.getPackageName() + ".fileProvider/files/Apk.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(app.getFilesDir(), "Apk.apk").length() > 0);
    }
}
