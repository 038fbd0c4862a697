/*
 * Draws its own text and slides it leftward in a loop. init snapshots the text and measures it and
 * the visible width, so it must run after the text is set and before startScroll; text changed
 * later is not drawn until init runs again. While scrolling, each onDraw advances the text and
 * requests the next frame, so speed follows the frame rate. Before init, paint is null and the
 * view draws like a plain TextView.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从右向左循环滚动的字幕：init 测量文字和可见宽度，startScroll 开始，stopScroll 停止。
 */
public class AutoScrollTextView extends TextView {
    /**
     * Pixels moved per frame; at 60 frames a second that is 120 px/s.
     */
    private static final float STEP_PX = 2f;
    private float textLength;
    private float viewWidth;
    private float step;
    private float y;
    private String text = "";
    private boolean isStarting;
    private Paint paint;
    private Integer txtColor;

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 测量文字长度和可见宽度（未布局时取屏幕宽度），从右边缘开始 */
    public void init(WindowManager windowManager) {
        paint = getPaint();
        if (txtColor != null) {
            paint.setColor(txtColor);
        }
        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        // Before layout getWidth is 0, so the full screen width is used instead.
        if (viewWidth == 0 && windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            viewWidth = dm.widthPixels;
        }
        step = 0;
        // Puts the baseline roughly one text height below the top padding.
        y = getTextSize() + getPaddingTop();
    }

    public void seTxtColor(int color) {
        txtColor = color;
        if (paint != null) {
            paint.setColor(color);
        }
        // Also sets the TextView colour, so drawing before init matches.
        setTextColor(color);
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }
        if (txtColor != null) {
            paint.setColor(txtColor);
        }
        // x = viewWidth - step: at step 0 the text begins at the right edge.
        canvas.drawText(text, viewWidth - step, y, paint);
        if (!isStarting) {
            return;
        }
        step += STEP_PX;
        // Restarts once the text has fully left. Example: width 1920 and text 500 reset after 2420
        // px, which is 1210 frames.
        if (step > viewWidth + textLength) {
            step = 0;
        }
        invalidate();
    }
}
