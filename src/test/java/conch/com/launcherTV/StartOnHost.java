package conch.com.launcherTV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import conch.com.launcherTV.market.MarketHost;
import stubserver.StubServer;

/**
 * The host's part of the start (the README's start command): the server stand-in runs, the device
 * has a few installed apps, Robolectric creates DesktopMainApp, InitialActivity runs and the screen
 * it asks for is started and left running a few seconds; then its class and visible texts are
 * printed and target/screen-KEY.png is written. Not a test of its own: surefire picks it up only
 * when named with -Dtest=StartOnHost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOnHost {
    private static final String[][] APPS = {
            {"com.android.vending", "Play Store"},
            {"com.example.video", "Video"},
            {"com.example.music", "Music"},
            {"com.example.browser", "Browser"},
    };

    @Test
    public void start() throws Exception {
        StubServer.start();
        for (String[] app : APPS) {
            MarketHost.install(app[0], app[1], 1);
        }
        String key = RuntimeEnvironment.getApplication().getString(R.string.strKey);
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            Activity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
            Intent next = shadowOf(initial).getNextStartedActivity();
            System.out.println("InitialActivity finished: " + initial.isFinishing());
            if (next == null) {
                System.out.println("strKey " + key + ": no screen started");
                return;
            }
            Class<? extends Activity> screenClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass, next);
            try {
                controller.setup();
            } catch (SecurityException e) {
                if (!ExitTrap.exited) {
                    throw e;
                }
            }
            Activity screen = controller.get();
            HomeApps.connectWifi();
            for (int i = 0; i < 50 && !ExitTrap.exited; i++) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (SecurityException e) {
                    if (!ExitTrap.exited) {
                        throw e;
                    }
                }
                Thread.sleep(100);
            }
            System.out.println("strKey " + key + ": " + screen.getClass().getName()
                    + (ExitTrap.exited ? " (the app called System.exit)" : ""));
            View root = screen.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("visible texts:" + texts);
            writePng(root, new File("target/screen-" + key + ".png"));
        } finally {
            System.setSecurityManager(host);
        }
    }

    private static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1920;
        int h = root.getHeight() > 0 ? root.getHeight() : 1080;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    /** A refused licence check ends the app with System.exit(0); on the host that ends the start only. */
    private static class ExitTrap extends SecurityManager {
        static volatile boolean exited;

        @Override
        public void checkExit(int status) {
            exited = true;
            throw new SecurityException("System.exit(" + status + ")");
        }

        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    }
}
