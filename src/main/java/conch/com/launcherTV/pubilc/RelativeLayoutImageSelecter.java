/*
 * Moves and resizes an image view inside its parent by animating its layout params. Every method
 * reads the current left and top margin and the laid-out size, cancels whatever the shared
 * animator field holds, and starts a new animator. Each frame of that animator interpolates from
 * those starting values to the target. The variants differ in parent type (RelativeLayout or
 * FrameLayout), in duration, and in whether the size changes. translateWithchanging also swaps the
 * background image partway through.
 */
package conch.com.launcherTV.pubilc;

import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint({"NewApi", "AppCompatCustomView"})
public class RelativeLayoutImageSelecter extends ImageView {
    private static final String TAG = "ImageSelecter";

    // Duration in milliseconds used only by translate(int, int, float, float), while the other
    // methods use fixed durations. It is public, so callers can change it between calls.
    public int num = 300;

    // One animator is shared by all methods, and each call cancels it before replacing it, so two
    // animations never write layout params at once. A new move starts from wherever the previous
    // one stopped. The field is null until the first call.
    ValueAnimator animator;


    public RelativeLayoutImageSelecter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 带动画图片的缩放自己写的横线
     * @param x  x坐标
     * @param y  y坐标
     * @param w  宽度
     * @param h  高度
     * @param resource  选中时改变的背景资源
     */
    public void translateWithchanging(int x, int y, float w, float h, int resource) {
        // The tag must already hold an Integer. A null tag throws NullPointerException on
        // unboxing, and any other type throws ClassCastException. When the resource is unchanged,
        // the background is set at once and the view only moves.
        if ((int)getTag() == resource) {
            setBackgroundResource(resource);
            translate(x, y, w, h);
            return;
        }

        // The tag records the last background requested, so the next call with the same resource
        // takes the quick path above. It is stored before the animation starts, so a call arriving
        // mid-animation with the same resource already counts as unchanged.
        setTag(resource);
        final int oldTopMargin;
        final int oldLeftMargin;
        final int oldHeight;
        final int oldWidth;
        // Margins come from the current params, which must be RelativeLayout params, or the cast
        // throws ClassCastException.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        oldTopMargin = layoutParams.topMargin;
        oldLeftMargin = layoutParams.leftMargin;

        // The start size is the laid-out size, not the params' width and height, so MATCH_PARENT
        // or WRAP_CONTENT in the params has no effect here. Before the first layout both are 0,
        // and the view grows from nothing.
        oldWidth = getWidth();
        oldHeight = getHeight();
        if (animator != null) animator.cancel();
        // Runs from 0 to 100. The int value is used only for the halfway test below, and positions
        // use the fraction.
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            FloatEvaluator evaluator = new FloatEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                float fValue = animation.getAnimatedFraction();
                // FloatEvaluator returns start + fraction * (end - start), and the fraction
                // already includes the decelerate easing. Example: an old left margin of 100, x of
                // 300 and fraction 0.5 give 200.
                float evaluate = evaluator.evaluate(fValue, oldLeftMargin, x);
                float evaluate1 = evaluator.evaluate(fValue, oldTopMargin, y);
                float evaluateW = evaluator.evaluate(fValue, oldWidth, w);
                float evaluateH = evaluator.evaluate(fValue, oldHeight, h);
                // Fresh params are built every frame and hold only the left and top margins, width
                // and height. Alignment rules and right or bottom margins on the old params are
                // not carried over.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                layoutParams.setMargins((int) evaluate, (int) evaluate1, 0, 0);
                layoutParams.width = (int) evaluateW;
                layoutParams.height = (int) evaluateH;
                setLayoutParams(layoutParams);
                // value is the eased int, so with 1 - (1 - t)^2 it reaches 50 at t of about 0.29,
                // roughly 58 ms into the 200 ms run. From then on the background is set again on
                // every frame.
                if (value >= 50) {
                    setBackgroundResource(resource);
                }
            }
        });
        // The default DecelerateInterpolator maps time t to 1 - (1 - t)^2, so the move starts fast
        // and slows into place.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    // Does the same move and resize as translateWithchanging, without a background change, over
    // num milliseconds. translateWithchanging also takes this path when the resource is unchanged.
    public void translate(int x, int y, float w, float h) {
        final int oldTopMargin;
        final int oldLeftMargin;
        final int oldHeight;
        final int oldWidth;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        oldTopMargin = layoutParams.topMargin;
        oldLeftMargin = layoutParams.leftMargin;

        oldWidth = getWidth();
        oldHeight = getHeight();
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            FloatEvaluator evaluator = new FloatEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float fValue = animation.getAnimatedFraction();

                float evaluate = evaluator.evaluate(fValue, oldLeftMargin, x);
                float evaluate1 = evaluator.evaluate(fValue, oldTopMargin, y);
                float evaluateW = evaluator.evaluate(fValue, oldWidth, w);
                float evaluateH = evaluator.evaluate(fValue, oldHeight, h);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                layoutParams.setMargins((int) evaluate, (int) evaluate1, 0, 0);
                layoutParams.width = (int) evaluateW;
                layoutParams.height = (int) evaluateH;
                setLayoutParams(layoutParams);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(num);
        animator.start();
    }


    // FrameLayout variant, so the parent must give the view FrameLayout params or the cast throws.
    // With a duration of 0, the animator applies the target position and size at once instead of
    // easing toward them.
    public void translate1(int x, int y, float w, float h) {
        final int oldTopMargin;
        final int oldLeftMargin;
        final int oldHeight;
        final int oldWidth;
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        oldTopMargin = layoutParams.topMargin;
        oldLeftMargin = layoutParams.leftMargin;

        oldWidth = getWidth();
        oldHeight = getHeight();
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            FloatEvaluator evaluator = new FloatEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.d(TAG, "onAnimationUpdate");
                float fValue = animation.getAnimatedFraction();

                float evaluate = evaluator.evaluate(fValue, oldLeftMargin, x);
                float evaluate1 = evaluator.evaluate(fValue, oldTopMargin, y);
                float evaluateW = evaluator.evaluate(fValue, oldWidth, w);
                float evaluateH = evaluator.evaluate(fValue, oldHeight, h);

                // New params keep only the margins and size, so a gravity set on the old
                // FrameLayout params is dropped.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
                layoutParams.setMargins((int) evaluate, (int) evaluate1, 0, 0);
                layoutParams.width = (int) evaluateW;
                layoutParams.height = (int) evaluateH;
                setLayoutParams(layoutParams);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(0);
        animator.start();
    }



    // Does the same RelativeLayout move and resize as translate(int, int, float, float), but with
    // a fixed 300 ms duration and a debug log on each frame.
    public void translateRel(int x, int y, float w, float h) {
        final int oldTopMargin;
        final int oldLeftMargin;
        final int oldHeight;
        final int oldWidth;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        oldTopMargin = layoutParams.topMargin;
        oldLeftMargin = layoutParams.leftMargin;

        oldWidth = getWidth();
        oldHeight = getHeight();
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            FloatEvaluator evaluator = new FloatEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.d(TAG, "onAnimationUpdate");
                float fValue = animation.getAnimatedFraction();

                float evaluate = evaluator.evaluate(fValue, oldLeftMargin, x);
                float evaluate1 = evaluator.evaluate(fValue, oldTopMargin, y);
                float evaluateW = evaluator.evaluate(fValue, oldWidth, w);
                float evaluateH = evaluator.evaluate(fValue, oldHeight, h);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                layoutParams.setMargins((int) evaluate, (int) evaluate1, 0, 0);
                layoutParams.width = (int) evaluateW;
                layoutParams.height = (int) evaluateH;
                setLayoutParams(layoutParams);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }


    /**
     * 自己写的横线
     * @param x  x坐标
     * @param y  y坐标
     */
    public void translate(int x, int y) {
        final int oldTopMargin;
        final int oldLeftMargin;
        // Moves without resizing. Width, height and rules on the existing params are kept, because
        // this variant edits the current params instead of building new ones.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        oldTopMargin = layoutParams.topMargin;
        oldLeftMargin = layoutParams.leftMargin;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // IntEvaluator returns start + (int)(fraction * (end - start)). Example: an old top of
            // 10, y of 110 and fraction 0.25 give 35.
            IntEvaluator evaluator = new IntEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fValue = animation.getAnimatedFraction();
                int evaluate = evaluator.evaluate(fValue, oldLeftMargin, x);
                int evaluate1 = evaluator.evaluate(fValue, oldTopMargin, y);
                // Params are fetched again each frame and changed in place. Calling
                // setLayoutParams afterwards makes the view request a new layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMargins(evaluate, evaluate1, 0, 0);
                setLayoutParams(layoutParams);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
    }


}
