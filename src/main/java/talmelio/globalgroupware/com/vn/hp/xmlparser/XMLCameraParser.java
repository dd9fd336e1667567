package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the reply to a camera upload's PUT (KIND SYNC): the FILE element's KEY, PKEY (the camera
 * folder) and SIZE (bytes the server already holds, where the upload goes on).
 */
public class XMLCameraParser extends BaseParser {

	public String mKey;

	public String mPKey;

	public String mSize;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("FILE")) {
			this.mKey = XMLFileListParser.value(attributes, "KEY");
			this.mPKey = XMLFileListParser.value(attributes, "PKEY");
			this.mSize = XMLFileListParser.value(attributes, "SIZE");
		}
	}
}
