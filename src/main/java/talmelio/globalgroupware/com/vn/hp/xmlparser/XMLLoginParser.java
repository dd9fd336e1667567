package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the LOGIN reply: its RESULT attribute gives the status (-1 refused), its text the session.
 * A reply that can't be read leaves status -1.
 */
public class XMLLoginParser extends BaseParser {

	public String result = "";

	public XMLLoginParser() {
		this.status = -1;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("LOGIN")) {
			try {
				this.status = Integer.parseInt(attributes.getValue("RESULT"));
			} catch (Exception e) {
				this.status = -1;
			}
			this.iTag = 1;
		} else {
			this.iTag = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (this.iTag == 1) {
			this.result += new String(ch, start, length).trim();
		}
		super.characters(ch, start, length);
	}
}
