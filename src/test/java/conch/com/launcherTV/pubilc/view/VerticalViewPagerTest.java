package conch.com.launcherTV.pubilc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import conch.com.launcherTV.pubilc.MGridView;

@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerTest {

    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    /** Up/down at a page's edge turn the page and carry the focus; left/right never turn it. */
    @Test
    public void dpadUpDownTurnPagesLeftRightDoNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MGridView> pages = new ArrayList<>();
        for (int p = 0; p < 2; p++) {
            MGridView gv = new MGridView(activity);
            gv.setNumColumns(2);
            gv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                    Arrays.asList("a" + p, "b" + p, "c" + p, "d" + p)));
            pages.add(gv);
        }
        VerticalViewPager pager = new VerticalViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new VerticalAdapter(pages));
        ShadowLooper.idleMainLooper();
        pages.get(0).requestFocus();

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN); // row 0 -> row 1 inside the grid
        assertEquals(0, pager.getCurrentItem());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN); // bottom row -> next page
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pages.get(1).hasFocus());
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, pager.getCurrentItem());
        press(activity, KeyEvent.KEYCODE_DPAD_UP); // top row -> previous page
        assertEquals(0, pager.getCurrentItem());
        assertTrue(pages.get(0).hasFocus());
    }
}
