/*
 * Robolectric tests for the HuaWei launcher's home screen and the screens it opens. setUp selects
 * the "launcherhuawei" keyed resources, installs two launchable apps (Alpha and Beta) and clears
 * the saved RecommendApp and CollectionApp lists and DMgr.deleteAppPkg. The click helper clicks a
 * tile and pops the activity it started. The key helper sends a remote key through the view root
 * and reports where focus went. The tests cover tile launches, quick apps added through
 * AddItemActivity and removed through the menu, the dialogs shown for a mounted device, favourite
 * removal, the reaction to an uninstall broadcast, and D-pad navigation across the tiles.
 */
package conch.com.launcherTV.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.anbo.AddItemActivity;
import conch.com.launcherTV.anbo.ApplianceActivity;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.view.StorageCheckDialog;
import conch.com.launcherTV.pubilc.view.StorageDialog;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiMainActivityTest {
    /**
     * The shadow of this application is where click and the tests read the started activities
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        KeyedResources.use("launcherhuawei");
        // Both apps get a launcher activity and an icon through MarketHost.install, so the home
        // screen and AddItemActivity can list them.
        MarketHost.install("com.example.alpha", "Alpha", 1);
        MarketHost.install("com.example.beta", "Beta", 1);
        // The saved lists and the static DMgr.deleteAppPkg are cleared so that the quick apps or
        // favourites saved by one test do not appear in the next one.
        LocalShare.getInstance().removeKey("RecommendApp");
        LocalShare.getInstance().removeKey("CollectionApp");
        DMgr.deleteAppPkg = null;
    }

    private Intent click(HuaWeiMainActivity home, int id) {
        home.findViewById(id).performClick();
        // Pops the oldest recorded start, or returns null when the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A remote key, down and up, through the window's view root, as on a TV; returns the focused view's id. */
    private static int key(Activity screen, int code) {
        MarketHost.press(screen, code);
        // findFocus returns null if no view holds focus, so this throws instead of returning an
        // id; the tests that call key first turn off touch mode and give the window focus.
        return screen.getWindow().getDecorView().findFocus().getId();
    }

    @Test
    public void tilesOpenCollectionsSettingsAppsAndTheFileManagerWhenPresent() {
        HuaWeiMainActivity home = Robolectric.buildActivity(HuaWeiMainActivity.class).setup().get();
        Intent collections = click(home, R.id.rl_recommend);
        assertEquals(HuaWeiCollectionActivity.class.getName(), collections.getComponent().getClassName());
        // The recommend tile passes "num" 2 to the collection screen, and the music tile passes 3
        // (checked below).
        assertEquals(2, collections.getIntExtra("num", 0));
        // The list is saved before the collection screen is built from the recorded intent, so
        // that its grid shows exactly that one saved app.
        LocalShare.getInstance().saveAppObject("CollectionApp", new ArrayList<>(Arrays.asList("com.example.beta")));
        MGridView shown = Robolectric.buildActivity(HuaWeiCollectionActivity.class, collections).setup().get()
                .findViewById(R.id.gv_collection);
        assertEquals("com.example.beta", ((AddAPPItem) shown.getAdapter().getItem(0)).packageName);
        assertEquals(3, click(home, R.id.rl_music).getIntExtra("num", 0));
        assertEquals(Settings.ACTION_SETTINGS, click(home, R.id.rl_setting).getAction());
        assertEquals(ApplianceActivity.class.getName(), click(home, R.id.rl_application).getComponent().getClassName());
        // no file manager installed: a message, no crash
        click(home, R.id.rl_administration);
        // With no file manager installed, the tile shows the launcher_app_err toast and no
        // activity is started.
        assertEquals(home.getString(R.string.launcher_app_err), ShadowToast.getTextOfLatestToast());
        // Once the package is installed with a launcher activity, the same tile starts it.
        MarketHost.install("com.mele.MeleFileManager", "Files", 1);
        assertEquals("com.mele.MeleFileManager", click(home, R.id.rl_administration).getComponent().getPackageName());
    }

    @Test
    public void quickAppsAddWithThePlusTileLaunchAndRemoveWithMenu() {
        // The controller is kept, not just the activity, so the test can later take the screen
        // through a stop and a restart.
        ActivityController<HuaWeiMainActivity> home = Robolectric.buildActivity(HuaWeiMainActivity.class).setup();
        MGridView quick = home.get().findViewById(R.id.quick_app);
        // With RecommendApp cleared, the grid holds only the "+" tile; until waits for the grid to
        // lay out that single child.
        MarketHost.until(() -> quick.getChildCount() == 1);
        quick.performItemClick(quick.getChildAt(0), 0, 0); // "+"
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(AddItemActivity.class.getName(), pick.getComponent().getClassName());
        // The pick intent builds AddItemActivity. Clicking position 1 of its grid chooses Beta and
        // saves it to the quick-app list.
        AddItemActivity add = Robolectric.buildActivity(AddItemActivity.class, pick).setup().get();
        ((MGridView) add.findViewById(R.id.gv_classify)).performItemClick(null, 1, 1); // Beta

        // The home screen is stopped and brought back so that it picks up the list AddItemActivity
        // saved while it was in the background.
        home.pause().stop().restart().start().resume();
        MarketHost.until(() -> quick.getChildCount() == 2);
        // The added app takes position 0 and the "+" tile moves after it, so the count becomes 2.
        assertEquals("com.example.beta", ((AddAPPItem) quick.getAdapter().getItem(0)).packageName);
        quick.performItemClick(quick.getChildAt(0), 0, 0);
        assertEquals("com.example.beta", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // The grid is given focus so that the MENU key reaches it. Confirming the dialog removes
        // the focused quick app, and idling runs the work that was posted.
        quick.requestFocus();
        quick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), LocalShare.getInstance().getAppObject("RecommendApp"));
        // Only the "+" tile is left, and the saved list is empty rather than missing.
        assertEquals(1, quick.getAdapter().getCount());
    }

    @Test
    public void aMountedDeviceOffersItsShortcuts() {
        // Only the activity's receiver is needed here, so the controller is not kept.
        Robolectric.buildActivity(HuaWeiMainActivity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/sda1")));
        MarketHost.until(() -> ShadowDialog.getLatestDialog() instanceof StorageCheckDialog);
        StorageCheckDialog check = (StorageCheckDialog) ShadowDialog.getLatestDialog();
        // The check dialog shows the mount path taken from the broadcast's file URI.
        assertEquals("/mnt/sda1", ((TextView) check.findViewById(R.id.check_storage_tips)).getText().toString());
        check.findViewById(R.id.check_storage_open).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StorageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesMenuAsksToRemoveTheAppAndRemovesIt() {
        // Touch mode is turned off so views can hold key focus, as with a remote. The collection
        // screen also needs window focus before the MENU key is sent.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        LocalShare.getInstance().saveAppObject("CollectionApp", new ArrayList<>(Arrays.asList("com.example.alpha", "com.example.beta")));
        HuaWeiMainActivity home = Robolectric.buildActivity(HuaWeiMainActivity.class).setup().get();
        // The collection screen is built from the intent the recommend tile started, so it
        // receives the same extras.
        HuaWeiCollectionActivity favourites = Robolectric.buildActivity(HuaWeiCollectionActivity.class,
                click(home, R.id.rl_recommend)).setup().windowFocusChanged(true).get();
        // MENU acts on the item that has focus, which is Alpha here; confirming the dialog leaves
        // only Beta in the saved list.
        key(favourites, KeyEvent.KEYCODE_MENU);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove this app from the list?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.example.beta"), LocalShare.getInstance().getAppObject("CollectionApp"));
    }

    @Test
    public void anUninstallOnAFreshBoxDropsItsQuickApp() {
        // Favourites and Music never saved
        LocalShare.getInstance().saveAppObject("RecommendApp", new ArrayList<>(Arrays.asList("com.example.beta")));
        HuaWeiMainActivity home = Robolectric.buildActivity(HuaWeiMainActivity.class).setup().get();
        MGridView quick = home.findViewById(R.id.quick_app);
        // Two children: the saved Beta tile and the "+" tile.
        MarketHost.until(() -> quick.getChildCount() == 2);
        // The package leaves the package manager before the removal broadcast is sent, as it would
        // on a device. The receiver then drops Beta from both the grid and the saved list.
        shadowOf(app.getPackageManager()).deletePackage("com.example.beta");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
        MarketHost.until(() -> quick.getChildCount() == 1);
        assertEquals(new ArrayList<String>(), LocalShare.getInstance().getAppObject("RecommendApp"));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void arrowKeysReachEveryTile() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HuaWeiMainActivity home = Robolectric.buildActivity(HuaWeiMainActivity.class).setup().windowFocusChanged(true).get();
        // Focus starts on the online video tile once the window has focus.
        MarketHost.until(() -> home.findViewById(R.id.rl_online_video).isFocused());
        List<Integer> walked = new ArrayList<>(Arrays.asList(R.id.rl_online_video));
        // Five right presses and then five left presses, each recording the newly focused id. With
        // the start tile, walked holds 11 ids, and the path out and back must mirror itself.
        for (int code : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT}) {
            for (int i = 0; i < 5; i++) {
                walked.add(key(home, code));
            }
        }
        assertEquals(Arrays.asList(R.id.rl_online_video, R.id.rl_recommend, R.id.rl_setting, R.id.rl_application,
                R.id.rl_music, R.id.rl_administration, R.id.rl_music, R.id.rl_application, R.id.rl_setting,
                R.id.rl_recommend, R.id.rl_online_video), walked);
    }
}
