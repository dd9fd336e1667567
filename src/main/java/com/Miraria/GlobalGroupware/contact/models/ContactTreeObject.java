/*
 * Models one node of a contact tree and flattens a nested JSON tree into a list of such nodes.
 * parseContactTree walks the JSON depth first, appending each node before its descendants and
 * recording its depth in dept and its parent's attribute folder in superFoler. The bit flags in
 * type are ORed in by setType during parsing. isUser, isOrg and getFolder read the Attribute first
 * and fall back to the node's own fields, and equals compares the Attribute's userno and cn, so
 * parsed nodes always carry an Attribute.
 */
package com.Miraria.GlobalGroupware.contact.models;

import android.text.TextUtils;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;
import com.Miraria.GlobalGroupware.views.sectionlistview.ISectionListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactTreeObject extends GlobalParcelable implements
		ISectionListItem {
	private String id, userno, text, atype, cn, addrno, superFoler, folder,
			state, photo, cate;
	/**
	 * dept is the nesting depth set by parseContactTree, 0 for top-level entries; type holds bit
	 * flags combined by setType.
	 */
	private int dept, type, nSub = 0, position;
	private boolean leaf, root = false, isCheked = false, haschild;
	private Attribute attribute;
	/**
	 * parseContactTree never fills this list; it places descendants directly in its output list
	 * instead.
	 */
	private ArrayList<ContactTreeObject> children;

	/**
	 * check this element mean user or not
	 */
	public boolean isUser() {
		// A node counts as a user if its attribute type is "user", or if addrno is non-blank and
		// is not the literal text "null" in any letter case.
		if (this.attribute != null
				&& "user".equals(this.attribute.getType()))
			return true;
		else if (this.addrno != null && this.addrno.trim().length() > 0
				&& !this.addrno.toLowerCase().equals("null"))
			return true;
		return false;

	}
	public boolean isOrg()
	{
		// The folder comes from getFolder's fallback chain, so an empty attribute folder still
		// lets the node's own folder or its parent's decide; a null result gives false.
		String folder = getFolder();
		if(folder != null)
		{
			return folder.startsWith("g");
		}
		return false;
	}
	public boolean isCheked() {
		return isCheked;
	}

	public void setCheked(boolean isCheked) {
		this.isCheked = isCheked;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public int getnSub() {
		return nSub;
	}

	public void setnSub(int nSub2) {
		this.nSub = nSub2;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public int getDept() {
		return dept;
	}

	public void setDept(int dept) {
		this.dept = dept;
	}

	/**
	 * Replaces the flags outright, unlike setType which ORs them in; refreshType clears them to 0.
	 */
	public void reSetType(int type) {
		this.type = type;
	}

	public ArrayList<ContactTreeObject> getChildren() {
		return this.children;
	}

	public void setChildren(ArrayList<ContactTreeObject> children) {
		this.children = children;
	}

	public String getState() {
		return state;
	}

	public boolean isHaschild() {
		return haschild;
	}

	public void setHaschild(boolean haschild) {
		this.haschild = haschild;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	@Override
	public int getType() {
		return this.type;
	}

	public void refreshType() {
		this.type = 0;
	}

	@Override
	public void setType(int type) {
		// Bits accumulate: after setType(1) and then setType(2) the value is 3, so call
		// refreshType or reSetType first to drop earlier bits.
		this.type = this.type | type;

	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getSuperFoler() {
		return superFoler;
	}

	public void setSuperFoler(String superFoler) {
		this.superFoler = superFoler;
	}

	public String getAtype() {
		return atype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	/**
	 * Raw folder read from the JSON, without the attribute and parent fallbacks that getFolder
	 * applies.
	 */
	public String getItemFolder() {
		return this.folder;
	}
	public String getFolder() {
		String fd = null;
		if(this.getAttribute() != null)
			fd= this.getAttribute().getFolder();
		// TextUtils.isEmpty treats both null and "" as missing, so each fallback is taken on
		// either.
		if (TextUtils.isEmpty(fd))
			fd = this.folder;
		if (TextUtils.isEmpty(fd))
			fd = this.superFoler;
		return fd;
	}
	
	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAddrno() {
		return addrno;
	}

	public void setAddrno(String addrno) {
		this.addrno = addrno;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		// Only this node's userno and cn are null-checked; if either is null the result is false.
		if (this.attribute.getUserno() == null || this.attribute.getCn() == null)
			return false;
		// The argument is cast without a type check and must have a non-null Attribute.
		ContactTreeObject another = (ContactTreeObject) o;
		return this.attribute.getUserno().equals(another.getAttribute().getUserno())
				&&this.attribute.getCn().equals(another.getAttribute().getCn());
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Appends every entry of the JSON array, and recursively its children, to d in pre-order; dept
	 * is the depth of this array and superFolder the folder recorded on each entry here.
	 */
	public static void parseContactTree(String json, List<ContactTreeObject> d,
			int dept, String superFolder) {
		try {
			JSONArray jArray = new JSONArray(json);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jSon = jArray.getJSONObject(i);
				ContactTreeObject e = new ContactTreeObject();
				e.setSuperFoler(superFolder);
				if (jSon.has("text"))
					e.setText(jSon.getString("text"));
				if (jSon.has("atype"))
					e.setAtype(jSon.getString("atype"));
				if (jSon.has("root"))
					e.setRoot(jSon.getBoolean("root"));
				if (jSon.has("photo"))
					e.setPhoto(jSon.getString("photo"));
				if (jSon.has("folder"))
					e.setFolder(jSon.getString("folder"));
				if (jSon.has("addrno"))
					e.setAddrno(jSon.getString("addrno"));
				// name is read after text, so when both keys exist name wins.
				if (jSon.has("name"))
					e.setText(jSon.getString("name"));
				if (jSon.has("id"))
					e.setId(jSon.getString("id"));

				e.setDept(dept);

				// Stays empty when the entry has no attributes folder, and is passed as
				// superFolder to every child of this entry.
				String mFolder = "";
				if (jSon.has("attributes")) {
					JSONObject s = jSon
							.getJSONObject("attributes");
					Attribute a = new Attribute();
					if (s.has("type")) {
						// Once type exists, cn and groupno are read with getString, which throws
						// if either is missing; the JSONException then ends the whole parse,
						// keeping entries already added to d.
						a.setType(s.getString("type"));
						a.setCn(s.getString("cn"));
						if (s.has("userno")) {
							a.setUserno(s.getString("userno"));
						}
						a.setGroupno(s.getString("groupno"));
					}
					if (s.has("top")) {
						a.setTop(s.getBoolean("top"));
					}
					if (s.has("share")) {
						a.setShare(s.getBoolean("share"));
					}
					if (s.has("folder")) {
						mFolder = s.getString("folder");
						a.setFolder(mFolder);
					}
					e.setAttribute(a);
				} else {
					e.setAttribute(new Attribute());
				}

				// Added before recursing, so d holds the parent, then all its descendants, then
				// the next sibling.
				d.add(e);
				if (jSon.has("children")) {
					parseContactTree(
							jSon.getString("children"), d,
							dept + 1, mFolder);
				}

				// These fields are set after the children are parsed; e is already in d, so the
				// changes still show through the list.
				if (jSon.has("leaf"))
					e.setLeaf(jSon.getBoolean("leaf"));
				else
					e.setLeaf(false);
				if (jSon.has("state"))
					e.setState(jSon.getString("state"));
				else
					e.setState("open");

				if (jSon.has("haschild"))
					e.setHaschild(jSon.getBoolean("haschild"));
				else
					e.setHaschild(false);

				// Depth 0 entries get bit 1, deeper entries bit 4.
				if (e.getDept() == 0) {
					e.setType(1);
				} else {
					e.setType(4);
				}
				// Bit 2 goes on the last element of d, which is this entry only when it had no
				// children, otherwise its last descendant. Example: a top-level leaf ends with
				// type 1|2 = 3, while a top-level folder with one child stays at 1 and the child
				// becomes 4|2 = 6.
				if (dept == 0) {
					d.get(d.size() - 1)
							.setType(2);
				}
			}
		} catch (JSONException e) {
			// Errors are only printed; the caller keeps whatever was appended before the failure.
			e.printStackTrace();
		}
	}

}
