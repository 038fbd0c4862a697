/*
 * GridView that tracks whether it is in a measure pass: the public flag turns true when measuring
 * starts and false when layout starts, so other code can tell the two phases apart.
 */
package conch.com.launcherTV.pubilc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自己写的GridView，通过isOnMeasure标记当前是否处于测量阶段
 */
public class MGridView extends GridView {
    private static final String TAG = "AppMarket/MGridView";
    /**
     * Stays true after measuring ends until the next onLayout, and is false before the first
     * measure.
     */
    public boolean isOnMeasure = false;
    public MGridView(Context context) {
        super(context);
    }

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量本层级View的大小
        isOnMeasure = true;
        // The flag is set before calling super so that code run during the measure pass already
        // sees true.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //摆放子View的位置。
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
