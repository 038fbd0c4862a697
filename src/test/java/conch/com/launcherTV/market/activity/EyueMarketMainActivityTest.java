/*
 * Tests EyueMarketMainActivity with the launchereyue key against the stub server. The start helper
 * runs the screen behind the check and waits for its list thread; tests that need an installed app
 * install it first. The tests cover the title row and first page, a clicked app handed to the
 * system installer through a VIEW intent, a failed download that gives the tile its status back,
 * and an older build updating itself through a FileProvider.
 */
package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import conch.com.launcherTV.HomeApps;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.MarketHost;

import stubserver.StubServer;

/** The stand-in's app3.xml: 推荐 (12 apps, player first, versioncode 2), 影音, 游戏, 工具, then the local apps tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class EyueMarketMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    /** Starts behind the check and waits for the app list. */
    private EyueMarketMainActivity start() throws Exception {
        KeyedResources.use("launchereyue");
        EyueMarketMainActivity a = MarketHost.startBehindCheck(EyueMarketMainActivity.class);
        MarketHost.awaitThreads(EyueMarketMainActivity.GetAppTh.class);
        return a;
    }

    @Test
    public void titlesRowAndFirstPageThenAClickedAppGoesToTheInstaller() throws Exception {
        // The player matches the list's version 2, so its tile counts as installed and current.
        MarketHost.install("com.example.player", "Player", 2);
        EyueMarketMainActivity a = start();
        RecyclerView titles = a.findViewById(R.id.rv_recycler_view);
        // The RecyclerView binds its children only after layout, so the test waits until it has an
        // adapter and at least one child.
        MarketHost.until(() -> titles.getAdapter() != null && titles.getChildCount() > 0);
        // Five items: the four remote tabs plus the local apps tab.
        assertEquals(5, titles.getAdapter().getItemCount());
        assertEquals("推荐", ((TextView) titles.getChildAt(0).findViewById(R.id.kind_title_item)).getText().toString());
        GridView grid = a.findViewById(R.id.app_gridView);
        // Ten of the twelve recommended apps fit on the first page.
        assertEquals(10, grid.getAdapter().getCount());
        // A newStatus of 2 means the installed version equals the list's version.
        assertEquals(2, ((APPItem) grid.getAdapter().getItem(0)).newStatus);

        // Index 2 is the news app, which is not installed, so the click downloads it and then
        // opens the installer.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        MarketHost.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        // The install goes through an intent carrying the APK MIME type, not through a
        // PackageInstaller session.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("com.example.news.apk"));
    }

    @Test
    public void aFailedDownloadGivesTheTileItsStatusBack() throws Exception {
        EyueMarketMainActivity a = start();
        GridView grid = a.findViewById(R.id.app_gridView);
        // The test changes the URL on the very item the adapter holds, so the click on that tile
        // downloads from the new address.
        APPItem news = (APPItem) grid.getAdapter().getItem(2);
        news.url = "https://update.site-one.example/app/com.example.gone.apk"; // the stand-in answers 404
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        MarketHost.until(() -> ShadowToast.getLatestToast() != null); // "News  Download failed"
        // This key shows English strings, so the restored status reads "Install".
        assertEquals("Install", ((TextView) grid.getChildAt(2).findViewById(R.id.app_status_v)).getText().toString());
        // The progress bar is hidden again once the download has failed.
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.app_status_progress_bar).getVisibility());
    }

    @Test
    public void behindTheCheckAnOlderBuildUpdatesItselfThroughTheFileProvider() throws Exception {
        // Making the app report an older build before start makes the screen show UpdateMsgDialog.
        HomeApps.runOlderBuild();
        EyueMarketMainActivity a = start();
        MarketHost.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateMsgDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        MarketHost.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        // The APK is offered through a content URI under the com.glb.shop.fileProvider authority,
        // not as a file path.
        assertEquals("content://com.glb.shop.fileProvider/files/Apk.apk", install.getDataString());
        // The file sizes match, so the whole client APK from the server was written to the files
        // directory as Apk.apk.
        assertEquals(new File("stubs/www/update.site-one.example/app/client/client.apk").length(),
                new File(a.getFilesDir(), "Apk.apk").length());
    }
}
