/*
 * SAX handler that builds the market's pages: each app element opens a MarketPage named by its
 * first attribute, and each item element after it becomes an APPItem added to that page. Language
 * elements fill three parallel name lists, one entry per element. startDocument resets all
 * results, so the getters are read after a parse ends. Partial text is kept in fields, so one
 * instance serves one parse at a time.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSaxTools extends DefaultHandler {
    private static final String TAG = "XMLSaxTools";
    private List<MarketPage> all;
    private String name = "";
    private String url = "";
    private String packageName = "";
    private String des = "";

    private List<String> attrs;//标签栏集合
    private List<String> cnnames;//国际化多语言
    private List<String> twnames;//国际化多语言
    private List<String> engnames;//国际化多语言
    private boolean isItem = false;
    private boolean isLanguage = false;
    private String tagName = "";
    private String attr = "";
    private String cnname = "";
    private String twname = "";
    private String engname = "";

    /**
     * Position in all of the latest app element, -1 before the first; an item before any app makes
     * all.get(-1) throw, which the catch in endElement absorbs.
     */
    private int index;
    String strKey ;

    /**
     * Both arguments are ignored; strKey is read in startDocument instead.
     */
    public XMLSaxTools( Context mContext,  PackageManager packageManager) {
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
        attrs = new ArrayList<String>();
         cnnames = new ArrayList<String>();
         twnames = new ArrayList<String>();
         engnames = new ArrayList<String>();
        all = new ArrayList<MarketPage>();
        index = -1;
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
        if (localName.equals("app")) {
            // Takes the first attribute by position, whatever its name; per the SAX Attributes
            // contract an app element with no attributes gives null.
            attr = atts.getValue(0);
            attrs.add(attr);
            index++;
            MarketPage tp = new MarketPage();
            tp.attr = attr;
            all.add(tp);
            Log.d(TAG, "attr " + attr);

        } else if (localName.equals("item")) {
            isItem = true;
        } else if (localName.equals("Language")) {
            isLanguage = true;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equals("item")) {
            try {
                // des must read "versioncode=V logo=L description=D" in that order; for example
                // "versioncode= 12 logo= a.png description= Player" gives 12, "a.png" and
                // "Player". A missing key or a non-numeric version throws, and the item is
                // dropped.
                String versionCode = des.substring(des.indexOf("versioncode=") + 12, des.indexOf("logo=")).trim();
                int verCode = Integer.valueOf(versionCode);
                String logoUrl = des.substring(des.indexOf("logo=") + 5, des.indexOf("description=")).trim();
                String description = des.substring(des.indexOf("description=") + 12, des.length()).trim();
                APPItem item;
                // For launcheranbo the raw version text is also passed as an extra last argument.
                if(strKey.equals("launcheranbo")){
                    item = new APPItem(name, packageName, null, 0, 0, url, verCode, verCode, logoUrl, description, attr, null, null,versionCode);
                }else{
                    item = new APPItem(name, packageName, null, 0, 0, url, verCode, verCode, logoUrl, description, attr, null, null);
                }

                // Appends to the page opened by the most recent app element.
                all.get(index).apps.add(item);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "XMLSaxTools err "+ name);
            }
            // The item fields are reset whether or not parsing succeeded, so text does not carry
            // into the next item.
            isItem = false;
            this.name = "";
            this.url = "";
            this.packageName = "";
            this.des = "";
        } else if (localName.equals("Language")) {
            LogDog.d("cnname:"+cnname+" twname:"+twname+" engname:"+engname);
            // The three lists grow together, one entry per Language element; a missing child adds
            // "".
            cnnames.add(cnname);
            twnames.add(twname);
            engnames.add(engname);
            cnname = "";
            twname = "";
            engname = "";
            isLanguage = false;
        }
        // Clearing tagName on every end tag keeps whitespace between elements out of the fields.
        tagName = null;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Text is appended because a parser may deliver one text run in several calls, and it is
        // collected only inside item or Language.
        if (tagName != null && isItem) {
            if (tagName.equals("name")) {
                name += new String(ch, start, length);
                LogDog.d("====--=-===-=-=======:"+name);
            }
            if (tagName.equals("url")) {
                url += new String(ch, start, length);
            } else if (tagName.equals("mark")) {
                packageName += new String(ch, start, length);
            } else if (tagName.equals("description")) {
                des += new String(ch, start, length);
            }
        } else if (tagName != null && isLanguage) {
            if (tagName.equals("cnname")) {
                cnname += new String(ch, start, length);
            } else if (tagName.equals("twname")) {
                twname += new String(ch, start, length);
            } else if (tagName.equals("engname")) {
                engname += new String(ch, start, length);
            }
        }
    }

    /**
     * These return the live lists, which are null until a parse has started.
     */
    public List<MarketPage> getVal() {
        return all;
    }

    public List<String> getAttrs() {
        return attrs;
    }
    public List<String> getCnNames(){
        return cnnames;
    }
    public List<String> getTwNames(){
        return twnames;
    }
    public List<String> getEngNames(){
        return engnames;
    }

}
