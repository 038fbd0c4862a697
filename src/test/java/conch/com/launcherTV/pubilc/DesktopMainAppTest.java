/*
 * Checks that the application started with the key it was built for. That key is read from the
 * launcher.key system property, with glbshop as the default. DesktopMainApp.getStrKey must return
 * the same key.
 */
package conch.com.launcherTV.pubilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conch.com.launcherTV.R;

@RunWith(RobolectricTestRunner.class)
public class DesktopMainAppTest {
    @Test
    public void startsWithTheBuiltKeyAndItsFont() {
        String key = DesktopMainApp.getAppCtx().getString(R.string.strKey);
        assertEquals(System.getProperty("launcher.key", "glbshop"), key);
        assertEquals(key, DesktopMainApp.getStrKey());
        // every key but these three loads a font from the assets
        if (!key.equals("launcherwonderful") && !key.equals("launcherroc") && !key.equals("launcheraok")) {
            assertNotNull(DesktopMainApp.TypeFaceYaHei);
        }
    }
}
