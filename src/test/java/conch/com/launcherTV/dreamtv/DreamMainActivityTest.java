/*
 * Robolectric tests for DreamMainActivity in a 1280x720 landscape layout with touch mode off:
 * launch buttons, two editable slot grids backed by LocalShare lists, the paged all-apps view, the
 * settings buttons, the weather and desktop message, and the Wi-Fi icon. Each test clears both
 * slot lists and the boot app, then installs Dream box, Dream live and fifteen apps labelled Appa
 * to Appo. start() builds the screen and runs the main looper's queued work, so grids and
 * listeners are ready. slot() reads an AddAPPItem's packageName from a grid's adapter, and null
 * there marks an empty slot.
 */
package conch.com.launcherTV.dreamtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import conch.com.launcherTV.HomeApps;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.toChineseNumUtill;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;
import stubserver.StubServer;
import taobe.tec.jcc.JChineseConvertor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DreamMainActivityTest {
    private DreamMainActivity activity;

    @Before
    public void setUp() {
        KeyedResources.use("launcherdreamtv");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        for (String key : new String[]{"dream_app_add_1", "dream_app_add_2", "selfStarting"}) {
            LocalShare.getInstance().removeKey(key);
        }
        MarketHost.install("com.conch.dreambox", "Dream box", 1);
        MarketHost.install("com.conch.dreamlive", "Dream live", 1);
        // With these seventeen apps the all-apps pager shows two pages, fourteen on the first.
        for (int i = 0; i < 15; i++) {
            MarketHost.install("com.example.app" + i, "App" + (char) ('a' + i), 1);
        }
    }

    private DreamMainActivity start() {
        activity = Robolectric.buildActivity(DreamMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String slot(int id, int position) {
        // Goes through the adapter rather than child views, so it also works for cells that are
        // not laid out.
        return ((AddAPPItem) ((GridView) activity.findViewById(id)).getAdapter().getItem(position)).packageName;
    }

    @Test
    public void slotsLaunchPickAndRemove() {
        start();
        activity.findViewById(R.id.dream_live).performClick();
        assertEquals("com.conch.dreamlive", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        GridView six = activity.findViewById(R.id.dream_app_add_1);
        assertEquals(6, six.getCount());
        assertEquals(8, ((GridView) activity.findViewById(R.id.dream_app_add_2)).getCount());
        // Slot 0 holds Dream box; slot 4 is empty, so clicking it opens the picker instead of
        // launching.
        six.performItemClick(null, 0, 0);
        assertEquals("com.conch.dreambox", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        six.performItemClick(null, 4, 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gv_addapp).getVisibility());
        MGridView picker = activity.findViewById(R.id.addgv);
        // Reads the package before the click, because the picker entry at index 3 is what slot 4
        // must then hold and launch.
        String picked = ((AddAPPItem) picker.getAdapter().getItem(3)).packageName;
        picker.performItemClick(null, 3, 3);
        assertEquals(picked, slot(R.id.dream_app_add_1, 4));
        // The pick is stored at index 4 of the "dream_app_add_1" list as well as shown in the
        // grid.
        assertEquals(picked, ((List<?>) LocalShare.getInstance().getAppObject("dream_app_add_1")).get(4));
        // Looked up again before the slot is clicked a second time.
        six = activity.findViewById(R.id.dream_app_add_1);
        six.performItemClick(null, 4, 4);
        assertEquals(picked, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        six.requestFocus();
        six.setSelection(4);
        // Lets the selection settle before the menu key, so the dialog acts on slot 4; its
        // update_btn must empty that slot.
        shadowOf(Looper.getMainLooper()).idle();
        six.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        assertNull(slot(R.id.dream_app_add_1, 4));
    }

    @Test
    public void uninstalledSlotKeepsTheOthersInPlace() {
        // Slot 4 names an app that is not installed; it must become empty while com.example.app1
        // stays at slot 5 rather than moving up.
        LocalShare.getInstance().saveAppObject("dream_app_add_1",
                new ArrayList<>(Arrays.asList(null, null, null, null, "com.example.gone", "com.example.app1")));
        start();
        assertNull(slot(R.id.dream_app_add_1, 4));
        assertEquals("com.example.app1", slot(R.id.dream_app_add_1, 5));
    }

    @Test
    public void allAppsFourteenAPage() {
        start();
        GridView six = activity.findViewById(R.id.dream_app_add_1);
        // Reports position 2 as selected straight to the grid's listener, so the following right
        // key is handled as if pressed on that slot.
        six.getOnItemSelectedListener().onItemSelected(six, null, 2, 2);
        six.requestFocus();
        six.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewswitch_apps).getVisibility());
        VerticalViewPager pager = activity.findViewById(R.id.gv_apps);
        // Pages are created asynchronously; the pager must have a child before page 0 is read.
        MarketHost.until(() -> pager.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        MGridView first = (MGridView) pager.getChildAt(0);
        assertEquals(14, first.getCount());
        first.performItemClick(null, 0, 0);
        assertEquals(((AddAPPItem) first.getAdapter().getItem(0)).packageName,
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void settingsPage() {
        start();
        activity.findViewById(R.id.sys_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.start_up).performClick();
        assertEquals("conch.com.launcherTV.aok.SelfMainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.delete_app).performClick();
        assertEquals("conch.com.launcherTV.anbo.UninstallActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selfStartingAppLaunchesAtStart() {
        LocalShare.getInstance().saveStr("selfStarting", "com.example.app2");
        start();
        assertEquals("com.example.app2", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void weatherCityMonthAndDesktopMessage() throws Exception {
        StubServer.start();
        start();
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, shown as the Chinese numeral
        // followed by 月.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(toChineseNumUtill.numberToChinese(month) + "月", ((TextView) activity.findViewById(R.id.main_page_left_month)).getText().toString());
        // City, temperatures and the message are awaited only after Wi-Fi is connected.
        HomeApps.connectWifi();
        TextView city = activity.findViewById(R.id.main_page_left_city);
        TextView high = activity.findViewById(R.id.main_page_left_high);
        TextView message = activity.findViewById(R.id.tv_upmessage);
        MarketHost.until(() -> city.length() > 0 && high.length() > 0 && message.getVisibility() == View.VISIBLE);
        // The expected city is the traditional-character form produced by JChineseConvertor.s2t.
        assertEquals(JChineseConvertor.getInstance().s2t("深圳"), city.getText().toString());
        assertEquals("18℃", ((TextView) activity.findViewById(R.id.main_page_left_low)).getText().toString().trim());
        assertEquals("Dream notice", message.getText().toString());
        // Checks the resource id the weather lookup builds its drawable from.
        assertEquals(R.mipmap.dream_rain_icon, shadowOf(activity.getWeatherDrawble("小雨")).getCreatedFromResId());
    }

    @Test
    public void theDesktopDocumentComesOverHttps() {
        System.setProperty(StubServer.PLAIN_REFUSED, "true"); // not for the class: the weather hosts answer plain HTTP
        try {
            StubServer.start();
            start();
            HomeApps.connectWifi();
            TextView message = activity.findViewById(R.id.tv_upmessage);
            MarketHost.until(() -> message.getVisibility() == View.VISIBLE);
            assertEquals("Dream notice", message.getText().toString());
        } finally {
            System.clearProperty(StubServer.PLAIN_REFUSED);
        }
    }

    @Test
    public void aBoxWithoutWifiTakesTheNetworkBroadcast() {
        start();
        // Removing the Wi-Fi network info and then broadcasting the change must hide the Wi-Fi
        // icon once the looper has run.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.main_page_wifi_v).getVisibility());
    }
}
