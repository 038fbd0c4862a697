/*
 * Raises a public flag when measuring starts and lowers it when layout starts. Code running during
 * the list's own measuring can then tell that pass apart from a real layout pass.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView ：主要用于判断是否处于 OnMeasure 状态
 */
public class MListView extends ListView   {

    private static final String TAG = "AppMarket/MGridView";
    public boolean isOnMeasure = false;
    public MListView(Context context) {
        super(context);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before super so that child views built while measuring see true.
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before super.onLayout so that views produced during layout see false.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r , b);

    }
}
