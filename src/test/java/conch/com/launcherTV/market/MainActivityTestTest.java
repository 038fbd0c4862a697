package conch.com.launcherTV.market;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import conch.com.launcherTV.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTestTest {
    @Test
    public void positionButtonRunsPmAndShowsItsOutput() {
        MainActivityTest a = Robolectric.setupActivity(MainActivityTest.class);
        final TextView info = a.findViewById(R.id.info);
        MarketHost.until(() -> "copy failed!".equals(info.getText().toString())); // the host has no EDGETV.apk to copy
        a.findViewById(R.id.position).performClick();
        // the host has no /system/bin/pm: exec fails, and its error is what is shown
        MarketHost.until(() -> info.getText().toString().startsWith("result:"));
        assertEquals("result:0,installSilent successMsg:null, ErrorMsg:java.io.IOException: Cannot run program"
                + " \"/system/bin/pm\": error=2, No such file or directory", info.getText().toString());
    }
}
