package conch.com.launcherTV.anbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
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
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnBoOnlineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeApps.forgetFileProviderRoots();
        KeyedResources.use("launcheranbo");
        MarketHost.install("com.example.alpha", "Alpha", 1);
        MarketHost.install("com.example.beta", "Beta", 1);
        MarketHost.install("com.android.browser", "Browser", 1);
        MarketHost.install("com.android.tv.settings", "TV settings", 1);
        for (String key : new String[] {"CollectionApp", "RecommendApp", DMgr.order}) {
            LocalShare.getInstance().removeKey(key);
        }
    }

    private Intent click(AnBoMainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void updateDocumentOrdersAppsScrollsTheMessageAndRefusesAForeignApk() {
        StubServer.start();
        AnBoMainActivity home = Robolectric.buildActivity(AnBoMainActivity.class).setup().get();
        HomeApps.runOlderBuild();
        HomeApps.connectWifi();
        TextView scroll = home.findViewById(R.id.scroll_text_view);
        TextView update = home.findViewById(R.id.update_text_v);
        MarketHost.until(() -> scroll.getText().toString().endsWith("Welcome")
                && update.getText().toString().endsWith("100%") && update.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.scroll_root_view).getVisibility());
        assertEquals("com.example.player;com.example.music;com.example.news", LocalShare.getInstance().getAppObject(DMgr.order));
        // the downloaded APK is not signed as this launcher: deleted, no update dialog
        assertFalse(new File(app.getFilesDir(), "Apk.apk").exists());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateMsgDialog);
    }
}
