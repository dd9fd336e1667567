/*
 * An ordered, Serializable list of MenuModel items backed by a Vector. It wraps append, insert,
 * remove, clear and indexed lookup, and index errors come straight from Vector.
 */
package quang.shortcutwidget.model;

import java.io.Serializable;
import java.util.Vector;

import quang.groupwarewidget.model.MenuModel;

public class ListShortcutModel implements Serializable {
	private static final long serialVersionUID = 1L;
	Vector<MenuModel> list;
	
	public ListShortcutModel(){
		list = new Vector<MenuModel>();
	}

	public void addItem(MenuModel menuModel) {
		list.add(menuModel);
	}
	
	public int getSize() {
		return list.size();
	}
	
	/**
	 * Copies the other list's items in order, so both lists then hold the same MenuModel
	 * references.
	 */
	public void addList(ListShortcutModel listShortcut) {
		int size = listShortcut.getSize();
		MenuModel menuModel;
		for (int i = 0; i < size; i++) {
			menuModel = listShortcut.getItem(i);
			this.list.add(menuModel);
		}
	}
	
	/**
	 * Vector accepts indexes 0 to size; inserting at size appends.
	 */
	public void insertItem(MenuModel menuModel, int index) {
		this.list.insertElementAt(menuModel, index);
	}
	
	/**
	 * Removes only the first element equal to menuModel; nothing happens if none matches.
	 */
	public void removeItem(MenuModel menuModel) {
		this.list.remove(menuModel);
	}

	public MenuModel removeItemAtIndex(int index) {
		return this.list.remove(index);
	}
	
	public void clear() {
		this.list.clear();
	}

	public MenuModel getItem(int position) {
		return this.list.get(position);
	}
}
