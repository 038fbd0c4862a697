/*
 * Draws a half-transparent black track, a fill in progressColor proportional to curProgress over
 * maxProgress, and the app name with a whole percentage centred on top. Each setter stores its
 * value and calls postInvalidate, so it can be called off the UI thread. Values are clamped in
 * onDraw, not in the setters.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 升级进度条：底条、进度条和“应用名 xx%”文字。setCurProgress、setAppName 可在下载线程调用。
 */
public class CustomProgressBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private int progressColor = Color.GRAY;
    /**
     * Volatile so the UI thread sees the latest value written by a download thread.
     */
    private volatile int curProgress;
    private volatile String appName = "";

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        postInvalidate();
    }

    public void setCurProgress(int curProgress) {
        this.curProgress = curProgress;
        postInvalidate();
    }

    public void setAppName(String appName) {
        this.appName = appName;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 400 by 30 dp; resolveSize honours an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize((int) (400 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        barPaint.setColor(0x80000000);
        canvas.drawRect(0, 0, w, h, barPaint);
        // A non-positive max falls back to 100, avoiding division by zero.
        int max = maxProgress > 0 ? maxProgress : 100;
        int cur = Math.max(0, Math.min(max, curProgress));
        barPaint.setColor(progressColor);
        canvas.drawRect(0, 0, w * (float) cur / max, h, barPaint);
        textPaint.setTextSize(h * 0.6f);
        // Integer percent: cur 37 of max 150 gives 3700 / 150 = 24%.
        String text = (appName == null ? "" : appName) + " " + cur * 100 / max + "%";
        // Moving the baseline by half of ascent plus descent centres the text vertically.
        canvas.drawText(text, w / 2f, h / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
