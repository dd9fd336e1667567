/*
 * Turns a LIST reply into a ListFileFolderModel. The SAX parser calls startElement once per
 * element: the LIST element sets the list's privilege, and each DIR or FILE element appends one
 * folder or file row, in document order. The static read and value helpers are package-visible, so
 * the other reply parsers here fill their BaseItem from the same attribute names. Rows accumulate
 * in the one list created with the instance, so parsing a second reply with the same parser
 * appends to the first.
 */
package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.FileItemModel;
import talmelio.globalgroupware.com.vn.hp.model.FolderItemModel;
import talmelio.globalgroupware.com.vn.hp.model.ListFileFolderModel;

/**
 * Reads a LIST reply: the LIST element's PRIV, then one DIR (folder) or FILE element a row, each
 * with KEY, NAME, SIZE, TIME, PKEY and PRIV attributes (folders also KIND, SHARE and SYNC, files
 * MD5).
 */
public class XMLFileListParser extends BaseParser {

	/**
	 * Rows are only ever appended here, never removed or sorted.
	 */
	private ListFileFolderModel list = new ListFileFolderModel();

	public ListFileFolderModel getList() {
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("LIST")) {
			list.setPriv(value(attributes, "PRIV"));
		} else if (localName.equals("DIR")) {
			FolderItemModel folder = new FolderItemModel();
			read(folder, attributes);
			folder.mKind = value(attributes, "KIND");
			// A SHARE or SYNC attribute that is missing or not an integer falls back to the given
			// default. For example, SHARE="yes" gives UN_SHARE.
			folder.mShare = number(attributes, "SHARE", FolderItemModel.UN_SHARE);
			folder.mSync = number(attributes, "SYNC", FolderItemModel.SYNC_OFF);
			list.addItem(folder);
		} else if (localName.equals("FILE")) {
			FileItemModel file = new FileItemModel();
			read(file, attributes);
			file.mMd5 = value(attributes, "MD5");
			list.addItem(file);
		}
	}

	/**
	 * Every attribute that is missing becomes "" rather than null, so callers can use the fields
	 * without null checks. PATH goes into fullPath, which the INFO and ATTACH replies carry.
	 */
	static void read(BaseItem item, Attributes attributes) {
		item.mKey = value(attributes, "KEY");
		item.mName = value(attributes, "NAME");
		item.mSize = value(attributes, "SIZE");
		item.mTime = value(attributes, "TIME");
		item.mPKey = value(attributes, "PKEY");
		item.mPriv = value(attributes, "PRIV");
		item.fullPath = value(attributes, "PATH");
	}

	static String value(Attributes attributes, String name) {
		String v = attributes.getValue(name);
		return v == null ? "" : v;
	}

	/**
	 * Any parse failure returns the fallback instead of aborting the whole reply, whether the
	 * attribute is absent (null reaches parseInt) or is not a number.
	 */
	private static int number(Attributes attributes, String name, int otherwise) {
		try {
			return Integer.parseInt(attributes.getValue(name));
		} catch (Exception e) {
			return otherwise;
		}
	}
}
