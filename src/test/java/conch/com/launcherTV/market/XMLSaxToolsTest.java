/*
 * Fetches the app list document from the stub server, parses it with the XMLSaxTools SAX handler
 * and checks what the handler collected. It checks the Chinese tab names, their English names, how
 * many apps the first page holds, and every field of one app on the third page.
 */
package conch.com.launcherTV.market;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XMLSaxToolsTest {

    @Test
    public void readsTheAppListIntoPagesOfItems() throws Exception {
        // The server must be running before the URL is opened, since the document is read through
        // it.
        StubServer.start();
        // The handler needs a Context and a PackageManager, so the Robolectric application
        // supplies both.
        XMLSaxTools handler = new XMLSaxTools(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager());
        try (InputStream in = new URL("https://market-one.example/lxjdf/data/sms/glb/app.xml").openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        assertEquals(Arrays.asList("推荐", "影音", "游戏", "管理"), handler.getAttrs());
        assertEquals(Arrays.asList("Recommended", "Video", "Games", "Manage"), handler.getEngNames());
        assertEquals(12, handler.getVal().get(0).apps.size());
        // Page 2 is the third tab, 游戏, and index 1 is its second app.
        APPItem item = handler.getVal().get(2).apps.get(1);
        assertEquals("Racing", item.title);
        assertEquals("com.example.racing", item.packageName);
        assertEquals("https://update.site-one.example/app/com.example.racing.apk", item.url);
        assertEquals(2, item.netVer);
        assertEquals("https://ads.example/img/racing.png", item.logoUrl);
        assertEquals("A racing game", item.des);
        // An app's kind holds its tab's Chinese name, not the English one.
        assertEquals("游戏", item.kind);
    }
}
