/*
 * Makes a ViewPager page up and down. A page transformer moves each page along Y instead of X.
 * Touch events have their axes swapped, so vertical drags drive the stock horizontal paging logic.
 * D-pad UP and DOWN turn pages, while LEFT and RIGHT are refused.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向翻页的ViewPager：页面上下排列，上下滑动或遥控器上下键（焦点到达页面边缘时）翻页，
 * 左右键不翻页。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away are hidden rather than moved.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // 抵消横向滑动，改为纵向位移
                view.setTranslationX(view.getWidth() * -position);
                // On a 960x540 page at position 0.5, X shifts by -480 to cancel the sliding offset
                // and Y shifts by 270, so the next page sits halfway below.
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /** 交换触摸事件的X、Y，使纵向滑动驱动横向翻页逻辑 */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Mapping is by proportion, so on a 960x540 view y=270 becomes x=480, and applying the
        // swap twice gives back the original point.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // setLocation changes the event in place, so it is swapped back before children receive it
        // when it is not intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return false;
                case KeyEvent.KEYCODE_DPAD_UP:
                    return turnPage(-1);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return turnPage(1);
            }
        }
        return super.executeKeyEvent(event);
    }

    private boolean turnPage(int step) {
        int target = getCurrentItem() + step;
        // UP on the first page or DOWN on the last returns false, leaving the key unhandled.
        if (getAdapter() == null || target < 0 || target >= getAdapter().getCount()) {
            return false;
        }
        setCurrentItem(target, true);
        return true;
    }
}
