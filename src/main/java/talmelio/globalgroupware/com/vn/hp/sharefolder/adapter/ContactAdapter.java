/*
 * Backs a list view with a filtered set of contacts. baseContacts holds all contacts, and
 * selectContact is the subset shown; AllContact, UserOnly and GroupOnly each rebuild that subset
 * and refresh the view. Count, item and view lookups all read selectContact, so positions refer to
 * the filtered list, not the full one. Each SharedFolderItemCell is given the adapter, which also
 * holds multi-select and share flags. addCurrentShareUser marks the shown contacts whose ids
 * appear in a given list by setting their isCheck flag.
 */
package talmelio.globalgroupware.com.vn.hp.sharefolder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import talmelio.globalgroupware.com.vn.hp.sharefolder.model.BaseContact;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.Group;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.User;
import talmelio.globalgroupware.com.vn.hp.sharefolder.view.SharedFolderItemCell;

public class ContactAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BaseContact> baseContacts;
	/**
	 * The shown subset; replaced by each filter call, not changed in place.
	 */
	private ArrayList<BaseContact> selectContact = new ArrayList<>();
	private boolean isMultiSelect = false;
	/**
	 * Only the value 1 counts as shared; the default 0 means not shared.
	 */
	private int isShare;

	public ContactAdapter(ArrayList<BaseContact> baseContacts,
			Context context) {
		this.baseContacts = baseContacts;
		this.context = context;
		// Starts by showing all contacts.
		AllContact();
	}

	@Override
	public int getCount() {
		return selectContact.size();
	}

	@Override
	public Object getItem(int aIndex) {
		return selectContact.get(aIndex);
	}

	@Override
	public long getItemId(int aIndex) {
		// The id is just the position in the filtered list, so it changes when the filter changes.
		return aIndex;
	}


	@Override
	public View getView(int aIndex, View aConvertView, ViewGroup aParent) {
		// Reuses the recycled view, which must be a SharedFolderItemCell from this adapter.
		SharedFolderItemCell cell = (SharedFolderItemCell) aConvertView;
		if (cell == null) {
			cell = new SharedFolderItemCell(this, context);
		}


		BaseContact model = (BaseContact) getItem(aIndex);
		cell.setDate(model);
		return cell;
	}

	public void AllContact() {
		// Shallow clone: the list is new but holds the same contact objects, so isCheck changes
		// are seen through baseContacts as well.
		selectContact = (ArrayList<BaseContact>) baseContacts.clone();
		notifyDataSetChanged();
	}

	public void UserOnly()
	{
		selectContact = new ArrayList<>();
		for (BaseContact baseContact:baseContacts){
			if (baseContact instanceof User)
				selectContact.add(baseContact);
		}
		notifyDataSetChanged();
	}

	public void GroupOnly()
	{
		selectContact = new ArrayList<>();
		for (BaseContact baseContact:baseContacts){
			if (baseContact instanceof Group){
				selectContact.add(baseContact);
			}
		}
		notifyDataSetChanged();
	}

	public ArrayList<BaseContact> getSelectContact(){
		return selectContact;
	}
	public ArrayList<BaseContact> getSelectContacWithRemoveSelect(int aIndex){
		// Works on a copy and leaves selectContact alone; with three shown contacts and aIndex 1,
		// it returns the first and third.
		ArrayList<BaseContact> listPath = (ArrayList<BaseContact>) selectContact.clone();
		listPath.remove(aIndex);
		return listPath;
	}
	public void setMultiSelect(boolean aIsMultiSelect) {
		isMultiSelect = aIsMultiSelect;
	}

	public boolean isMultiSelect() {
		return isMultiSelect;
	}

	public boolean isShare(){
		if (isShare==1){
			return true;
		}else
			return false;
	}
	public void setShare(int aIsShare){
		isShare = aIsShare;
	}

	/**
	 * A null list is ignored. Matching is by id and only sets isCheck to true, never back to
	 * false, and only for contacts in the shown subset.
	 */
	public void addCurrentShareUser(ArrayList<BaseContact> aListShare) {
		if (aListShare!=null){
			for (BaseContact baseContactAll:selectContact){
				for (BaseContact baseContact:aListShare){
					if (baseContactAll.id.equals(baseContact.id)){
						baseContactAll.isCheck = true;
					}
				}
			}
			notifyDataSetChanged();
		}
	}

}
