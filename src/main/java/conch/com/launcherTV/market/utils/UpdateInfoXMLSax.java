/*
 * Reads the text of the versionCode, versionName, url, description and state elements inside the
 * element named at construction into a Version. startElement records the tag and marks entry into
 * that element, characters buffers text for those tags, and endElement copies the buffer to the
 * matching field and clears it.
 */
package conch.com.launcherTV.market.utils;

import conch.com.launcherTV.pubilc.utils.LogDog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateInfoXMLSax extends DefaultHandler {
	private String currentTag = null;
	/**
	 * Holds nodeName while inside the target element and null otherwise; it gates both buffering
	 * and copying.
	 */
	private String currentValue = null;
	private String nodeName = null;
	private StringBuilder stringBuilder = new StringBuilder();
	private Version version;
	
	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public UpdateInfoXMLSax(String nodeName) {
		this.nodeName = nodeName;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// If the target element appears more than once, later occurrences overwrite earlier values
		// field by field.
		version = new Version();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		stringBuilder.setLength(0);
		// After this the buffer is gone, so an instance can handle only one document.
		stringBuilder = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentTag = qName;

		if (nodeName.equals(qName)) {
			currentValue = qName;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		if (nodeName.equals(currentValue)) {
			if ("versionCode".equals(currentTag)) {
				version.setCode(stringBuilder.toString());
			} else if ("versionName".equals(currentTag)) {
				version.setName(stringBuilder.toString());
			} else if ("url".equals(currentTag)) {
				version.setUrl(stringBuilder.toString());
			} else if ("description".equals(currentTag)) {
				version.setDescription(stringBuilder.toString());
			}else if ("state".equals(currentTag)) {
				version.setStest(stringBuilder.toString());
			}
		}

		if (nodeName.equals(qName)) {
			setVersion(version);
			currentValue = null;
		}

		// Clearing the tag here makes characters skip text between elements, such as whitespace
		// after a closing tag.
		currentTag = null;

		stringBuilder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		LogDog.i(currentValue);

		if (currentTag == null) {
			return;
		}

		// SAX may split one text node across several calls, so the text is appended rather than
		// assigned.
		if (nodeName.equals(currentValue)) {
			if ("versionCode".equals(currentTag)) {
				stringBuilder.append(ch, start, length);
			} else if ("versionName".equals(currentTag)) {
				stringBuilder.append(ch, start, length);
			} else if ("url".equals(currentTag)) {
				stringBuilder.append(ch, start, length);
			} else if ("description".equals(currentTag)) {
				stringBuilder.append(ch, start, length);
			}else if ("state".equals(currentTag)) {
				stringBuilder.append(ch, start, length);
			}
		}
	}

}
