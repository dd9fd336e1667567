package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import talmelio.globalgroupware.com.vn.hp.model.BaseItem;

/**
 * Reads an INFO reply: its FILE element (KEY, NAME, SIZE, TIME, PKEY, PRIV, PATH = the folder path
 * of the file on the web disk).
 */
public class XMLFileInfoParser extends BaseParser {

	private BaseItem file = new BaseItem();

	public BaseItem getFile() {
		return file;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("FILE")) {
			XMLFileListParser.read(file, attributes);
		}
	}
}
