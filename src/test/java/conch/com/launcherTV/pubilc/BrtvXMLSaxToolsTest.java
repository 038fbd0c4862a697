/*
 * Parses the StubServer's Brtv desktop document with BrtvXMLSaxTools as the SAX handler and checks
 * the entries it collects.
 */
package conch.com.launcherTV.pubilc;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrtvXMLSaxToolsTest {

    /** The desktop entry comes first: the app after it must not carry its fields. */
    @Test
    public void readsTheBrtvDesktopDocumentIntoAppEntries() throws Exception {
        StubServer.start();
        BrtvXMLSaxTools handler = new BrtvXMLSaxTools();
        try (InputStream in = new URL("https://site-six.example:8880/appbox/data/sms/updatebz.xml").openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        // The desktop entry's package name and version are kept apart from the app list, in
        // getappUpdateData.
        assertEquals("com.glb.shop", handler.getappUpdateData().packageName);
        assertEquals("20200108", handler.getappUpdateData().versionCode);
        // Two app entries follow the desktop entry. The first, the player, must hold only its own
        // names, version and APK URL, none of which come from the desktop entry.
        assertEquals(2, handler.getListAppData().size());
        AppUpdateData player = handler.getListAppData().get(0);
        assertEquals("播放器", player.cnname);
        assertEquals("Player", player.engname);
        assertEquals("com.example.player", player.packageName);
        assertEquals("2", player.versionCode);
        assertEquals("https://update.site-one.example/app/com.example.player.apk", player.url);
        // The order string is trimmed before it is compared, so whitespace the handler keeps
        // around it does not matter.
        assertEquals("com.example.player;com.example.music;com.example.news", handler.getOrderPckStr().trim());
    }
}
