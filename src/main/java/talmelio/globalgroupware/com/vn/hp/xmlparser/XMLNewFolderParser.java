/*
 * Reads a folder-creation reply handed to it by the SAX parser. The DIR element's attributes fill
 * the public name, key, pKey and msgErr fields, and the DIR text, gathered while iTag is 1,
 * becomes the numeric status when DIR closes.
 */
package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XMLNewFolderParser extends BaseParser {
	
	public StringBuffer buff;
	
	public String key;
	
	public String msgErr;
	
	public String name;
	
	public String pKey;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Each DIR start replaces the buffer, so only the latest DIR's text is kept; any other
		// element clears iTag, so text after a nested child is skipped.
		if (localName.equals("DIR")) {
			this.buff = new StringBuffer();
			this.name = attributes.getValue("NAME");
			this.key = attributes.getValue("KEY");
			this.pKey = attributes.getValue("PKEY");
			this.msgErr = attributes.getValue("MSG");
			this.iTag = 1;
		} else {
			this.iTag = 0;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("DIR")) {
			// Text such as "0" gives status 0; empty or non-numeric text makes parseInt throw
			// NumberFormatException.
			this.status = Integer.parseInt(this.buff.toString());
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(this.iTag == 1) {
			this.buff.append(new String(ch, start, length));
		}
		super.characters(ch, start, length);
	}
	
	
}
