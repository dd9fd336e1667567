package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import talmelio.globalgroupware.com.vn.hp.model.BaseItem;

/**
 * Reads a PUT reply: the FILE element's RESULT is the status (1 a key was made, -1 the name is
 * taken, else an error code), KEY the new file's key and SIZE the bytes the server already holds.
 */
public class XMLCreateFileKeyParser extends BaseParser {

	private BaseItem file = new BaseItem();

	public BaseItem getFile() {
		return file;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("FILE")) {
			try {
				this.status = Integer.parseInt(attributes.getValue("RESULT"));
			} catch (Exception e) {
				this.status = 0;
			}
			XMLFileListParser.read(file, attributes);
		}
	}
}
