package conch.com.launcherTV.eyue;

import static org.junit.Assert.assertTrue;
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
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.MarqueeMsgDialog;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EyueOnlineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeApps.forgetFileProviderRoots();
        KeyedResources.use("launchereyue");
        MarketHost.install("com.example.alpha", "Alpha", 1);
        MarketHost.install("com.example.beta", "Beta", 1);
        LocalShare.getInstance().removeKey("RecommendApp");
        DMgr.gridSelPos = 0;
    }

    private static String slot(MGridView grid, int pos) {
        return ((AddAPPItem) grid.getAdapter().getItem(pos)).packageName;
    }

    @Test
    public void updateDocumentBringsSelfUpdateEyueboxAndTheMessage() {
        StubServer.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeApps.connectWifi();
        MarketHost.until(() -> ShadowDialog.getLatestDialog() instanceof MarqueeMsgDialog
                && new File(app.getFilesDir(), "Apk.apk").length() > 0 && new File(app.getFilesDir(), "eyue.apk").length() > 0
                && home.findViewById(R.id.rl_seekBra).getVisibility() == View.GONE
                && home.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_tips)).getText().toString()
                .contains("Eyue message"));
        Intent first = shadowOf(app).getNextStartedActivity();
        Intent second = shadowOf(app).getNextStartedActivity();
        assertTrue(first.getType() + " " + second.getType(),
                "application/vnd.android.package-archive".equals(first.getType())
                        && "application/vnd.android.package-archive".equals(second.getType()));
    }
}
