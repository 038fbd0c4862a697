// Stand-in for com.jude.rollviewpager.RollPagerView (no registry serves it): a pager that advances itself every play delay.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RollPagerView extends RelativeLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int playDelay;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            schedule();
        }
    };

    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(advance);
            schedule();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    /**
     * This stub ignores the XML attributes, unlike the library, where rollviewpager_ attributes
     * can set the play delay; here paging starts only after setPlayDelay gives a positive delay.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        handler.post(restart);
    }

    /** Milliseconds between pages; may be called from any thread. */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        handler.post(restart);
    }

    private void schedule() {
        if (playDelay > 0 && isAttachedToWindow()) {
            handler.postDelayed(advance, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(restart);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        handler.removeCallbacks(restart);
        super.onDetachedFromWindow();
    }
}
