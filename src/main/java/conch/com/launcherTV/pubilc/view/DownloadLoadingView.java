/*
 * Draws a faint full ring, a white arc growing clockwise from the top, and the percentage centred
 * inside. setProgress clamps to 0..100 and posts a redraw, so download threads can call it. Ring
 * thickness and text size scale with the view's smaller side.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度圆环：灰色底环，进度弧，中间显示百分比。setProgress 可在任意线程调用。
 */
public class DownloadLoadingView extends View {
    private static final int DEFAULT_SIZE_DP = 48;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int progress;

    public DownloadLoadingView(Context context) {
        this(context, null);
    }

    public DownloadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 进度 0..100，重绘 */
    public void setProgress(int progress) {
        // 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A 96 px view gets a 9.6 px stroke and a 38.4 px radius; the stroke's outer edge at 43.2
        // px stays inside the 48 px half-size.
        float stroke = Math.min(w, h) / 10f;
        float radius = Math.min(w, h) / 2f - stroke;
        oval.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x80ffffff);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // -90 degrees starts at twelve o'clock; progress 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        textPaint.setTextSize(radius * 0.7f);
        canvas.drawText(progress + "%", w / 2f, h / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
