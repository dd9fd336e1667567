package talmelio.globalgroupware.com.vn.hp.xmlparser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class XMLParserFactory {

	/**
	 * Any parse failure is swallowed, so the handler keeps only what it had collected before the
	 * failure.
	 */
	public void parserXML(String xml, BaseParser parser) {
		//get a factory
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// the handlers match elements by localName, which only a namespace-aware parser fills
		spf.setNamespaceAware(true);
		// disable external entities where the parser supports it
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch(Exception ignored) {
		}
		try {
			//get a new instance of parser
			SAXParser sp = spf.newSAXParser();
			//parse the string and also register handler
			sp.parse(new ByteArrayInputStream(xml.getBytes()), parser);
		} catch(Exception e) {

		}
	}
}
