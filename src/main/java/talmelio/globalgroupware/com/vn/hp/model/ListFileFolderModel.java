/*
 * Wraps a Vector of BaseItem entries together with a favourite folder and a privilege string for
 * one listing. Most methods work on the shared item objects rather than copies, so a flag changed
 * through a derived list, such as isChecked, also changes in the source list.
 */
package talmelio.globalgroupware.com.vn.hp.model;

import java.util.Vector;

import talmelio.globalgroupware.com.vn.hp.controller.ExtMapping;

public class ListFileFolderModel {
	private Vector<BaseItem> mListFolderFile;
	private FolderItemModel mFavorite;
	private String mPriv;

	public ListFileFolderModel() {
		mListFolderFile = new Vector<BaseItem>();
		mFavorite = new FolderItemModel();
		mPriv = "";
	}

	/**
	 * Returns the live internal vector, so changes to it change this model.
	 */
	public Vector<BaseItem> getList() {
		return mListFolderFile;
	}

	/**
	 * Copies into the owned mFavorite, so getFavorite keeps returning the same object.
	 */
	public void setFavorite(FolderItemModel favorite) {
		mFavorite.copyData(favorite);
	}

	public FolderItemModel getFavorite() {
		return mFavorite;
	}

	public void setPriv(String priv) {
		mPriv = priv;
	}

	public String getPriv() {
		return mPriv;
	}

	public BaseItem getItem(int pos) {
		return mListFolderFile.get(pos);
	}

	public void addItem(BaseItem model) {
		mListFolderFile.add(model);
	}

	public void addItem(BaseItem model, int pos) {

		mListFolderFile.insertElementAt(model, pos);
	}

	public void clear() {
		mListFolderFile.clear();
	}

	public void removeAllElements() {
		mListFolderFile.removeAllElements();
	}

	public BaseItem remove(int position) {
		return mListFolderFile.remove(position);
	}

	public boolean removeObject(BaseItem baseItem) {
		return mListFolderFile.remove(baseItem);
	}

	public int getCount() {
		return mListFolderFile.size();
	}

	/**
	 * Takes the favourite only when the other model's favourite has a non-empty key, but always
	 * overwrites priv. Items are appended by reference.
	 */
	public void add(ListFileFolderModel mFileBrowserModel) {
		if (mFileBrowserModel.mFavorite.mKey != null
				&& !mFileBrowserModel.mFavorite.mKey.equals("")) {
			this.setFavorite(mFileBrowserModel.getFavorite());
		}
		this.setPriv(mFileBrowserModel.getPriv());
		for (int i = 0; i < mFileBrowserModel.getCount(); i++) {
			this.addItem(mFileBrowserModel.getItem(i));
		}
	}

	public void clearCheckList() {
		for (int i = 0; i < getCount(); i++) {
			BaseItem mBrowserModel = getItem(i);
			mBrowserModel.isChecked = false;
		}
	}

	/**
	 * Shallow: the new model shares every item object with this one.
	 */
	public ListFileFolderModel copy() {
		ListFileFolderModel returnModel = new ListFileFolderModel();
		returnModel.add(this);
		return returnModel;
	}

	/**
	 * Besides collecting checked items, it clears their fullPath and checked flag and marks them
	 * as waiting for SD-card download, so a second call returns nothing.
	 */
	public ListFileFolderModel getCheckedListObject(BackStackList backStackList) {
		ListFileFolderModel returnModel = new ListFileFolderModel();
		for (int i = 0; i < getCount(); i++) {
			BaseItem mBrowserModel = getItem(i);
			if (mBrowserModel.isChecked) {
				returnModel.addItem(mBrowserModel);
				mBrowserModel.fullPath = "";
				mBrowserModel.isChecked = false;
				mBrowserModel.mWaitingDownloadToSDCard = true;
			}
		}
		return returnModel;
	}

	/**
	 * Returns the keys of checked items and unchecks them.
	 */
	public Vector<String> getCheckedListString() {
		Vector<String> returnModel = new Vector<String>();
		for (int i = 0; i < getCount(); i++) {
			BaseItem mBrowserModel = getItem(i);
			if (mBrowserModel.isChecked) {
				returnModel.add(mBrowserModel.mKey);
				mBrowserModel.isChecked = false;
			}
		}
		return returnModel;
	}

	/**
	 * Leaves the checked flags set, unlike the two methods above.
	 */
	public ListFileFolderModel getCheckedListObject() {
		ListFileFolderModel returnModel = new ListFileFolderModel();
		for (int i = 0; i < getCount(); i++) {
			BaseItem mBrowserModel = getItem(i);
			if (mBrowserModel.isChecked) {
				returnModel.addItem(mBrowserModel);
			}
		}
		return returnModel;
	}

	public ListFileFolderModel getGraphicsListObject() {
		ListFileFolderModel returnModel = new ListFileFolderModel();
		for (int i = 0; i < getCount(); i++) {
			// An item is included only if its name has a graphics extension and it holds the D
			// privilege.
			if (ExtMapping.isGraphics(getItem(i).mName)
					&& BaseItem.canDownload(getItem(i))) {
				returnModel.addItem(getItem(i));
			}
		}
		return returnModel;
	}

	/**
	 * Searches linearly from the start and returns the first match or -1. A null key never
	 * matches.
	 */
	public int findPositionByKey(String key) {
		for (int i = 0; i < getCount(); i++) {
			BaseItem base = getItem(i);
			if (base.mKey.equals(key))
				return i;
		}
		return -1;
	}
}
