package conch.com.launcherTV.pubilc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ViewSwitcher;

import conch.com.launcherTV.R;

/**
 * Default app lists of the home screens, the sideways switch between two page switchers, and
 * app icons as bitmaps.
 */
public class Utils {

    /** The apps a home screen shows first when the server sends no list. */
    public static String[] mainFrontApp = {"com.android.vending", "com.droidlogic.videoplayer",
            "com.droidlogic.FileBrower", "com.android.browser"};

    /** System parts that are never shown as apps. */
    public static String[] hideApp = {"com.droidlogic.appinstall", "com.droidlogic.PPPoE",
            "com.droidlogic.otaupgrade", "com.android.inputmethod.latin", "com.android.camera2"};

    /** The apps shown until the server sends its show list. */
    public static String[] showApp = {"com.android.vending", "com.droidlogic.videoplayer",
            "com.android.music", "com.android.gallery3d", "com.droidlogic.FileBrower"};

    /** Pages move left: show comes in from the right, hide leaves to the left. */
    public static void OnSlideLeft(Context ctx, ViewSwitcher show, ViewSwitcher hide) {
        show.setInAnimation(ctx, R.anim.anbo_slide_in_right);
        show.showNext();
        hide.setOutAnimation(ctx, R.anim.anbo_slide_out_left);
        hide.showNext();
    }

    /** Pages move right: show comes in from the left, hide leaves to the right. */
    public static void OnSlideRight(Context ctx, ViewSwitcher show, ViewSwitcher hide) {
        show.setInAnimation(ctx, R.anim.anbo_slide_in_left);
        show.showNext();
        hide.setOutAnimation(ctx, R.anim.anbo_slide_out_right);
        hide.showNext();
    }

    /** An app's icon as a bitmap; adaptive and other non-bitmap icons are drawn into one. */
    public static Bitmap drawableToBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(d.getIntrinsicWidth(), 1);
        int h = Math.max(d.getIntrinsicHeight(), 1);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bm;
    }
}
