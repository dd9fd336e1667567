/*
 * Holds a widget menu's state: a list of menu entries, the selected entry's index and an opacity
 * value, kept together as one serializable object. The list object is filled in place rather than
 * replaced.
 */
package quang.groupwarewidget.model;

import java.io.Serializable;

public class WidgetDataMenuModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int currentSelectedIndex;
	private ListMenuModel vector;
	private int opacity;

	public WidgetDataMenuModel() {
		currentSelectedIndex = 0;
		vector = new ListMenuModel();
	}

	/**
	 * Keeps a reference to the caller's list rather than copying it, and leaves opacity at 0.
	 */
	public WidgetDataMenuModel(ListMenuModel _vector, int _currentSelectedIndex) {
		this.vector = _vector;
		this.currentSelectedIndex = _currentSelectedIndex;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getCurrentSelectedIndex() {
		return currentSelectedIndex;
	}

	public void setCurrentSelectedIndex(int currentSelectedIndex) {
		this.currentSelectedIndex = currentSelectedIndex;
	}

	/**
	 * Empties the held list and refills it, keeping the same list object, so a reference taken
	 * earlier from getListSelected sees the new entries.
	 */
	public void addAll(ListMenuModel _vector) {
		vector.clear();
		vector.addList(_vector);
	}

	public MenuModel get(int index) {
		return vector.getItem(index);
	}

	public ListMenuModel getListSelected() {
		return vector;
	}
}
