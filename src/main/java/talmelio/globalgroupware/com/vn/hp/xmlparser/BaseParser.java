package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of one web-disk XML reply. iTag says which element's text is being collected (0 for
 * none); status is the reply's result code where the reply has one.
 */
public class BaseParser extends DefaultHandler {

	public int iTag;

	public int status;
}
