/*
 * Application subclass that, on start, stores itself and a key read from resources for static
 * access, picks a custom typeface by that key, swaps it into Typeface.MONOSPACE by reflection and
 * logs the screen size. The static getters work only after onCreate has run.
 */
package conch.com.launcherTV.pubilc;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.lang.reflect.Field;

public class DesktopMainApp extends Application {
    public static final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
    private static final String TAG = "FunTv/App";
    public static Typeface TypeFaceYaHei;
    private static DesktopMainApp instance;
    private static String strKey;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        strKey = getResources().getString(R.string.strKey);

        // For the three keys in the middle branch TypeFaceYaHei stays null, so the MONOSPACE swap
        // below is skipped and the system font is kept.
        if(strKey.equals("launcherdreamtv")){
            TypeFaceYaHei = Typeface.createFromAsset(getAssets(), "fonts/fzzq.ttf");
        }else if (strKey.equals("launcherwonderful")||"launcherroc".equals(strKey)||"launcheraok".equals(strKey)){
            // these variants load no custom font
        }else {
            TypeFaceYaHei = Typeface.createFromAsset(getAssets(), "fonts/flfbls.ttf");
        }

        // Monospace 改换
        try {
            // Replacing the static MONOSPACE field makes any view that asks for the monospace
            // family get the loaded font; a missing field is only printed, not rethrown.
            Field field = Typeface.class.getDeclaredField("MONOSPACE");
            field.setAccessible(true);
            if (TypeFaceYaHei != null) {
                field.set(null, TypeFaceYaHei);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        LogDog.d("===============screenWidth:"+screenWidth+"    screenHeight:"+screenHeight);

        // Logs the w1 and h1 dimension resources, in pixels, next to the real screen size so the
        // two can be compared.
        LogDog.d("===============screenWidth:"+getAppRes().getDimension(R.dimen.w1)+"    screenHeight:"+getAppRes().getDimension(R.dimen.h1));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    public static Context getAppCtx() {
        return instance;
    }

    public static String getStrKey() {
        return strKey;
    }

    /**
     * Uses instance, so calling it before onCreate throws a NullPointerException.
     */
    public static Resources getAppRes() {
        return instance.getResources();
    }
}
