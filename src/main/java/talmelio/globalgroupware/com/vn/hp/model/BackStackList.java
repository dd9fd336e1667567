/*
 * Keeps a navigation stack of BaseItem entries whose bottom slot is a placeholder named "...",
 * created by the constructor and recreated by clear. Entries from index 1 up form the visible
 * path, so getFullPath and isCanGetPath skip the placeholder and judge the path by its first real
 * entry.
 */
package talmelio.globalgroupware.com.vn.hp.model;

import java.util.Vector;

public class BackStackList {
	Vector<BaseItem> backStack = new Vector<BaseItem>();

	public BaseItem createBaseItem(String name) {
		BaseItem mBaseItem = new BaseItem();
		mBaseItem.mName = name;
		return mBaseItem;
	}

	public BackStackList() {
		BaseItem mBaseItem = createBaseItem("...");
		backStack.add(mBaseItem);
	}

	public void clear() {
		backStack.clear();
		BaseItem mBaseItem = createBaseItem("...");
		backStack.add(mBaseItem);
	}

	public void pushBackStack(BaseItem baseItem) {
		backStack.add(baseItem);
	}

	/**
	 * When the top entry is a search root, it is replaced rather than stacked, so repeated
	 * searches leave one search entry.
	 */
	public void pushBackStackNotDupplicate(BaseItem baseItem) {
		if (topBackStack().isRootSearch) {
			backStack.remove(backStack.size() - 1);
		}
		backStack.add(baseItem);
	}

	public BaseItem getItem(int index) {
		return backStack.get(index);
	}

	/**
	 * Needs at least two entries. It removes the old top and returns the new one, so [..., A, B]
	 * returns A.
	 */
	public BaseItem popBackStack() {

		BaseItem baseItem = backStack.get(backStack.size() - 2);
		backStack.remove(backStack.size() - 1);
		return baseItem;
	}

	public int getSize() {
		return backStack.size();
	}

	public BaseItem topBackStack() {
		return backStack.get(getSize() - 1);
	}

	/**
	 * Entries "...", "Docs", "Work" give "Docs/Work". A stack holding only the placeholder gives
	 * "".
	 */
	public String getFullPath() {
		StringBuffer sb = new StringBuffer();
		if (backStack.size() <= 1) {
			return "";
		}
		sb.append(backStack.get(1).mName);
		for (int i = 2; i < backStack.size(); i++) {
			sb.append("/" + backStack.get(i).mName);
		}

		return sb.toString();
	}

	/**
	 * A path is offered only for ordinary folders; a favourite or search root at index 1 turns it
	 * off.
	 */
	public boolean isCanGetPath() {
		if (backStack.size() <= 1) {
			return false;
		}
		return !backStack.get(1).isRootFav && !backStack.get(1).isRootSearch;
	}
}
