/*
 * Reads configuration XML as a SAX handler and groups the results into objects. Each apps entry
 * under appupdate becomes an AppUpdateData in a list, the zhuomian section becomes a single
 * AppUpdateData, and messagerdisk becomes a ScrollData. startElement sets section flags and the
 * current tag, characters appends raw text to per-field strings, and endElement builds the objects
 * and resets the app fields. No text is trimmed, so surrounding whitespace inside an element is
 * kept.
 */
package conch.com.launcherTV.pubilc;

import android.util.Log;

import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ScrollData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class newXMLSaxTools extends DefaultHandler {
    private static final String TAG = "XMLSaxTools";
    /**
     * Created in startDocument, so it is null until a parse has begun.
     */
    private List<AppUpdateData> listAppData;
    /**
     * Built when zhuomian closes; it stays null if that element never appears.
     */
    private AppUpdateData ZMappData;
    private boolean isApp = false;
    private boolean isZM = false;
    private boolean isOrder = false;
    private boolean isExcuse = false;
    private boolean isMsg = false;
    private boolean isState = false;
    private boolean isHide = false;
    private boolean isUninstall = false;
    private boolean isStartTime = false;
    /**
     * Built when messagerdisk closes; it stays null if that element never appears.
     */
    private ScrollData scrollData;
    /**
     * The first four branches of characters read text only while this is non-null.
     */
    private String tagName = "";
    /**
     * The per-app fields accumulate text across characters calls. They are reset to empty after
     * each apps entry and after zhuomian, so values from one entry do not carry into the next.
     */
    private String cnname = "";
    private String twname = "";
    private String engname = "";
    private String versionCode = "";
    private String versionName = "";
    private String packageName = "";
    private String url = "";
    private String rank = "";
    /**
     * These strings start empty and are only ever appended to, never reset. Parsing twice with one
     * instance therefore concatenates the values from both documents.
     */
    private String orderPckStr = "";
    private String excusePckStr = "";
    private String messContent = "";
    private String startTime = "";
    private String endTime = "";
    private String fontSize = "";
    private String fontColor = "";
    private String showTime = "";
    private String hidelist = "";
    private String state = "";
    private String uninstallPakc = "";
    private String delayStartTime = "";

    public newXMLSaxTools(){
        LogDog.d("==================:" + "新XML");
    }
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A fresh list is made for each document, dropping entries from an earlier parse, while
        // the string fields keep their old contents.
        listAppData = new ArrayList<AppUpdateData>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        tagName = localName;
        if (localName.equals("appupdate")){
            isApp = true;
        }else if (localName.equals("zhuomian")){
            isZM = true;
        }else if (localName.equals("order")){
            LogDog.d("================orderPckStr:");
            isOrder = true;
        } else if (localName.equals("excuse")) {
            isExcuse = true;
        }else if (localName.equals("messagerdisk")){
            isMsg = true;
        }else if (localName.equals("state")){
            isState = true;
        }else if (localName.equals("hide")){
            isHide = true;
        }else if (localName.equals("uninstall")){
            isUninstall = true;
        }else if (localName.equals("StartTime")){
            isStartTime = true;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // appupdate is tested before apps, and apps counts only while isApp is set, so an apps
        // element outside appupdate builds nothing.
        if (localName.equals("appupdate")){
            isApp = false;
        }else if (isApp && localName.equals("apps")){
            try {
                // If the constructor throws, the error is logged and the entry is skipped. The
                // fields below are still cleared, so the next entry starts empty.
                AppUpdateData data = new AppUpdateData(cnname, twname, engname, versionCode, versionName, packageName, url, rank);
                listAppData.add(data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG,"XMLSaxTools err " + cnname);
            }
            cnname = "";
            twname = "";
            engname = "";
            versionCode = "";
            versionName = "";
            packageName = "";
            url = "";
            rank = "";
        }else if (localName.equals("zhuomian")){
            // Uses the seven-argument constructor, which leaves out rank. It is built on every
            // zhuomian end tag, whatever the value of isZM.
            ZMappData = new AppUpdateData(cnname, twname, engname, versionCode, versionName, packageName, url);
            isZM = false;
            cnname = "";
            twname = "";
            engname = "";
            versionCode = "";
            versionName = "";
            packageName = "";
            url = "";
            rank = "";
        }else if (localName.equals("order")){
            isOrder = false;
        }else if (localName.equals("excuse")){
            isExcuse = false;
        }else if (localName.equals("messagerdisk")){
            // Missing children are passed as empty strings. The message strings are not cleared
            // afterwards, so a second messagerdisk would see both texts joined together.
            scrollData = new ScrollData(messContent, startTime, endTime, fontSize,fontColor, showTime);
            isMsg = false;
        }else if (localName.equals("state")){
            isState = false;
        }else if (localName.equals("hide")){
            isHide = false;
        } else if (localName.equals("uninstall")) {
            isUninstall = false;
        }else if (localName.equals("StartTime")){
            isStartTime = false;
        }
        // Clearing the current tag stops the tag-gated branches in characters from collecting
        // whitespace between elements.
        tagName = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // isApp and isZM share one set of fields. A state child inside zhuomian lands in this
        // branch, which has no state case, so its text is dropped.
        if (tagName != null && (isApp || isZM)){
            if (tagName.equals("apkname")){
                // The same apkname text is appended to all three name fields.
                cnname += new String(ch, start, length);
                twname += new String(ch, start, length);
                engname += new String(ch, start, length);
            }

            if (tagName.equals("versionCode")){
                versionCode += new String(ch, start, length);
            }else if (tagName.equals("versionName")){
                versionName += new String(ch, start, length);
            }else if (tagName.equals("appname")){
                // appname text goes to packageName.
                packageName += new String(ch, start, length);
            }else if (tagName.equals("url")){
                url += new String(ch, start, length);
            }else if (tagName.equals("rank")){
                rank += new String(ch, start, length);
            }
        }else if (tagName != null && isOrder) {//如果是order标签则
            if (tagName.equals("description")) {
                orderPckStr += new String(ch, start, length);
            }
        }else if (tagName != null && isExcuse) {//如果是excuse标签则
            if (tagName.equals("description")) {
                excusePckStr += new String(ch, start, length);
            }
        }else if (tagName != null && isMsg) {//如果是messagerdisk标签则
            if (tagName.equals("messContent")) {
                messContent += new String(ch, start, length);
            }else if (tagName.equals("startTime")) {
                startTime += new String(ch, start, length);
            }else if (tagName.equals("endTime")) {
                endTime += new String(ch, start, length);
            }else if (tagName.equals("fontSize")) {
                fontSize += new String(ch, start, length);
            }else if (tagName.equals("fontColor")) {
                fontColor += new String(ch, start, length);
            }else if (tagName.equals("showTime")) {
                showTime += new String(ch, start, length);
            }
        }else if (isState){
            state += new String(ch, start, length);
        }else if (isHide){
            hidelist += new String(ch, start, length);
        }else if (isUninstall){
            uninstallPakc += new String(ch, start, length);
        }else if (isStartTime){
            delayStartTime += new String(ch, start, length);
        }
    }

    public List<AppUpdateData> getListAppData() {
        return listAppData;
    }
    public AppUpdateData getappUpdateData() {
        return ZMappData;
    }
    public String getOrderPckStr(){
        return orderPckStr;
    }
    public String getExcusePckStr(){
        return excusePckStr;
    }
    public ScrollData getScrollData(){
        return scrollData;
    }
    public String getHidelist(){
        return hidelist;
    }
    public String getState(){
        return state;
    }
    public String getUninstallPakc(){
        return uninstallPakc;
    }
    public String getDelayStartTime(){
        return  delayStartTime;
    }
}
