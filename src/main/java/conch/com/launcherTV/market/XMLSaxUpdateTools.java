/*
 * SAX handler that picks the market app's update version and download URL from an app list. Only
 * text inside an app element whose first attribute is "market" is collected. After the parse,
 * getNewVer and getUpdateUrl return it trimmed. Fields are not reset in startDocument, so a second
 * parse with the same instance appends to the first one's text.
 */
package conch.com.launcherTV.market;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSaxUpdateTools extends DefaultHandler {
    private static final String TAG = "XMLSaxTools";

    private boolean isMarket = false;
    private String tagName = "";
    private String newVer = "";
    private String updateUrl = "";
    private String attr = "";

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        tagName = localName;
        // The first attribute is read by position; isMarket then stays true until that app element
        // ends.
        if (localName.equals("app")) {
            attr = atts.getValue(0);
            if ("market".equals(attr)) {
                isMarket = true;
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equals("app")) {
            isMarket = false;
        }
        // Clearing tagName keeps whitespace between elements out of the collected text.
        tagName = null;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        if (tagName != null && isMarket) {
            if (tagName.equals("versionCode")) {
                // Appended because the parser may split one text run across several calls.
                newVer += new String(ch, start, length);
            } else if (tagName.equals("url")) {
                updateUrl += new String(ch, start, length);
            }
        }
    }

    public String getNewVer() {
        // Trimming strips surrounding whitespace and newlines; the result is "" if no market entry
        // was found.
        return newVer.trim();
    }

    public String getUpdateUrl() {
        return updateUrl.trim();
    }

}
