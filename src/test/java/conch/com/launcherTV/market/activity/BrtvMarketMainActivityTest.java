package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageInstaller;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.MarketHost;

/**
 * The stand-in's appbz.xml: Recommended app1..app11 (versioncode 2), Video, Music, Tools, Manage,
 * each with its Language names; app_atv.xml (launcheratv) has app1..app3 on its first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class BrtvMarketMainActivityTest {

    private BrtvMarketMainActivity start(String key) throws Exception {
        KeyedResources.use(key);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MarketHost.install("com.example.market.app1", "App 1", 2);
        BrtvMarketMainActivity a = MarketHost.startBehindCheck(BrtvMarketMainActivity.class);
        MarketHost.awaitThreads(BrtvMarketMainActivity.GetAppTh.class);
        return a;
    }

    @Test
    public void languageTitlesPagesByTenAndTheBannerDownloadsTheRest() throws Exception {
        BrtvMarketMainActivity a = start("launcherbrtv");
        LinearLayout titles = a.findViewById(R.id.linearlayout);
        assertEquals(5, titles.getChildCount());
        assertEquals("Recommended", ((TextView) titles.getChildAt(0)).getText().toString());
        GridView grid = a.findViewById(R.id.app_gridView);
        assertEquals(10, grid.getAdapter().getCount());

        a.findViewById(R.id.img_title).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        MarketHost.until(grid::isFocused);
        grid.setSelection(4);
        MarketHost.until(() -> grid.getSelectedItemPosition() == 4);
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        MarketHost.until(() -> grid.getAdapter().getCount() == 1);
        assertEquals("com.example.market.app11", ((APPItem) grid.getAdapter().getItem(0)).packageName);

        PackageInstaller installer = a.getPackageManager().getPackageInstaller();
        a.findViewById(R.id.img_title).performClick();
        MarketHost.until(() -> installer.getAllSessions().size() == 10); // app2..app11; app1 is installed
    }

    @Test
    public void atvReadsItsOwnList() throws Exception {
        BrtvMarketMainActivity a = start("launcheratv");
        GridView grid = a.findViewById(R.id.app_gridView);
        assertEquals(3, grid.getAdapter().getCount());
    }
}
