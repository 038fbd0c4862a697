package conch.com.launcherTV.pubilc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PubilcUtilsTest {

    @Test
    public void findMacIsNeverNull() {
        // the callers strip the colons right away
        assertNotNull(ObtainMac.findMac());
    }

    @Test
    public void monthsInChineseNumerals() {
        assertEquals("一", toChineseNumUtill.numberToChinese(1));
        assertEquals("九", toChineseNumUtill.numberToChinese(9));
        assertEquals("十", toChineseNumUtill.numberToChinese(10));
        assertEquals("十二", toChineseNumUtill.numberToChinese(12));
    }
}
