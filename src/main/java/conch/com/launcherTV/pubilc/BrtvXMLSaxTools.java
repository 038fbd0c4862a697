/*
 * Parses an update XML document through SAX callbacks into a list of app entries, one desktop
 * entry, two description strings and one scroll message. startElement records the current tag name
 * and raises a flag for the enclosing section. characters appends text to the field that tag
 * selects within that section. endElement builds the result object for a closed section and clears
 * its flag, and the getters are meant to be read once the parser has finished.
 */
package conch.com.launcherTV.pubilc;

import android.util.Log;

import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import conch.com.launcherTV.pubilc.utils.ScrollData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BrtvXMLSaxTools extends DefaultHandler {
	private static final String TAG = "XMLSaxTools";
	/**
	 * Recreated by startDocument, so it is null until a parse begins; no other result field is
	 * reset there.
	 */
	private List<AppUpdateData> listAppData;
	private boolean isApp = false;
	private boolean isZM = false;
	private boolean isOrder = false;
	private boolean isExcuse = false;
	private boolean isMsg = false;
	/**
	 * Name of the element opened most recently; it is set to null on every end tag, so text
	 * between a child's end tag and the next start tag is ignored.
	 */
	private String tagName = "";
	/**
	 * Shared by the app and zhuomian sections and cleared after either closes, so one section's
	 * text does not carry into the next entry.
	 */
	private String cnname = "";
	private String twname = "";
	private String engname = "";
	private String versionCode = "";
	private String versionName = "";
	private String packageName = "";
	private String url = "";
	private String orderPckStr = "";
	private String excusePckStr = "";

	private String messContent = "";
	private String startTime = "";
	private String endTime = "";
	private String fontSize = "";
	private String fontColor = "";
	private String showTime = "";

	private AppUpdateData ZMappData;
	private ScrollData scrollData;


	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		listAppData = new ArrayList<>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Uses localName, which SAX fills only when the parser is namespace aware; otherwise it is
		// empty and no section flag is ever set.
		this.tagName = localName;
		if (localName.equals("app")) {
			this.isApp = true;
		} else if (localName.equals("zhuomian")) {
			this.isZM = true;
		} else if (localName.equals("order")) {
			this.isOrder = true;
		} else if (localName.equals("excuse")) {
			this.isExcuse = true;
		} else if (localName.equals("messagerdisk")) {
			this.isMsg = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		if (localName.equals("app")) {
			try {
				// Example: <app><cnname>A</cnname><versionCode>3</versionCode></app> yields one
				// entry with cnname "A", versionCode "3" and every other field empty.
				AppUpdateData appUpdateData = new AppUpdateData(cnname, twname, engname, versionCode, versionName, packageName, url);
				listAppData.add(appUpdateData);
			}catch (Exception e){
				e.printStackTrace();
				Log.d(TAG,"XMLSaxTools err "+cnname);
			}

			this.isApp = false;
			cnname = "";
			twname = "";
			engname = "";
			versionCode = "";
			versionName = "";
			packageName = "";
			url = "";
		} else if (localName.equals("zhuomian")) {
			// Each zhuomian replaces the previous one, so only the last is kept; this is not
			// wrapped in a try, so an exception here propagates out of the parse.
			ZMappData = new AppUpdateData(cnname, twname, engname, versionCode, versionName, packageName, url);
			this.isZM = false;
			cnname = "";
			twname = "";
			engname = "";
			versionCode = "";
			versionName = "";
			packageName = "";
			url = "";
		} else if (localName.equals("order")) {
			this.isOrder = false;
		} else if (localName.equals("excuse")) {
			this.isExcuse = false;
		} else if (localName.equals("messagerdisk")){
			// Built from whatever messagerdisk text was collected; if that element never appears,
			// getScrollData stays null.
			scrollData = new ScrollData(messContent, startTime, endTime,
					fontSize, fontColor, showTime);
			this.isMsg = false;
		}

		this.tagName = null;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// SAX may split one text node over several calls, which is why every branch appends to its
		// field instead of assigning it.
		if (this.tagName != null && (isApp || isZM)) {
			if (this.tagName.equals("cnname")) {
				cnname = cnname + new String(ch, start, length);
			} else if (this.tagName.equals("twname")) {
				twname = twname + new String(ch, start, length);
			} else if (this.tagName.equals("engname")) {
				engname = engname + new String(ch, start, length);
			}
			if (this.tagName.equals("versionCode")) {
				versionCode = versionCode + new String(ch, start, length);
			} else if (this.tagName.equals("versionName")) {
				versionName = versionName + new String(ch, start, length);
			} else if (this.tagName.equals("packageName")) {
				packageName = packageName + new String(ch, start, length);
			} else if (this.tagName.equals("url")) {
				url = url + new String(ch, start, length);
			}
		} else if (null != this.tagName && isOrder) {
			if (this.tagName.equals("description")) {
				orderPckStr = orderPckStr + new String(ch, start, length);
			}
		} else if (null != this.tagName && isExcuse) {
			if (this.tagName.equals("description")) {
				excusePckStr = excusePckStr + new String(ch, start, length);
			}
		}  else if (null != this.tagName && isMsg) {
			if (this.tagName.equals("messContent")) {
				messContent = messContent + new String(ch, start, length);
			} else if (this.tagName.equals("startTime")) {
				startTime = startTime + new String(ch, start, length);
			} else if (this.tagName.equals("endTime")) {
				endTime = endTime + new String(ch, start, length);
			} else if (this.tagName.equals("fontSize")) {
				fontSize = fontSize + new String(ch, start, length);
			} else if (this.tagName.equals("fontColor")) {
				fontColor = fontColor + new String(ch, start, length);
			} else if (this.tagName.equals("showTime")) {
				showTime = showTime + new String(ch, start, length);
			}
		}
	}

	public List<AppUpdateData> getListAppData() {
		return listAppData;
	}

	/**
	 * Null until a zhuomian element has closed.
	 */
	public AppUpdateData getappUpdateData() {
		return ZMappData;
	}

	public String getOrderPckStr() {
		return orderPckStr;
	}

	public String getExcusePckStr() {
		return excusePckStr;
	}

	public ScrollData getScrollData() {
		return scrollData;
	}
}
