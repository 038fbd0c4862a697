/*
 * Moves and resizes a focus frame, the MainUpView, over whichever view gains focus, while scaling
 * that view with a 300 ms animation. It also draws the frame image when MainUpView asks.
 * onInitBridge must run before setUpRectResource or setFocusView, because both use the bound
 * MainUpView. The frame image's padding is added around the scaled bounds, so the frame sits
 * outside the view's edges.
 */
package conch.com.launcherTV.pubilc.androidtvwidget.bridge;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import conch.com.launcherTV.pubilc.androidtvwidget.view.MainUpView;

/**
 * MainUpView的动画桥：放大获得焦点的View，并把MainUpView（焦点框）移到它上方；
 * 焦点框图片的padding让框画在View的外沿。
 */
public class RecyclerViewBridge {
    private static final int DURATION = 300;
    private MainUpView mMainUpView;
    private Drawable mUpRectDrawable;

    public RecyclerViewBridge() {
    }

    public void onInitBridge(MainUpView view) {
        mMainUpView = view;
    }

    public void setUpRectResource(int resId) {
        mUpRectDrawable = mMainUpView.getResources().getDrawable(resId);
        mMainUpView.invalidate();
    }

    public void setFocusView(final View view, final float scale) {
        if (view == null) {
            return;
        }
        // The view has no size yet. The retry is posted once and dropped if the view is still 0×0,
        // in which case neither the scale nor the frame changes.
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            // 还没布局好，布局后再移动
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getWidth() > 0 || view.getHeight() > 0) {
                        setFocusView(view, scale);
                    }
                }
            });
            return;
        }
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
        moveMainUpView(view, scale);
    }

    public void setUnFocusView(View view) {
        if (view == null) {
            return;
        }
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }

    /**
     * The view's window position is its parent's window position plus its left and top, made
     * relative to MainUpView's parent. Example: a 100×60 view at scale 1.2 becomes 120×72, so left
     * shifts by (100−120)/2 = −10 and top by −6, which keeps it centred. With 8 px padding on each
     * side the frame is 136×88.
     */
    private void moveMainUpView(View view, float scale) {
        int[] target = new int[2];
        ((View) view.getParent()).getLocationInWindow(target);
        target[0] += view.getLeft();
        target[1] += view.getTop();
        View upParent = (View) mMainUpView.getParent();
        int[] origin = new int[2];
        upParent.getLocationInWindow(origin);
        float w = view.getWidth() * scale;
        float h = view.getHeight() * scale;
        float left = target[0] - origin[0] + (view.getWidth() - w) / 2;
        float top = target[1] - origin[1] + (view.getHeight() - h) / 2;
        Rect padding = new Rect();
        if (mUpRectDrawable != null) {
            mUpRectDrawable.getPadding(padding);
        }
        ViewGroup.LayoutParams lp = mMainUpView.getLayoutParams();
        lp.width = Math.round(w) + padding.left + padding.right;
        lp.height = Math.round(h) + padding.top + padding.bottom;
        mMainUpView.setLayoutParams(lp);
        // The translation is measured from MainUpView's laid-out position, so the frame's outer
        // edge lands padding.left and padding.top outside the scaled view.
        mMainUpView.animate()
                .translationX(left - padding.left - mMainUpView.getLeft())
                .translationY(top - padding.top - mMainUpView.getTop())
                .setDuration(DURATION).start();
        mMainUpView.invalidate();
    }

    public void onDrawMainUpView(Canvas canvas) {
        if (mUpRectDrawable != null) {
            mUpRectDrawable.setBounds(0, 0, mMainUpView.getWidth(), mMainUpView.getHeight());
            mUpRectDrawable.draw(canvas);
        }
    }
}
