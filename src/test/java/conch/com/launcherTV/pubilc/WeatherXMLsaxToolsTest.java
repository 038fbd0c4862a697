/*
 * Parses the StubServer's weather document with WeatherXMLsaxTools and checks the forecast days it
 * collects.
 */
package conch.com.launcherTV.pubilc;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import conch.com.launcherTV.pubilc.utils.WeatherData;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherXMLsaxToolsTest {

    @Test
    public void readsEachForecastDayWithItsDaytimeType() throws Exception {
        StubServer.start();
        WeatherXMLsaxTools handler = new WeatherXMLsaxTools();
        try (InputStream in = new URL("http://wthrcdn.etouch.cn/WeatherApi?city=%E6%B7%B1%E5%9C%B3").openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        }
        // The document holds two days, and the first keeps its date, low and high texts exactly as
        // written.
        assertEquals(2, handler.getListAppData().size());
        WeatherData today = handler.getListAppData().get(0);
        assertEquals("17日星期四", today.getDate());
        assertEquals("低温 18℃", today.getLow());
        assertEquals("高温 25℃", today.getHigh());
        // Each day's type must come from its daytime part, which gives different types for the two
        // days.
        assertEquals("多云", today.getType());
        assertEquals("小雨", handler.getListAppData().get(1).getType());
    }
}
