/*
 * Collects the Base64 text inside THUMBNAIL elements and decodes it to bytes on request; a missing
 * or empty KEY attribute becomes "DEFAULT".
 */
package talmelio.globalgroupware.com.vn.hp.xmlparser;

import android.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XMLThumbnailParser extends BaseParser {
	
	public String key;
	
	/**
	 * Never reset, so text from several THUMBNAIL elements, or from split characters calls, joins
	 * into one string.
	 */
	private StringBuffer thumbBase64 = new StringBuffer();

	public byte[] getThumdata() {
		// Decoding throws IllegalArgumentException if the joined text is not valid Base64.
		return Base64.decode(thumbBase64.toString(), Base64.DEFAULT);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if(localName.equals("THUMBNAIL")) {
			this.key = attributes.getValue("KEY");
			if(this.key == null || this.key.equals("")) {
				this.key = "DEFAULT";
			}
			this.iTag = 1;
		} else {
			this.iTag = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(this.iTag == 1) {
			thumbBase64.append(new String(ch, start, length));
		}
		super.characters(ch, start, length);
	}
}
