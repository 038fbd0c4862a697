/*
 * Collects configuration values from an XML document as a SAX content handler. startElement marks
 * which recognised section is open and records the current tag. characters buffers text while a
 * section is open and a tag is current. endElement moves the trimmed buffer into a field or list
 * chosen by the open section and the closing tag, then clears the buffer. Callers read the results
 * through the getters once parsing has finished. Lists and fields are never reset, so a second
 * parse with the same instance appends to the lists and keeps any earlier values that are not
 * overwritten.
 */
package conch.com.launcherTV.pubilc;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSaxTools extends DefaultHandler{
    private static final String TAG = "XMLSaxTools";
    /**
     * The ad image and link lists are filled in document order by separate end tags. Entry i of
     * one list matches entry i of the other only when every item supplies both an img and a url.
     */
    private List<String> adImgUrl = new ArrayList<>();
    private List<String> adUrl = new ArrayList<>();
    private List<String> homeadDate = new ArrayList<>();
    private List<String> homeadImgUrl = new ArrayList<>();
    private List<String> homeadUrl = new ArrayList<>();
    private List<String> verlist = new ArrayList<>();
    private List<String> Urllist = new ArrayList<>();
    /**
     * Each of the six appupdate lists grows on its own, by one element per matching end tag. They
     * line up by index only if every app entry carries all six child elements.
     */
    private List<String> appUpRank = new ArrayList<>();
    private List<String> appUpAppName = new ArrayList<>();
    private List<String> appUpPackName = new ArrayList<>();
    private List<String> appUpVersionC = new ArrayList<>();
    private List<String> appUpVersionN = new ArrayList<>();
    private List<String> appUpVersionU = new ArrayList<>();
    private String verCodeStr;
    private String verUrl;
    private String ZMState;
    private String EyueverCodeStr;
    private String EyueverUrl;
    private String orderPckStr;
    private String msgStr;
    private String startTimeStr;
    private String endTimeStr;
    private String fontSizeStr;
    private String fontColorStr;
    private String showTimeStr;
    private String hidelist;
    /**
     * state and delayStartTime start as empty strings, so their getters return "" when the element
     * is absent, while the other string fields stay null.
     */
    private String state="";
    private String delayStartTime = "";
    private String showlist;
    private String adtime;
    private String homeadtime;
    private String homeADDate;
    private String verticalADDate;
    /**
     * Holds the name of the most recently opened element. It is set to null at every end tag, so
     * text that appears after a child closes is not buffered.
     */
    private String tagName;
    /**
     * These are section flags, one per recognised section element. Each is a plain boolean, set on
     * the opening tag and cleared on the matching closing tag, and endElement checks them in a
     * fixed priority order.
     */
    private boolean isZM;
    private boolean isBox;
    private boolean isMsg;
    private boolean isOrder;
    private boolean isAD;
    private boolean isAppUp;
    private boolean isHide;
    private boolean isWindow;
    private boolean isDisplay;
    private boolean isState;
    private boolean isStartTime;
    /**
     * Shared text buffer for the current element. characters may deliver one text node in several
     * chunks, so the text is appended here and read only at the end tag.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Becomes true when a state element outside zhuomian closes. It lets callers tell a state read
     * from the document apart from the default empty string.
     */
    private boolean ifIniStateField = false;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // localName is filled in only by a namespace-aware SAX parser; with namespace processing
        // off it can be empty, and no section would match. The buffer is not cleared here, so
        // whitespace between a section's opening tag and its first child is collected and later
        // removed by trim.
        tagName = localName;
        if (localName.equals("zhuomian")){
            isZM = true;
        }else if (localName.equals("eyuebox")) {
            isBox = true;
        }else if (localName.equals("messagerdisk")){
            isMsg = true;
        }else if (localName.equals("order")){
            isOrder = true;
        }else if (localName.equals("ad")){
            isAD = true;
        }else if (localName.equals("appupdate")){
            isAppUp = true;
        }else if (localName.equals("hide")){
            isHide = true;
        }else if (localName.equals("window")){
            isWindow = true;
        }else if (localName.equals("display")){
            isDisplay = true;
        }else if (localName.equals("state")){
            isState = true;
        }else if (localName.equals("StartTime")){
            isStartTime = true;
        }


    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Only the first set flag in this chain is used, so the order decides which section wins
        // when flags overlap. For example, a state child inside zhuomian goes to ZMState and not
        // to state.
        if (isZM){
            if (localName.equals("versionCode")) {
                verCodeStr = stringBuilder.toString().trim();
            }else if (localName.equals("url")) {
                verUrl = stringBuilder.toString().trim();
            }else if (localName.equals("state")) {
                ZMState = stringBuilder.toString().trim();
            }
        }else if (isBox){
            if (localName.equals("versionCode")) {
                EyueverCodeStr = stringBuilder.toString().trim();
            }else if (localName.equals("url")) {
                EyueverUrl = stringBuilder.toString().trim();
            }
        }else if (isOrder){
            if (localName.equals("description")){
                orderPckStr = stringBuilder.toString().trim();
                Log.d(TAG, "orderPckStr = " + orderPckStr);
            }
        }else if (isMsg){
            if (localName.equals("messContent")) {
                msgStr = stringBuilder.toString().trim();
                Log.d(TAG, "msgStr = " + msgStr);
            }else if (localName.equals("startTime")) {
                startTimeStr = stringBuilder.toString().trim();
                Log.d(TAG, "startTimeStr = " + startTimeStr);
            }else if (localName.equals("endTime")) {
                endTimeStr = stringBuilder.toString().trim();
                Log.d(TAG, "endTimeStr = " + endTimeStr);
            }else if (localName.equals("fontSize")) {
                fontSizeStr = stringBuilder.toString().trim();
                Log.d(TAG, "fontSizeStr = " + fontSizeStr);
            }else if (localName.equals("fontColor")) {
                fontColorStr = stringBuilder.toString().trim();
                Log.d(TAG, "fontColorStr = " + fontColorStr);
            }else if (localName.equals("showTime")) {
                showTimeStr = stringBuilder.toString().trim();
                Log.d(TAG, "showTimeStr = " + showTimeStr);
            }
        }else if (isAD){
            // time and data are overwritten on each occurrence, so the last one inside ad wins.
            // img and url values accumulate instead.
            if (localName.equals("time")) {
                adtime = stringBuilder.toString().trim();
            }else if (localName.equals("data")) {
                verticalADDate = stringBuilder.toString().trim();
            }else if (localName.equals("img")) {
                adImgUrl.add(stringBuilder.toString().trim());
            }else if (localName.equals("url")) {
                adUrl.add(stringBuilder.toString().trim());
            }
        }else if (isAppUp){
            if (localName.equals("apkname")) {
                // apkname text is stored in appUpAppName, and appname text in appUpPackName.
                appUpAppName.add(stringBuilder.toString().trim());
            }else if (localName.equals("appname")) {
                appUpPackName.add(stringBuilder.toString().trim());
            }else if (localName.equals("versionCode")) {
                appUpVersionC.add(stringBuilder.toString().trim());
            }else if (localName.equals("rank")) {
                appUpRank.add(stringBuilder.toString().trim());
            }else if (localName.equals("versionName")) {
                appUpVersionN.add(stringBuilder.toString().trim());
            }else if (localName.equals("url")) {
                appUpVersionU.add(stringBuilder.toString().trim());
            }
        }else if (isHide){
            // Every end tag inside hide overwrites hidelist. If hide has child elements, the
            // closing hide tag finds the buffer empty, because it was reset at the last child and
            // tagName was null afterwards, so hidelist ends up as "". The same applies to display
            // and StartTime below.
            hidelist = stringBuilder.toString().trim();
        }else if (isWindow){
            if (localName.equals("time")) {
                homeadtime = stringBuilder.toString().trim();
            }else if (localName.equals("data")) {
                homeADDate = stringBuilder.toString().trim();
            }else if (localName.equals("img")) {
                homeadImgUrl.add(stringBuilder.toString().trim());
            }else if (localName.equals("url")) {
                homeadUrl.add(stringBuilder.toString().trim());
            }
        }else if (isDisplay){
            showlist = stringBuilder.toString().trim();
        }else if (!isZM && isState){
            ifIniStateField = true;
            state = stringBuilder.toString().trim();
        }else if (isStartTime){
            delayStartTime = stringBuilder.toString().trim();
        }
        // Flags are cleared only after the value is stored, so a section's own closing tag still
        // sees its flag set in the chain above.
        if (localName.equals("zhuomian")){
            isZM = false;
        }else if (localName.equals("messagerdisk")){
            isMsg = false;
        }else if (localName.equals("eyuebox")) {
            isBox = false;
        }else if (localName.equals("order")){
            isOrder = false;
        }else if (localName.equals("ad")){
            isAD = false;
        }else if (localName.equals("appupdate")){
            isAppUp = false;
        }else if (localName.equals("hide")){
            isHide = false;
        }else if (localName.equals("window")){
            isWindow = false;
        }else if (localName.equals("display")){
            isDisplay = false;
        }else if (localName.equals("state")){
            isState = false;
        }else if (localName.equals("StartTime")){
            isStartTime = false;
        }
        // Resetting here means each end tag sees only the text gathered since the previous end tag
        // while a tag was current.
        stringBuilder.setLength(0);
        tagName = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // tagName is null between an end tag and the next start tag, so text in that gap, usually
        // indentation, is ignored.
        if (!TextUtils.isEmpty(tagName)) {
            // Text outside every recognised section is dropped.
            if (isZM || isMsg || isBox || isOrder || isAD || isAppUp || isHide || isWindow || isDisplay || isState || isStartTime){
                stringBuilder.append(ch, start, length);
            }
        }
    }

    public String getVerCodeStr(){
        return verCodeStr;
    }
    public String getVerUrl(){
        return verUrl;
    }
    public String getEyueverCodeStr(){
        return EyueverCodeStr;
    }
    public String getEyueverUrl(){
        return EyueverUrl;
    }
    public String getOrderPckStr(){
        return orderPckStr;
    }
    public String getMsgStr(){
        return msgStr;
    }
    public String getStartTimeStr(){
        return startTimeStr;
    }
    public String getEndTimeStr(){
        return endTimeStr;
    }
    public String getFontSizeStr(){
        return fontSizeStr;
    }
    public String getFontColorStr(){
        return fontColorStr;
    }
    public String getShowTimeStr(){
        return showTimeStr;
    }
    public String getAdtime(){
        return adtime;
    }
    /**
     * The list getters return the internal lists themselves, so any change a caller makes is
     * visible inside this object.
     */
    public List<String> getAdImgUrl(){
        return adImgUrl;
    }
    public List<String> getAdUrl(){
        return adUrl;
    }
    public String getHomeAdtime(){
        return homeadtime;
    }
    public List<String> getHomeAdImgUrl(){
        return homeadImgUrl;
    }
    public List<String> getHomeAdUrl(){
        return homeadUrl;
    }
    public List<String> getHomeadDate(){
        return homeadDate;
    }
    public String getHidelist(){
        return hidelist;
    }
    public String getShowlist(){
        return showlist;
    }
    public String getHomeADDate(){
        return homeADDate;
    }
    public String getVerticalADDate(){
        return verticalADDate;
    }
    public List<String> getAppUpRank(){
        return appUpRank;
    }
    public List<String> getAppUpAppName(){
        return appUpAppName;
    }
    public List<String> getAppUpPackName(){
        return appUpPackName;
    }
    public List<String> getAppUpVersionC(){
        return appUpVersionC;
    }
    public List<String> getAppUpVersionN(){
        return appUpVersionN;
    }
    public List<String> getAppUpVersionU(){
        return appUpVersionU;
    }
    public String getState(){
        return state;
    }
    public String getDelayStartTime() {
        return delayStartTime;
    }

    public boolean isIfIniStateField() {
        return ifIniStateField;
    }

    public String getZMState(){
        return ZMState;
    }
}
