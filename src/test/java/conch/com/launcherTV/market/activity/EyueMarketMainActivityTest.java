package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.MarketHost;

/** The stand-in's app3.xml: 推荐 (12 apps, player first, versioncode 2), 影音, 游戏, 工具, then the local apps tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class EyueMarketMainActivityTest {

    @Test
    public void titlesRowAndFirstPageThenAClickedAppGoesToTheInstaller() throws Exception {
        KeyedResources.use("launchereyue");
        MarketHost.install("com.example.player", "Player", 2);
        EyueMarketMainActivity a = MarketHost.startBehindCheck(EyueMarketMainActivity.class);
        MarketHost.awaitThreads(EyueMarketMainActivity.GetAppTh.class);
        RecyclerView titles = a.findViewById(R.id.rv_recycler_view);
        MarketHost.until(() -> titles.getAdapter() != null && titles.getChildCount() > 0);
        assertEquals(5, titles.getAdapter().getItemCount());
        assertEquals("推荐", ((TextView) titles.getChildAt(0).findViewById(R.id.kind_title_item)).getText().toString());
        GridView grid = a.findViewById(R.id.app_gridView);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(2, ((APPItem) grid.getAdapter().getItem(0)).newStatus);

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        MarketHost.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("com.example.news.apk"));
    }
}
