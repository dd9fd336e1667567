/*
 * Reads a trash-recovery reply: the RESULT element's attributes give the status code and the
 * recovered file and destination keys, and its text, gathered while iTag is 1, is returned as the
 * error message.
 */
package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XMLRecoverTrashParser extends BaseParser {
	
	private StringBuffer buff;
	
	private String destKey;
	
	private String fileKey;
	
	public String getFileKey() {
		return fileKey;
	}

	public String getDestKey() {
		return destKey;
	}

	/**
	 * Call only after a RESULT element has been parsed, since buff is created there.
	 */
	public String getMessageErr() {
		return this.buff.toString();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equals("RESULT")) {
			this.buff = new StringBuffer();
			try {
				this.status = Integer.parseInt(attributes.getValue("RESULT"));
				this.fileKey = attributes.getValue("KEY");
				this.destKey = attributes.getValue("PKEY");
			} catch(Exception e) {
				// A missing or non-numeric RESULT attribute lands here before the keys are read,
				// so they keep their earlier values.
				this.status = -1;
			}
			this.iTag = 1;
		} else {
			iTag = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(this.iTag == 1) {
			this.buff.append(new String(ch, start, length));
		}
		super.characters(ch, start, length);
	}
	
}
