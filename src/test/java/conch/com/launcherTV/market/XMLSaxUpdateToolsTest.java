/*
 * Parses the update document from the stub server with XMLSaxUpdateTools and checks the version
 * and the client APK URL it pulls out. No Robolectric runner is needed, since the handler is built
 * without a Context.
 */
package conch.com.launcherTV.market;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

import stubserver.StubServer;

public class XMLSaxUpdateToolsTest {

    @Test
    public void readsTheMarketAppsVersionAndUrl() throws Exception {
        StubServer.start();
        XMLSaxUpdateTools handler = new XMLSaxUpdateTools();
        try (InputStream in = new URL("https://market.example:8880/appbox/data/sms/update3.xml").openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        // The version comes back as a string, not a number.
        assertEquals("20200108", handler.getNewVer());
        assertEquals("https://update.site-one.example/app/client/client.apk", handler.getUpdateUrl());
    }
}
