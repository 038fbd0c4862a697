/*
 * Parses the StubServer's update document with XMLSaxTools and checks each value the screens read
 * from it. These are the versions and download URLs, the message with its end time and colour, and
 * the package order. They also include the advert lists and timing, the app ranks and the hidden
 * list.
 */
package conch.com.launcherTV.pubilc;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XMLSaxToolsTest {

    @Test
    public void readsTheDesktopDocumentIntoWhatTheScreensUse() throws Exception {
        StubServer.start();
        XMLSaxTools handler = new XMLSaxTools();
        try (InputStream in = new URL("https://api.site-one.example/static-resources/update.xml").openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        assertEquals("20200108", handler.getVerCodeStr());
        assertEquals("https://update.site-one.example/app/client/client.apk", handler.getVerUrl());
        assertEquals("https://update.launcher.example/app/eyue/eyuebox.apk", handler.getEyueverUrl());
        assertEquals("欢迎使用 Welcome", handler.getMsgStr());
        assertEquals("2099-12-31 23:59:59", handler.getEndTimeStr());
        assertEquals("#FFFFFF", handler.getFontColorStr());
        assertEquals("com.example.player;com.example.music;com.example.news", handler.getOrderPckStr());
        assertEquals("5", handler.getAdtime());
        // Three advert images. The advert URL list is read by index, so its third entry must be
        // the third promo page.
        assertEquals(3, handler.getAdImgUrl().size());
        assertEquals("https://ads.example/promo/3.html", handler.getAdUrl().get(2));
        assertEquals("https://ads.example/promo/1.html", handler.getHomeAdUrl().get(0));
        assertEquals("20200108", handler.getHomeADDate());
        // Package names and ranks are parallel lists, with one entry each here.
        assertEquals(Arrays.asList("com.example.player"), handler.getAppUpPackName());
        assertEquals(Arrays.asList("1"), handler.getAppUpRank());
        // getHidelist returns a single string, not a list.
        assertEquals("com.example.hidden", handler.getHidelist());
    }
}
