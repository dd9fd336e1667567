/*
 * Builds the list of users and groups a folder is shared with from a SHAREGET reply. SHAREGET
 * supplies the folder name in result, and each USER or GROUP element after it adds one contact.
 * The list is never cleared, so it grows across parses, and the getter hands out the same list.
 */
package talmelio.globalgroupware.com.vn.hp.xmlparser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import talmelio.globalgroupware.com.vn.hp.sharefolder.model.BaseContact;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.Group;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.User;

public class XMLShareFolderContact extends BaseParser {

	public String result;
	
	ArrayList<BaseContact> sharedFolderContacts = new ArrayList<BaseContact>();
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// SHAREGET must come before its USER and GROUP children, or they are built with a null
		// folder.
		if(localName.equals("SHAREGET")){
			result = attributes.getValue("FOLDER");
			return;
		} 
		if(localName.equals("USER")) {
			String id = attributes.getValue("ID");
			String name = attributes.getValue("NAME");
			String priv = attributes.getValue("PRIV");
			if(priv == null) {
				sharedFolderContacts.add(new User(name, id));
			} else {
				sharedFolderContacts.add(new User(result, name, id, priv));
			}
			
			return;
		} 
		if(localName.equals("GROUP")) {
			String id = attributes.getValue("ID");
			String name = attributes.getValue("NAME");
			String priv = attributes.getValue("PRIV");
			String sub = attributes.getValue("SUB");
			// A group takes the full form only when both PRIV and SUB are present; otherwise it
			// gets just name and id.
			if(priv == null || sub == null) {
				sharedFolderContacts.add(new Group(name, id));
			} else {
				sharedFolderContacts.add(new Group(result, name, id, priv, sub));
			}
			return;
		}
		
	}

	public ArrayList<BaseContact> getSharedFolderContacts() {
		return sharedFolderContacts;
	}

	
	
}
