package conch.com.launcherTV.adapter;

import android.view.KeyEvent;
import android.view.View;

/**
 * Listener that a360_AdAdater forwards banner focus changes and key events to.
 */
public interface OnFocusChange {
    public void OnFocus(View view, boolean isfouce);

    public void OnFocus(View view, boolean isfouce,int num);


    public void onKey(View view, int keyCode, KeyEvent event);
}
