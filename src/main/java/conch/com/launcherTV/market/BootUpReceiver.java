/*
 * Reads the received intent's action and returns, whether or not the action is null, without
 * acting on it.
 */
package conch.com.launcherTV.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver {

    private static final String TAG = "AppMarket/BootUpReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action == null) {

            return;
        }
    }
}
