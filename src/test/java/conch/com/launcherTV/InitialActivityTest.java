package conch.com.launcherTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {
    private static final String[][] SCREENS = {
            {"launchereyue", "conch.com.launcherTV.eyue.MainActivity"},
            {"launcherbrtv", "conch.com.launcherTV.brtv.BrtvMainActivity"},
            {"launcheratv", "conch.com.launcherTV.brtv.BrtvMainActivity"},
            {"launcheranbo", "conch.com.launcherTV.anbo.AnBoMainActivity"},
            {"launcher360", "conch.com.launcherTV.a360.A360MainActivity"},
            {"launcherallwinner360", "conch.com.launcherTV.a360.A360MainActivity"},
            {"launcherhuawei", "conch.com.launcherTV.huawei.HuaWeiMainActivity"},
            {"launcherglobal", "conch.com.launcherTV.aok.AokMainActivity"},
            {"launcherguavapro", "conch.com.launcherTV.aok.AokMainActivity"},
            {"launcherroc", "conch.com.launcherTV.aok.AokMainActivity"},
            {"launcheribox", "conch.com.launcherTV.ibox.IBoxMainActivity"},
            {"launchersmartv", "conch.com.launcherTV.smartv.SmartvMainActivity"},
            {"launcherdreamtv", "conch.com.launcherTV.dreamtv.DreamMainActivity"},
            {"launcherpublicsmartv", "conch.com.launcherTV.smartvPublic.SmartvPublicMainActivity"},
            {"launcherwonderful", "conch.com.launcherTV.A7.WonderfulActivity"},
            {"glbshop", "conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity"},
            {"launcheraok", "conch.com.launcherTV.aok.AokMainActivity2"},
    };

    @Test
    public void eachKeyStartsItsScreenOnceAndFinishes() {
        for (String[] screen : SCREENS) {
            KeyedResources.use(screen[0]);
            Activity initial = Robolectric.buildActivity(InitialActivity.class).create().get();
            ShadowActivity shadow = shadowOf(initial);
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screen[0], screen[1], started.getComponent().getClassName());
            assertNull(screen[0] + " started twice", shadow.getNextStartedActivity());
            assertTrue(initial.isFinishing());
        }
    }

    @Test
    public void anUnknownKeyStartsNothingAndFinishes() {
        KeyedResources.use("launcherunknown");
        Activity initial = Robolectric.buildActivity(InitialActivity.class).create().get();
        assertNull(shadowOf(initial).getNextStartedActivity());
        assertTrue(initial.isFinishing());
    }
}
