/*
 * Swaps a ViewPager's internal scroller so that page scrolls use one fixed duration (600 ms unless
 * setScrollDuration changes it) with a quintic ease-out. Nothing takes effect until
 * initViewPagerScroll is called on the pager.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制ViewPager翻页滚动时长的Scroller，通过反射替换ViewPager的mScroller。
 */
public class ViewPagerScroller extends Scroller {
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Computes (t-1)^5+1, so t=0.5 already gives 0.96875 of the distance.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    private int mScrollDuration = 600;

    public ViewPagerScroller(Context context) {
        super(context, sInterpolator);
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager passes in is ignored.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
