/*
 * Turns an XML update stream into a Version: each call builds a new SAX parser from one shared
 * factory and uses an UpdateInfoXMLSax handler keyed to the given element name.
 */
package conch.com.launcherTV.market.utils;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SaxServer {

	private SAXParserFactory parserFactory;
	private SAXParser saxParser;

	public SaxServer() {
		parserFactory = SAXParserFactory.newInstance();
		try {
			// These two features stop the parser from resolving external entities that the
			// document refers to.
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持这些特性时沿用默认设置
		}
	}

	/**
	 * Delegates unchanged; type names the element whose child values are read.
	 */
	public Version ReadXML(InputStream inputStream, String type) throws Exception {
		return UpdateInfoReaXML(inputStream, type);
	}

	public Version UpdateInfoReaXML(InputStream inputStream, String type) throws Exception {
		UpdateInfoXMLSax sax = new UpdateInfoXMLSax(type);
		// A new parser on each call; the stream is closed whether or not parse succeeds.
		try {
			parserFactory.newSAXParser().parse(inputStream, sax);
		} finally {
			inputStream.close();
		}
		return sax.getVersion();
	}

}
