package conch.com.launcherTV.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.security.Permission;

import conch.com.launcherTV.KeyedResources;
import conch.com.launcherTV.R;
import conch.com.launcherTV.market.MarketHost;
import conch.com.launcherTV.pubilc.utils.SysTime;

@RunWith(RobolectricTestRunner.class)
public class HKE360MarketOneMainActivityTest {

    @Test
    public void refusedCheckOpensTheStoreAndExits() throws Exception {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ActivityController<HKE360MarketOneMainActivity> c = Robolectric.buildActivity(HKE360MarketOneMainActivity.class).create();
            MarketHost.joinThreads(HKE360MarketOneMainActivity.VerifyTh.class);
            assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
            Intent store = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com", store.getDataString());
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void showsClockAndWifiLevel() throws Exception {
        KeyedResources.use("launcherdreamtv"); // a key that shows them (glbshop hides them)
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        HKE360MarketOneMainActivity a = MarketHost.startBehindCheck(HKE360MarketOneMainActivity.class);
        final TextView date = a.findViewById(R.id.tv_date);
        final ImageView internet = a.findViewById(R.id.iv_internet);
        MarketHost.until(() -> date.getText().length() > 0 && internet.getBackground() != null);
        assertEquals(SysTime.getSystemTime().substring(0, 10), date.getText().toString().substring(0, 10));
        assertEquals(R.mipmap.anbo_ic_wifi4, shadowOf(internet.getBackground()).getCreatedFromResId());
    }
}
