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
        MarketHost.until(() -> "copy ok!".equals(info.getText().toString()));
        a.findViewById(R.id.position).performClick();
        // the host has no /system/bin/pm: the command gives no output, and that is what is shown
        MarketHost.until(() -> info.getText().toString().startsWith("result:"));
        assertEquals("result:0,installSilent successMsg:null, ErrorMsg:null", info.getText().toString());
    }
}
