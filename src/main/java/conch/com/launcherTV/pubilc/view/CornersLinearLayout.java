/*
 * Clips everything the layout draws, background and children alike, to a rounded rectangle with
 * 10dp corners. The clip path is rebuilt at each size change and applied in draw, which paints the
 * background and then dispatches to children.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角LinearLayout：背景和子View都裁剪成圆角。
 */
public class CornersLinearLayout extends LinearLayout {
    private static final float RADIUS_DP = 10;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CornersLinearLayout(Context context) {
        this(context, null);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a ViewGroup may skip draw and call dispatchDraw directly, bypassing the
        // clip.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Converts dp to px: density 2 gives a 20 px radius.
        float r = RADIUS_DP * getResources().getDisplayMetrics().density;
        rect.set(0, 0, w, h);
        path.reset();
        path.addRoundRect(rect, r, r, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the clip from leaking into whatever the parent draws next.
        int save = canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
