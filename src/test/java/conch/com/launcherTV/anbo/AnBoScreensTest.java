/*
 * Drives three anbo sub-screens through Robolectric, against apps that MarketHost.install places
 * on the host's package manager, and checks what each screen shows and what it writes to
 * LocalShare. setUp selects the launcheranbo resources, installs Alpha and Beta, and removes the
 * three LocalShare keys the tests read, so each test starts with no collection, no recommended
 * list and no server order. The screens load their lists off the main thread. Each test therefore
 * polls with MarketHost.until, which also runs the main looper, before it reads an adapter.
 */
package conch.com.launcherTV.anbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;

/** The anbo home screen's sub-screens: collections, uninstall, the recommended list. */
@RunWith(RobolectricTestRunner.class)
public class AnBoScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        KeyedResources.use("launcheranbo");
        MarketHost.install("com.example.alpha", "Alpha", 1);
        MarketHost.install("com.example.beta", "Beta", 1);
        // Removes any saved collection, recommended list and server order, so values saved by an
        // earlier run cannot change the counts and orders asserted below.
        for (String key : new String[] {"CollectionApp", "RecommendApp", DMgr.order}) {
            LocalShare.getInstance().removeKey(key);
        }
    }

    @Test
    public void collectionAddsAnAppThroughAddItemAndRemovesItWithMenu() {
        Intent open = new Intent(app, CollectionActivity.class).putExtra("num", 2);
        ActivityController<CollectionActivity> coll = Robolectric.buildActivity(CollectionActivity.class, open).setup();
        MGridView grid = coll.get().findViewById(R.id.gv_collection);
        // With an empty collection the grid holds one child, the add tile, so a count of 1 means
        // the first load has been drawn.
        MarketHost.until(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0); // the add tile
        // The add tile starts AddItemActivity, and that intent is reused to build the picker so it
        // gets the same extras.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(AddItemActivity.class.getName(), pick.getComponent().getClassName());
        AddItemActivity add = Robolectric.buildActivity(AddItemActivity.class, pick).setup().get();
        ((MGridView) add.findViewById(R.id.gv_classify)).performItemClick(null, 0, 0); // Alpha
        // Choosing Alpha at position 0 finishes the picker.
        assertTrue(add.isFinishing());

        // Cycling the screen through restart and resume makes it load its list again; the grid
        // then has two children, Alpha and the add tile, with Alpha at adapter position 0.
        coll.pause().stop().restart().start().resume();
        MarketHost.until(() -> grid.getChildCount() == 2);
        assertEquals("com.example.alpha", ((AddAPPItem) grid.getAdapter().getItem(0)).packageName);

        // The menu key opens a confirm dialog, and its positive button removes the app. Idling the
        // main looper lets that removal finish before LocalShare is read, and the key should then
        // hold an empty list.
        coll.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), LocalShare.getInstance().getAppObject("CollectionApp"));
    }

    @Test
    public void uninstallHandsTheAppToTheSystemAndDropsItWhenRemoved() {
        UninstallActivity screen = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.app_uninstall);
        MarketHost.until(() -> list.getAdapter() != null);
        int count = list.getAdapter().getCount();
        int alpha = -1;
        // The adapter may also list other apps installed on the host, so Alpha's position is
        // searched for rather than assumed.
        for (int i = 0; i < count; i++) {
            if ("com.example.alpha".equals(((AddAPPItem) list.getAdapter().getItem(i)).packageName)) {
                alpha = i;
            }
        }
        // Clicking Alpha's row starts the system ACTION_DELETE intent with a package URI. The test
        // then plays the system's part and broadcasts ACTION_PACKAGE_REMOVED for the same package.
        list.performItemClick(null, alpha, alpha);
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.alpha"), delete.getData());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        // The screen drops the removed app when it gets the broadcast, so a list of, say, 3 rows
        // falls to 2.
        MarketHost.until(() -> list.getAdapter().getCount() == count - 1);
        assertEquals(count - 1, list.getAdapter().getCount());
    }

    @Test
    public void marvellPutsTheServersOrderFirstAndKeepsIt() {
        // The server order names beta, and the saved recommended list holds only alpha. The screen
        // must show beta first and save the merged list, beta then alpha, back under RecommendApp.
        LocalShare.getInstance().saveAppObject(DMgr.order, "com.example.beta");
        LocalShare.getInstance().saveAppObject("RecommendApp", new ArrayList<>(Arrays.asList("com.example.alpha")));
        MarvellActivity marvell = Robolectric.buildActivity(MarvellActivity.class).setup().get();
        MGridView grid = marvell.findViewById(R.id.gv_collection);
        MarketHost.until(() -> grid.getAdapter() != null);
        assertEquals("com.example.beta", ((AddAPPItem) grid.getAdapter().getItem(0)).packageName);
        assertEquals(Arrays.asList("com.example.beta", "com.example.alpha"),
                LocalShare.getInstance().getAppObject("RecommendApp"));
    }
}
