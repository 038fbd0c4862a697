/*
 * Plays 500 ms ObjectAnimator animations on a view's translationY or alpha. The two slide
 * animations and the fade-out attach an inner listener, and when each ends it calls the one
 * caller-supplied callback set through setmAnimatorListener. The fade-in attaches no listener and
 * reports nothing.
 */
package conch.com.launcherTV.pubilc.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 动画工具类
 *
 */

public class AnimatorUtils {

    public interface mAnimatorListener {

        public void onAnimationEnd();

    }

    /**
     * One callback serves every notifying animation this instance starts, so setting a new one
     * also affects animations already running; null means nobody is told.
     */
    private mAnimatorListener animatorListener;

    /**
     * 屏幕左出动画
     *
     */
    public void leftEditViews(View view, int offset) {
        // Slides back to the resting position, e.g. offset 200 moves translationY from 200 to 0
        // over 500 ms.
        ObjectAnimator objectAnim1 = ObjectAnimator.ofFloat(view,
                "translationY", offset, 0);
        objectAnim1.setDuration(500);
        objectAnim1.start();
        objectAnim1.addListener(new EditViewListener());
    }

    /**
     * 屏幕右出动画
     *
     */
    public void rightEditViews(View view, int offset) {
        // Reverse of leftEditViews: translationY runs from 0 out to offset and stays there.
        ObjectAnimator objectAnim2 = ObjectAnimator.ofFloat(view,
                "translationY", 0, offset);
        objectAnim2.setDuration(500);
        objectAnim2.start();
        objectAnim2.addListener(new EditViewListener());
    }

    /**
     * 渐变显示动画
     */
    public void showAlpha(View view) {
        // Without an end listener, fading in never reaches animatorListener.
        ObjectAnimator objectAnim4 = ObjectAnimator.ofFloat(view,
                "alpha", 0f, 1f);
        objectAnim4.setDuration(500);
        objectAnim4.start();
    }

    /**
     * 渐变隐藏动画
     */
    public void hideAlpha(View view) {
        ObjectAnimator objectAnim3 = ObjectAnimator.ofFloat(view,
                "alpha", 1f, 0f);
        objectAnim3.setDuration(500);
        objectAnim3.start();
        objectAnim3.addListener(new EditViewListener());
    }

    /**
     * Only the end event is forwarded; start, cancel and repeat do nothing.
     */
    private class EditViewListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setAnimationEnd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private void setAnimationEnd() {
        if (null != animatorListener) {
            animatorListener.onAnimationEnd();
        }
    }

    public void setmAnimatorListener(mAnimatorListener listener) {
        this.animatorListener = listener;
    }

}
