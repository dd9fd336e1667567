package talmelio.globalgroupware.com.vn.hp.xmlparser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayList;

import talmelio.globalgroupware.com.vn.hp.model.BaseItem;

/**
 * Reads a LINK reply of MODE ATTACH: one FILE element (KEY, NAME, SIZE, PATH) for each file linked
 * for a write screen. getJsonObject gives them as the JSON list [{"path", "name"}] the app reads.
 */
public class XMLAttachFileParser extends BaseParser {

	private ArrayList<BaseItem> files = new ArrayList<BaseItem>();

	public ArrayList<BaseItem> getAttachFileModels() {
		return files;
	}

	public JSONArray getJsonObject() {
		JSONArray array = new JSONArray();
		for (BaseItem file : files) {
			JSONObject o = new JSONObject();
			try {
				o.put("path", file.fullPath);
				o.put("name", file.mName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			array.put(o);
		}
		return array;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("FILE")) {
			BaseItem file = new BaseItem();
			XMLFileListParser.read(file, attributes);
			files.add(file);
		}
	}
}
