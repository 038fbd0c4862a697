/*
 * Checks that SaxServer.ReadXML, given the StubServer's desktop document and the element name
 * zhuomian, returns a Version whose getStest holds the disclaimer text. The '#' separators in that
 * text must be kept unchanged.
 */
package conch.com.launcherTV.market.utils;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SaxServerTest {

    /** The market shows the desktop entry's state as its disclaimer, '#' marking line breaks. */
    @Test
    public void readsTheDisclaimerFromTheDesktopEntry() throws Exception {
        StubServer.start();
        Version version = new SaxServer().ReadXML(
                new URL("https://market-three.example/lxjdf/data/sms/hk/desktop360box.xml").openStream(), "zhuomian");
        assertEquals("本商店中的应用由第三方提供。#The apps in this store come from third parties.", version.getStest());
    }
}
