/*
 * Base activity that swallows Menu and Back key presses by reporting them handled; every other key
 * goes to Activity's default handling.
 */
package conch.com.launcherTV.pubilc;

import android.app.Activity;
import android.view.KeyEvent;

public class MActivity extends Activity {
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
        	return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
