package com.Miraria.GlobalGroupware.contact.models;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;
import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.List;

/**
 * One address-book folder of the folder-setting tree (Gson-built from the "rows" of
 * SettingTreeModel). fldseq identifies the folder on the server. deep, nSub and the section type
 * are set on the client while the tree is flattened into a list; nSub is the number of child rows
 * currently shown under this row.
 */
public class SettingTreeItemModel extends GlobalParcelable implements ISectionListItem {

	private String fldseq;
	private String text;
	private String name;
	private String title;
	private boolean leaf;
	private List<SettingTreeItemModel> children;

	private transient int deep;
	private transient int nSub;
	private transient int type;
	private transient boolean selected;

	public SettingTreeItemModel() {
	}

	public String getFldseq() {
		return fldseq;
	}

	public void setFldseq(String fldseq) {
		this.fldseq = fldseq;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public List<SettingTreeItemModel> getChildren() {
		return children;
	}

	public int getDeep() {
		return deep;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	public int getnSub() {
		return nSub;
	}

	public void setnSub(int nSub) {
		this.nSub = nSub;
	}

	@Override
	public int getType() {
		return type;
	}

	/**
	 * Bitwise OR, so a row can be header, entry and footer at once.
	 */
	@Override
	public void setType(int type) {
		this.type |= type;
	}

	public void resetType(int type) {
		this.type = type;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Expands a row: inserts al after dPos; when dPos closed its section, the last inserted row
	 * closes it instead.
	 */
	public static void addTail(List<SettingTreeItemModel> al, int dPos, List<SettingTreeItemModel> items) {
		SettingTreeItemModel entry = items.get(dPos);
		if ((entry.getType() & SECTION_FOOTER) != 0) {
			entry.resetType(entry.getType() == SECTION_FOOTER ? SECTION_ENTRY : entry.getType() & ~SECTION_FOOTER);
			al.get(al.size() - 1).setType(SECTION_FOOTER);
		}
		items.addAll(dPos + 1, al);
	}

	/**
	 * Collapses a row: removes n rows after iCurrPos, each with its own shown children first. A
	 * removed row that closed the section passes that to iCurrPos.
	 */
	public static void removeSub(int n, int iCurrPos, List<SettingTreeItemModel> items) {
		for (int i = 1; i <= n; i++) {
			removeSub(items.get(iCurrPos + 1).getnSub(), iCurrPos + 1, items);
			if (items.get(iCurrPos + 1).getType() == SECTION_FOOTER
					|| items.get(iCurrPos + 1).getType() == (SECTION_FOOTER | SECTION_ENTRY)) {
				items.get(iCurrPos).setType(SECTION_FOOTER);
			}
			items.remove(iCurrPos + 1);
		}
	}
}
