package conch.com.launcherTV.smartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import conch.com.launcherTV.HomeApps;
import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SmartvMainActivityTest {

    @Rule
    public final ExternalResource plainRefused = StubServer.plainRefused(); // the job's documents and APKs come over HTTPS

    private final Application app = RuntimeEnvironment.getApplication();
    private SmartvMainActivity activity;

    @Before
    public void setUp() {
        KeyedResources.use("launchersmartv");
        for (String key : new String[]{"showApp", "homeADDate", "verticalADDate"}) {
            LocalShare.getInstance().removeKey(key);
        }
        MarketHost.install("com.example.tv", "TV", 1);
        MarketHost.install("com.example.music", "Music", 1);
    }

    private SmartvMainActivity start() {
        activity = Robolectric.buildActivity(SmartvMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void click(int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void appRowLaunchesAndLastTileOpensTheSettingsRow() {
        LocalShare.getInstance().saveObject("showApp", new ArrayList<>(Arrays.asList("com.example.tv", "com.example.music")));
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_layout).getVisibility());
        TvRecyclerView row = activity.findViewById(R.id.rv_recycler_view);
        assertEquals(3, row.getAdapter().getItemCount());
        click(R.id.rv_recycler_view, 1);
        assertEquals("com.example.music", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        click(R.id.rv_recycler_view, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_setting_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.recycler_setting, 0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.recycler_setting, 4);
        assertEquals("com.droidlogic.otaupgrade.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_layout).getVisibility());
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
    }

    private ViewPager banner(int id) {
        return (ViewPager) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    @Test
    public void savedAdsOpenTheirLinksOnceTheDocumentGivesThem() throws Exception {
        for (String ad : new String[]{"homeAD0.png", "verticalAD0.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), ad))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        LocalShare.getInstance().saveStr("homeADDate", "2020-01-01"); // the document's dates: its ads are the saved ones
        LocalShare.getInstance().saveStr("verticalADDate", "2020-01-01");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        start();
        MarketHost.until(() -> banner(R.id.home_ad_img).getAdapter() != null && banner(R.id.vertical_ad_img).getAdapter() != null);
        PagerAdapter home = banner(R.id.home_ad_img).getAdapter(), vertical = banner(R.id.vertical_ad_img).getAdapter();
        MarketHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(shadowOf(app).getNextStartedActivity());

        StubServer.start();
        HomeApps.connectWifi();
        MarketHost.until(() -> banner(R.id.home_ad_img).getAdapter() != home && banner(R.id.vertical_ad_img).getAdapter() != vertical);
        MarketHost.press(activity, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("https://update.example/", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("https://update.example/", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void numberCodeOpensAppliance() {
        start();
        type("12345678");
        assertEquals(activity.getString(R.string.Happy_live), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        type(SmartvMainActivity.GOSHOP);
        assertEquals("conch.com.launcherTV.anbo.ApplianceActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyUnregistersTheAppReceiver() {
        Robolectric.buildActivity(SmartvMainActivity.class).setup().destroy();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tv"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(added).isEmpty());
    }

    @Test
    public void desktopXmlGivesShowListAndMessage() {
        StubServer.start();
        start();
        HomeApps.connectWifi();
        TextView message = activity.findViewById(R.id.tv_upmessage);
        MarketHost.until(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Smart TV notice", message.getText().toString());
        assertEquals(Arrays.asList("com.example.tv", "com.example.music"), LocalShare.getInstance().getObject("showApp"));
        assertEquals(3, ((TvRecyclerView) activity.findViewById(R.id.rv_recycler_view)).getAdapter().getItemCount());
        File served = new File("stubs/www/market-one.example/lxjdf/apk/app1.apk");
        File apk = new File(activity.getFilesDir(), "app1.apk");
        MarketHost.until(() -> apk.length() == served.length() && apk.length() > 0);
    }

    @Test
    public void appUpdateWithoutSchemeIsDownloaded() {
        System.setProperty(StubServer.OVERLAY, "src/test/resources/conch/com/launcherTV/smartv/www"); // tj.apk's address has no http://
        try {
            StubServer.start();
            start();
            HomeApps.connectWifi();
            File served = new File("stubs/www/market.example/apk/tj.apk");
            File apk = new File(activity.getFilesDir(), "tj.apk");
            MarketHost.until(() -> apk.length() == served.length() && apk.length() > 0);
        } finally {
            System.clearProperty(StubServer.OVERLAY);
        }
    }
}
