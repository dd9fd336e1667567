/*
 * A node in a tree of resources and categories shown in a section list. It holds server strings, a
 * folder flag, an optional child list, a nesting depth, a list-item type and a selection flag.
 * Depth is set relative to a parent through addDepth, and isHaschild reads the state string. Only
 * the eight strings and folder_chk pass through a Parcel, so an unparceled item has RESOURCE, null
 * children, type 4, depth 0 and no selection.
 */
package tai.resource.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;

import java.util.ArrayList;
import java.util.Arrays;

public class ResourceItem implements Parcelable, ISectionListItem{
	
	/**
	 * These are the values for reosurce_type, and every new item starts as RESOURCE.
	 */
	public static final int RESOURCE = 1;
	public static final int RESERVE_LIST = 2;
	public static final int MANAGE_LIST = 3;
	
	private String cn;
	private String state;
	private String id;
	private String parendId;
	private String ec_is_system;
	private String name;
	private String ec_sort_num;
	private String ec_access;
	private boolean folder_chk;
	
	public int reosurce_type = RESOURCE;
	/**
	 * Stays null until setChildList is called, and it is not written to a Parcel.
	 */
	private ArrayList<ResourceItem> childList;
	
	/**
	 * The Parcel constructor leaves this initial value in place, while the name/type constructor
	 * overwrites it.
	 */
	private int type = 4;
	/**
	 * Nesting level, with 0 for a root; only addDepth changes it.
	 */
	private int depth = 0;
	
	private boolean isSelect = false;
	
	
	
	public int getReosurce_type() {
		return reosurce_type;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ResourceItem setReosurce_type(int reosurce_type) {
		this.reosurce_type = reosurce_type;
		return this;
	}

	public ArrayList<ResourceItem> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<ResourceItem> childList) {
		this.childList = childList;
	}

	public int getDepth() {
		return depth;
	}



	/**
	 * Sets depth to the parent's depth plus one instead of adding to the current value. A parent
	 * at depth 2 gives 3 however many times this is called. The parent must not be null.
	 */
	public ResourceItem addDepth(ResourceItem parend) {
		this.depth = parend.getDepth() + 1;
		return this;
	}



	public String getCn() {
		return cn;
	}



	public void setCn(String cn) {
		this.cn = cn;
	}



	public String getState() {
		return state;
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

	public String getParendId() {
		return parendId;
	}

	public void setParendId(String parendId) {
		this.parendId = parendId;
	}

	public String getEc_is_system() {
		return ec_is_system;
	}

	public void setEc_is_system(String ec_is_system) {
		this.ec_is_system = ec_is_system;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEc_sort_num() {
		return ec_sort_num;
	}

	public void setEc_sort_num(String ec_sort_num) {
		this.ec_sort_num = ec_sort_num;
	}

	public String getEc_access() {
		return ec_access;
	}

	public void setEc_access(String ec_access) {
		this.ec_access = ec_access;
	}

	public boolean isFolder_chk() {
		return folder_chk;
	}

	public void setFolder_chk(boolean folder_chk) {
		this.folder_chk = folder_chk;
	}

	@Override
	public int getType() {
		return type;
	}
	
	@Override
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Every string except name stays null, so isHaschild needs setState first.
	 */
	public ResourceItem(String name, int type) {
		super();
		this.name = name;
		this.type = type;
	}
	
	// A "closed" state marks a folder that still has children to load
	public boolean isHaschild() {
		boolean value = false;
		// A null state throws NullPointerException here. Any value other than exactly "closed",
		// including a different case, gives false.
		if(getState().equals("closed")) value = true;
		return value;
	}
	
	@Override
	public boolean isSelected() {
		return this.isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(state);
		dest.writeString(id);
		dest.writeString(parendId);
		dest.writeString(ec_is_system);
		dest.writeString(name);
		dest.writeString(ec_sort_num);
		dest.writeString(ec_access);
		dest.writeString(cn);
		// The single flag is sent as a one-element array and read back from index 0 by the Parcel
		// constructor.
		boolean[] temp = new boolean[1];
		Arrays.fill(temp, false);
		temp [0] = folder_chk;
		dest.writeBooleanArray(temp);
	}
	
	public static final Parcelable.Creator<ResourceItem> CREATOR= new Parcelable.Creator<ResourceItem>() {
		@Override
		public ResourceItem createFromParcel(Parcel source) {
			return new ResourceItem(source);
		}

		@Override
		public ResourceItem[] newArray(int size) {
			return new ResourceItem[size];
		}
	};

	/**
	 * Reads must follow writeToParcel's order, which ends with cn and differs from the field
	 * declaration order.
	 */
	public ResourceItem(Parcel in) {
		state = in.readString();
		id = in.readString();
		parendId = in.readString();
		ec_is_system = in.readString();
		name = in.readString();
		ec_sort_num = in.readString();
		ec_access = in.readString();
		cn = in.readString();
		boolean[] temp = new boolean[1];
		in.readBooleanArray(temp);
		folder_chk = temp [0];
	}

}
