/*
 * Parses the StubServer's aok desktop document with newXMLSaxTools. It checks the app entries, the
 * desktop entry kept in getappUpdateData, the package order and the hidden list.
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
public class newXMLSaxToolsTest {

    @Test
    public void readsTheAokDesktopDocumentIntoAppEntries() throws Exception {
        StubServer.start();
        newXMLSaxTools handler = new newXMLSaxTools();
        try (InputStream in = new URL("https://site-ten.example/lxjdf/data/sms/glb/desktop.xml").openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        // Two app entries; the second is music, with rank 1 and its own APK URL.
        assertEquals(2, handler.getListAppData().size());
        AppUpdateData music = handler.getListAppData().get(1);
        assertEquals("Music", music.cnname);
        assertEquals("com.example.music", music.packageName);
        assertEquals("2", music.versionCode);
        assertEquals("1", music.rank);
        assertEquals("https://update.site-one.example/app/com.example.music.apk", music.url);
        // The desktop entry is kept apart from the app list, so it is not one of the two entries
        // counted above.
        assertEquals("com.glb.shop", handler.getappUpdateData().packageName);
        assertEquals("20200108", handler.getappUpdateData().versionCode);
        // Trimmed before it is compared, as with the order string of the Brtv parser.
        assertEquals("com.example.player;com.example.music;com.example.news", handler.getOrderPckStr().trim());
        assertEquals("com.example.hidden", handler.getHidelist());
    }
}
