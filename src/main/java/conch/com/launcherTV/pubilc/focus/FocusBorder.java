/*
 * Draws a coloured, optionally shadowed and rounded rectangle around the focused view. The
 * rectangle is drawn on a full-window overlay that is added to the Activity's content frame when
 * the border is built. onFocus scales up the new view, restores the previous one to scale 1, and
 * animates the rectangle from its current bounds to the new view's scaled bounds. BorderView.rect
 * holds those bounds and is shared by moveBorder, its animator and onDraw.
 */
package conch.com.launcherTV.pubilc.focus;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 焦点框：画在Activity内容之上的彩色边框（带阴影），onFocus时放大获得焦点的View、
 * 还原上一个View，并把边框移到放大后的View外沿。
 */
public class FocusBorder {
    private final BorderView borderView;
    private final long animDuration;
    private View oldFocusView;
    private ValueAnimator moveAnimator;

    private FocusBorder(Activity activity, ColorBuilder builder) {
        animDuration = builder.animDuration;
        borderView = new BorderView(activity, builder.borderColor, builder.borderWidth,
                builder.shadowColor, builder.shadowWidth);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(borderView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVisible(boolean visible) {
        borderView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void onFocus(final View focusView, final Options options) {
        if (focusView == null) {
            return;
        }
        // Focusing the same view again leaves it scaled. Only a different previous view is shrunk
        // back.
        if (oldFocusView != null && oldFocusView != focusView) {
            oldFocusView.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).start();
        }
        oldFocusView = focusView;
        focusView.animate().scaleX(options.scaleX).scaleY(options.scaleY).setDuration(animDuration).start();
        // A view with no size yet isn't laid out, so the move is deferred by a post. The move is
        // skipped if another view took focus in the meantime.
        if (focusView.getWidth() == 0 && focusView.getHeight() == 0) {
            // 还没布局好，布局后再移动边框
            focusView.post(new Runnable() {
                @Override
                public void run() {
                    if (oldFocusView == focusView) {
                        moveBorder(focusView, options);
                    }
                }
            });
        } else {
            moveBorder(focusView, options);
        }
    }

    /**
     * Takes the focus view's position as its parent's window position plus its left and top,
     * relative to the overlay, and centres the scaled size on it. Example: a 200×100 view at scale
     * 1.1 gives 220×110, so left shifts by −10 and top by −5.
     */
    private void moveBorder(View focusView, Options options) {
        int[] target = new int[2];
        ((View) focusView.getParent()).getLocationInWindow(target);
        int[] origin = new int[2];
        borderView.getLocationInWindow(origin);
        float w = focusView.getWidth() * options.scaleX;
        float h = focusView.getHeight() * options.scaleY;
        float left = target[0] + focusView.getLeft() - origin[0] + (focusView.getWidth() - w) / 2;
        float top = target[1] + focusView.getTop() - origin[1] + (focusView.getHeight() - h) / 2;
        // from copies the live rect before the running animator is cancelled. An interrupted move
        // therefore continues from wherever the border currently is.
        final RectF from = new RectF(borderView.rect);
        final RectF to = new RectF(left, top, left + w, top + h);
        borderView.roundRadius = options.roundRadius;
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        // An empty rect means the border hasn't been placed yet. So the first focus, or any focus
        // when the duration is zero or negative, snaps straight to the target.
        if (animDuration <= 0 || from.isEmpty()) {
            borderView.rect.set(to);
            borderView.invalidate();
            return;
        }
        moveAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                borderView.rect.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                borderView.invalidate();
            }
        });
        moveAnimator.start();
    }

    private static class BorderView extends View {
        /**
         * The border's bounds in overlay coordinates. They stay empty until the first move, and
         * nothing is drawn while they are empty.
         */
        final RectF rect = new RectF();
        float roundRadius;
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float borderWidth;
        private final float shadowWidth;
        private final RectF drawRect = new RectF();

        BorderView(Context context, int borderColor, float borderWidth, int shadowColor, float shadowWidth) {
            super(context);
            this.borderWidth = borderWidth;
            this.shadowWidth = shadowWidth;
            // A software layer lets the shadow layer on shadowPaint render, since
            // hardware-accelerated drawing ignores shadow layers on shapes on older Android
            // versions.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setFocusable(false);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setColor(shadowColor);
            // The shadow paint strokes the same outline at the border's width. setShadowLayer then
            // blurs shadowWidth around that outline, beneath the border.
            shadowPaint.setStrokeWidth(borderWidth);
            if (shadowWidth > 0) {
                shadowPaint.setShadowLayer(shadowWidth, 0, 0, shadowColor);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (rect.isEmpty()) {
                return;
            }
            float half = borderWidth / 2;
            // A stroke is centred on its path, so growing the rect by half the border width puts
            // the stroke's inner edge exactly on rect. Example: with width 4 each edge moves out
            // by 2, and a roundRadius of 10 becomes 12 so the inner curve keeps radius 10.
            drawRect.set(rect.left - half, rect.top - half, rect.right + half, rect.bottom + half);
            float r = roundRadius > 0 ? roundRadius + half : 0;
            if (shadowWidth > 0) {
                canvas.drawRoundRect(drawRect, r, r, shadowPaint);
            }
            canvas.drawRoundRect(drawRect, r, r, borderPaint);
        }
    }

    public static class Options {
        final float scaleX;
        final float scaleY;
        final float roundRadius;

        Options(float scaleX, float scaleY, float roundRadius) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.roundRadius = roundRadius;
        }
    }

    public static class OptionsFactory {
        public static Options get(float scaleX, float scaleY) {
            return new Options(scaleX, scaleY, 0);
        }

        public static Options get(float scaleX, float scaleY, float roundRadius) {
            return new Options(scaleX, scaleY, roundRadius);
        }
    }

    public static class Builder {
        public ColorBuilder asColor() {
            return new ColorBuilder();
        }
    }

    public static class ColorBuilder {
        private int borderColor;
        /**
         * Widths default to pixels, and build converts each one with applyDimension. For example,
         * borderWidth(COMPLEX_UNIT_DIP, 2) on a 1.5-density screen gives 3 px.
         */
        private int borderUnit = TypedValue.COMPLEX_UNIT_PX;
        private float borderValue;
        private int shadowColor;
        private int shadowUnit = TypedValue.COMPLEX_UNIT_PX;
        private float shadowValue;
        private float borderWidth;
        private float shadowWidth;
        /**
         * This duration in ms is used for the scale animations and for the border move. A value of
         * zero or less makes the border jump.
         */
        private long animDuration = 300;

        public ColorBuilder borderColor(int color) {
            borderColor = color;
            return this;
        }

        public ColorBuilder borderWidth(int unit, float width) {
            borderUnit = unit;
            borderValue = width;
            return this;
        }

        public ColorBuilder shadowColor(int color) {
            shadowColor = color;
            return this;
        }

        public ColorBuilder shadowWidth(int unit, float width) {
            shadowUnit = unit;
            shadowValue = width;
            return this;
        }

        public ColorBuilder animDuration(long duration) {
            animDuration = duration;
            return this;
        }

        /**
         * Pixel widths are fixed here from the Activity's display metrics. The FocusBorder
         * constructor then attaches the overlay to this Activity.
         */
        public FocusBorder build(Activity activity) {
            borderWidth = TypedValue.applyDimension(borderUnit, borderValue, activity.getResources().getDisplayMetrics());
            shadowWidth = TypedValue.applyDimension(shadowUnit, shadowValue, activity.getResources().getDisplayMetrics());
            return new FocusBorder(activity, this);
        }
    }
}
