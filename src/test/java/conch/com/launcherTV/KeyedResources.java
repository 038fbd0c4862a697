package conch.com.launcherTV;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

import conch.com.launcherTV.pubilc.DesktopMainApp;

/**
 * Lets one test run as another brand variant: resources answer the chosen key for strKey, as the
 * build of that key would, and {@link #use} has the Application read it again. Registered for
 * every test in robolectric.properties; without {@link #use} the built key stands, and the choice
 * ends with the test's Application.
 */
@Implements(Resources.class)
public class KeyedResources extends ShadowResources {
    private static String key;
    private static Object keyApp;

    @RealObject
    private Resources real;

    public static void use(String brandKey) {
        key = brandKey;
        keyApp = RuntimeEnvironment.getApplication();
        ((DesktopMainApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Implementation
    protected String getString(int id) {
        if (id == R.string.strKey && key != null && keyApp == RuntimeEnvironment.getApplication()) {
            return key;
        }
        return real.getText(id).toString();
    }
}
