package com.Miraria.GlobalGroupware.todo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

/**
 * One category row of the todo tree (todo_tree reply). act is the list kind sent to the list
 * request; title is shown in the tree and as the list title.
 */
public class TodoTreeItem implements ISectionListItem, Parcelable {

	private String act;
	private String title;
	/**
	 * Section flags; TodoTreeModel.init marks the first row 1 and the last 2.
	 */
	private int type = SECTION_ENTRY;
	private boolean selected;

	public TodoTreeItem() {
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(act);
		dest.writeString(title);
		dest.writeInt(type);
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	protected TodoTreeItem(Parcel in) {
		act = in.readString();
		title = in.readString();
		type = in.readInt();
		selected = in.readByte() != 0;
	}

	public static final Creator<TodoTreeItem> CREATOR = new Creator<TodoTreeItem>() {
		@Override
		public TodoTreeItem createFromParcel(Parcel source) {
			return new TodoTreeItem(source);
		}

		@Override
		public TodoTreeItem[] newArray(int size) {
			return new TodoTreeItem[size];
		}
	};
}
