/*
 * SAX handler that turns a weather XML document into a list of WeatherData records, one per
 * weather element inside forecast. startElement and endElement keep flags for the enclosing
 * forecast, weather and day elements and track the current tag name. characters appends text to
 * date, high, low and type, and the closing weather tag builds a record from those fields and
 * clears them. Read getListAppData only after the parse has finished, since it is null before
 * parsing starts.
 */
package conch.com.launcherTV.pubilc;

import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.WeatherData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 天气信息返回的Xml解析
 */
public class WeatherXMLsaxTools extends DefaultHandler {
    private List<WeatherData> listAppData;
    /**
     * Name of the element whose text is being read. It is set to null at every end tag, so
     * whitespace after a closed element is not appended.
     */
    private String tagName = "";
    private boolean isForecast = false;
    private boolean isWeather = false;
    private boolean isDay = false;
    private String date = "";
    private String low = "";
    private String high = "";
    private String type = "";

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Each document gets a new list, so reusing the handler for another parse replaces earlier
        // results.
        listAppData = new ArrayList<WeatherData>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }


    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        tagName = localName;
        LogDog.d("startElement " + tagName);
        if (localName.equals("forecast")) {
            isForecast = true;
        } else if (localName.equals("weather")) {
            isWeather = true;
        } else if (localName.equals("day")) {
            isDay = true;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        tagName = null;
        if (localName.equals("forecast")) {
            isForecast = false;
        }
        if (localName.equals("weather")) {
            // Only weather elements inside forecast produce records, and isWeather and the text
            // fields are reset only here.
            if (isForecast) {
                try {
                    LogDog.d("==================date:" + date + "  low:" + low + "  high:" + high + "  type:" + type);
                    // If the WeatherData constructor throws, the record is skipped, but the fields
                    // are still cleared for the next one.
                    WeatherData appData = new WeatherData(date, low, high, type);
                    listAppData.add(appData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isWeather = false;
                date = "";
                low = "";
                high = "";
                type = "";
            }

        }
        if (localName.equals("day")) {
            isDay = false;
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        LogDog.d("====---======tagName:" + (tagName != null));
        LogDog.d("====---======isForecast:" + isForecast);
        if (tagName != null && isWeather && isForecast) {
            if (tagName.equals("date")) {
                // Text may arrive in several callbacks for one element, which is why it is
                // appended. For example, "Mon" then "day" gives "Monday".
                date += new String(ch, start, length);
                LogDog.d("====---======date:" + date);
            } else if (tagName.equals("high")) {
                high += new String(ch, start, length);
                LogDog.d("====---======high:" + high);
            } else if (tagName.equals("low")) {
                low += new String(ch, start, length);
                LogDog.d("====---======low:" + low);
            } else if (tagName.equals("type") && isDay) {
                type += new String(ch, start, length);
                LogDog.d("====---======type:" + type);
            }
        }
    }

    public List<WeatherData> getListAppData() {
        return listAppData;
    }

}
