/*
 * Robolectric tests for the iBox home screen. setUp installs ten launchable apps and the
 * com.mbox.settings app, then builds IBoxMainActivity, so the all-apps pager holds two grids: nine
 * apps on the first and one on the second. The page helper turns the vertical pager and finds a
 * grid by how many items it holds. The tests cover paging and launching, the MENU dialog's
 * move-to-top and uninstall actions, the system apps panel, the SN label, the shop button, and the
 * network work against StubServer: ads, the hide list, the message and an app update download.
 */
package conch.com.launcherTV.ibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;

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
import java.util.Arrays;

import conch.com.launcherTV.HomeApps;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IBoxMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh in setUp for every test, after the apps are installed, so that the screen lists
     * them.
     */
    private IBoxMainActivity activity;

    @Before
    public void setUp() {
        KeyedResources.use("launcheribox");
        // Clearing hideListID keeps a hide list saved by the desktop XML test from hiding apps in
        // the other tests.
        LocalShare.getInstance().removeKey("hideListID");
        for (int i = 0; i < 10; i++) {
            MarketHost.install("com.example.app" + i, "App" + i, 1);
        }
        MarketHost.install("com.mbox.settings", "Box settings", 1);
        activity = Robolectric.buildActivity(IBoxMainActivity.class).setup().get();
    }

    /**
     * The page is set without smooth scrolling and the looper is idled, so the pager creates that
     * page's grid. The pager also keeps neighbouring pages as children, so a child's index is not
     * its page number. The grid is therefore picked by its count: 9 for page 0 and 1 for any other
     * page.
     */
    private MGridView page(int n) {
        VerticalViewPager pager = activity.findViewById(R.id.myviewpager);
        pager.setCurrentItem(n, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            MGridView gv = (MGridView) pager.getChildAt(i);
            if (gv.getCount() == (n == 0 ? 9 : 1)) {
                return gv;
            }
        }
        // Reached when no child has the expected count, for example when the page was not created.
        throw new AssertionError("no page " + n);
    }

    @Test
    public void allAppsNineAPageAndClickLaunches() {
        // Ten apps at nine per page make two pages; tv_page_pos counts from 1.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_page_pos)).getText().toString());
        assertEquals(9, page(0).getCount());
        MGridView second = page(1);
        assertEquals(1, second.getCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_page_pos)).getText().toString());
        // The second page's single item is the tenth app, com.example.app9.
        second.performItemClick(null, 0, 0);
        assertEquals("com.example.app9", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void menuMovesToTopAndUninstalls() {
        MGridView second = page(1);
        // MENU on the grid opens the item dialog; img_first moves the item to the front of
        // appNameList and of the order saved in LocalShare.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_first).performClick();
        assertEquals("com.example.app9", activity.appNameList.get(0));
        assertTrue(LocalShare.getData().startsWith("com.example.app9"));
        // After the move, the first page begins with app9.
        assertEquals("com.example.app9", ((AddAPPItem) page(0).getAdapter().getItem(0)).packageName);

        page(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // img_second asks the system to uninstall the app through an ACTION_DELETE intent with a
        // package URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_second).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.app9", delete.getDataString());
    }

    @Test
    public void settingShowsTheSystemApps() {
        activity.findViewById(R.id.btn_setting).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sysapp_layout).getVisibility());
        MGridView sys = activity.findViewById(R.id.sys_app);
        // The system apps panel holds only com.mbox.settings, which is why it does not fill up the
        // all-apps pages.
        assertEquals(1, sys.getCount());
        sys.performItemClick(null, 0, 0);
        assertEquals("com.mbox.settings", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void snAndShop() {
        // The SN label shows the MAC address with its colons removed.
        assertEquals(ObtainMac.findMac().replace(":", ""), ((TextView) activity.findViewById(R.id.sn_text_v)).getText().toString());
        activity.findViewById(R.id.btn_shop).performClick();
        assertEquals("conch.com.launcherTV.market.activity.IBoxMarketMainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void desktopXmlGivesAdsHideListAndMessage() {
        StubServer.start();
        // The browser is installed so that the hide list from the desktop XML names an app that is
        // present.
        MarketHost.install("com.android.browser", "Browser", 1);
        HomeApps.connectWifi();
        TextView message = activity.findViewById(R.id.tv_upmessage);
        RollPagerView roll = activity.findViewById(R.id.follPagerView_add_img);
        // The RollPagerView's first child is the ViewPager that holds the ads; its adapter is set
        // only once the desktop XML has been read.
        ViewPager ads = (ViewPager) roll.getChildAt(0);
        MarketHost.until(() -> ads.getAdapter() != null && message.getVisibility() == View.VISIBLE);
        assertEquals("Welcome", message.getText().toString());
        assertEquals(Arrays.asList("com.android.browser"), LocalShare.getInstance().getObject("hideListID"));
        assertEquals(2, ads.getAdapter().getCount());
        // The ad pages are laid out only after the adapter is set, so the test waits for a child
        // before clicking it.
        MarketHost.until(() -> ads.getChildCount() > 0);
        ads.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Clicking an ad opens its address with ACTION_VIEW.
        assertEquals("https://launcher.example/", open.getDataString());
    }

    @Test
    public void anInstalledAppsUpdateIsDownloaded() {
        StubServer.start();
        MarketHost.install("com.example.player", "Player", 1); // asd.xml: versionCode 2, an address without a scheme
        HomeApps.connectWifi();
        // The download is judged complete when the saved file is as long as the server's copy on
        // disk; until fails if this does not happen within 30 seconds.
        MarketHost.until(() -> new File(activity.getFilesDir(), "player.apk").length()
                == new File("stubs/www/launcher.example/data/player.apk").length());
    }
}
