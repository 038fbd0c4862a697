package conch.com.launcherTV.a360.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import conch.com.launcherTV.pubilc.focus.FocusBorder;

/**
 * The a360 pages: each names its layout and moves its activity's focus border over the view it
 * selects.
 */
public abstract class BaseFragment extends Fragment {

    /** The activity holding the pages and their shared focus border. */
    public interface FocusBorderHelper {
        FocusBorder getFocusBorder();
    }

    abstract int getLayoutId();

    protected void onMoveFocusBorder(View focusView, float scale, float roundRadius) {
        if (focusView == null || !(getActivity() instanceof FocusBorderHelper)) {
            return;
        }
        FocusBorder focusBorder = ((FocusBorderHelper) getActivity()).getFocusBorder();
        if (focusBorder != null) {
            focusBorder.onFocus(focusView, FocusBorder.OptionsFactory.get(scale, scale, roundRadius));
        }
    }
}
