package conch.com.launcherTV.brtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.activity.BrtvMarketMainActivity;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrtvMainActivityTest {
    private Activity screen;
    private MGridView home, apps;

    @Before
    public void start() {
        KeyedResources.use("launcherbrtv");
        LocalShare.getInstance().removeKey("app_save_app");
        StubServer.start();
        MarketHost.install("com.example.video", "Video", 1);
        MarketHost.install("com.example.music", "Music", 1);
        screen = Robolectric.buildActivity(BrtvMainActivity.class).setup().get();
        home = (MGridView) screen.findViewById(R.id.brtv_home_grid);
        apps = (MGridView) screen.findViewById(R.id.brtv_app_grid);
        MarketHost.until(() -> apps.getAdapter() != null);
    }

    private void menuOnFirstApp(int menuItem) {
        apps.requestFocus();
        apps.setSelection(0);
        apps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
        MarketHost.until(() -> true);
    }

    @Test
    public void listsTheAppsAndLaunchesTheClickedOne() {
        assertEquals(2, apps.getAdapter().getCount());
        apps.performItemClick(null, 0, 0);
        assertEquals("com.example.music.Main",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuMovesAnAppHomeOrUninstallsIt() {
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
        screen.findViewById(R.id.brtv_market).performClick();
        assertEquals(BrtvMarketMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatesOfTheDesktopXmlAreInstalled() {
        MarketHost.until(() -> !RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInstaller().getAllSessions().isEmpty());
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }
}
