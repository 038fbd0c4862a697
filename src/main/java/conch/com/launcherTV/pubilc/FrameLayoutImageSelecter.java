/*
 * ImageView that slides and resizes itself to a target rectangle by rewriting its layout
 * parameters on every frame of a 0-to-100 ValueAnimator with a decelerate interpolator. All five
 * movement methods share one animator field, so each call cancels the running move and starts from
 * wherever the view stands now. translateWithchanging, translateRel and translate(x, y) expect a
 * RelativeLayout parent. translate(x, y, w, h) and translate1 expect a FrameLayout parent, and
 * casting the wrong parent's params throws ClassCastException.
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

@SuppressLint("NewApi")
public class FrameLayoutImageSelecter extends ImageView {
	private static final String TAG = "ImageSelecter";
	ValueAnimator animator;

	public FrameLayoutImageSelecter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void translateWithchanging(final int x, final int y, final float width,final float height,final int resource) {

		// The tag holds the boxed background resource last applied; when it already matches, only
		// a plain 300 ms move runs and the background is left alone.
		if (Integer.valueOf(resource).equals(this.getTag())){
			translateRel(x, y, width, height);
			return;
		}

		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		final int oldTopMargin = layoutParams.topMargin;
		final int oldLeftMargin = layoutParams.leftMargin;

		// The start size is the measured size, which is 0 before the first layout pass.
		final int startWidth = this.getWidth();
		final int startHeight = this.getHeight();

		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(0, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			FloatEvaluator evaluator = new FloatEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				// With ofInt(0, 100) this value follows the interpolated fraction, so it reaches
				// 50 when that fraction hits 0.5; under the decelerate curve 1-(1-t)^2 that is t ≈
				// 0.29, about 59 ms into the 200 ms move.
				int animatedValue = (int) animation.getAnimatedValue();
				float fraction = animation.getAnimatedFraction();

				// Worked example: an old left margin of 100, a target x of 300 and a fraction of
				// 0.5 give 200; the int casts below truncate, so 199.7 becomes 199.
				float num = evaluator.evaluate(fraction, oldLeftMargin, x);
				float num2 = evaluator.evaluate(fraction, oldTopMargin, y);

				float contentWidth = evaluator.evaluate(fraction, startWidth, width);
				float contentHeight = evaluator.evaluate(fraction, startHeight, height);
				// A fresh params object each frame keeps only the top and left margins and the
				// size; right and bottom margins become 0 and any rules set on the old
				// RelativeLayout params are dropped.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
				layoutParams.setMargins((int) num, (int) num2, 0, 0);
				layoutParams.width = (int) contentWidth;
				layoutParams.height = (int) contentHeight;
				setLayoutParams(layoutParams);

				// switch the background halfway through the move
				if (animatedValue >= 50) {
					// Runs on every frame from the midpoint on, and the tag written here is what
					// the early return above compares.
					setBackgroundResource(resource);
					setTag(resource);
				}
			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(200);
		animator.start();

	}

	/**
	 * FrameLayout counterpart of translateRel: the same interpolation over 300 ms, with no
	 * background change.
	 */
	public void translate(final int x, final int y, final float width, final float height) {

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		final int oldTopMargin = layoutParams.topMargin;
		final int oldLeftMargin = layoutParams.leftMargin;

		final int startWidth = this.getWidth();
		final int startHeight = this.getHeight();

		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(0, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			FloatEvaluator evaluator = new FloatEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				float num = evaluator.evaluate(fraction, oldLeftMargin, x);
				float num2 = evaluator.evaluate(fraction, oldTopMargin, y);

				float contentWidth = evaluator.evaluate(fraction, startWidth, width);
				float contentHeight = evaluator.evaluate(fraction, startHeight, height);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
				layoutParams.setMargins((int) num, (int) num2, 0, 0);
				layoutParams.width = (int) contentWidth;
				layoutParams.height = (int) contentHeight;
				setLayoutParams(layoutParams);

			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(300);
		animator.start();

	}

	/**
	 * Same as translate(x, y, w, h) but with a duration of 0, so the view lands on the target with
	 * no visible motion while still cancelling any running move.
	 */
	public void translate1(final int x, final int y, final float width, final float height) {

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		final int oldTopMargin = layoutParams.topMargin;
		final int oldLeftMargin = layoutParams.leftMargin;

		final int startWidth = this.getWidth();
		final int startHeight = this.getHeight();

		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(0, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			FloatEvaluator evaluator = new FloatEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				float num = evaluator.evaluate(fraction, oldLeftMargin, x);
				float num2 = evaluator.evaluate(fraction, oldTopMargin, y);

				float contentWidth = evaluator.evaluate(fraction, startWidth, width);
				float contentHeight = evaluator.evaluate(fraction, startHeight, height);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
				layoutParams.setMargins((int) num, (int) num2, 0, 0);
				layoutParams.width = (int) contentWidth;
				layoutParams.height = (int) contentHeight;
				setLayoutParams(layoutParams);

			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(0);
		animator.start();

	}

	/**
	 * Move and resize for a RelativeLayout parent over 300 ms; it is also the path
	 * translateWithchanging takes when the background is unchanged, and it logs on each frame.
	 */
	public void translateRel(final int x, final int y, final float width, final float height) {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		final int oldTopMargin = layoutParams.topMargin;
		final int oldLeftMargin = layoutParams.leftMargin;

		final int startWidth = this.getWidth();
		final int startHeight = this.getHeight();

		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(0, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			FloatEvaluator evaluator = new FloatEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Log.d(TAG, "onAnimationUpdate");
				float fraction = animation.getAnimatedFraction();
				float num = evaluator.evaluate(fraction, oldLeftMargin, x);
				float num2 = evaluator.evaluate(fraction, oldTopMargin, y);

				float contentWidth = evaluator.evaluate(fraction, startWidth, width);
				float contentHeight = evaluator.evaluate(fraction, startHeight, height);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
				layoutParams.setMargins((int) num, (int) num2, 0, 0);
				layoutParams.width = (int) contentWidth;
				layoutParams.height = (int) contentHeight;
				setLayoutParams(layoutParams);

			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(300);
		animator.start();

	}

	/**
	 * Moves only and keeps the current size; IntEvaluator yields whole-pixel margins directly.
	 */
	public void translate(final int x, final int y) {

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		final int oldTopMargin = layoutParams.topMargin;
		final int oldLeftMargin = layoutParams.leftMargin;

		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(0, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			IntEvaluator evaluator = new IntEvaluator();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				int num = evaluator.evaluate(fraction, oldLeftMargin, x);
				int num2 = evaluator.evaluate(fraction, oldTopMargin, y);
				// Unlike the other methods this mutates the existing params, so other layout rules
				// survive; setLayoutParams is still needed so the change triggers a new layout.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
				layoutParams.setMargins(num, num2, 0, 0);
				setLayoutParams(layoutParams);

			}
		});
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(200);
		animator.start();
	}

}
