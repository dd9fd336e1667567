/*
 * Keeps the ordered list of ApprovalFlowItem entries that make up an approval line and builds it
 * from selected contacts. Items are located through ApprovalFlowItem.equals, which compares ids.
 */
package com.Miraria.GlobalGroupware.approval.model;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;

import java.util.ArrayList;

public class ApprovalFlowModel {

	private ArrayList<ApprovalFlowItem> data;

	{
		{
			data = new ArrayList<ApprovalFlowItem>(2);
		}
	}

	/**
	 * The item must already be in the list. It goes back to its old position, except that an item
	 * set to rbReceived moves to the end.
	 */
	public void edittedItem(ApprovalFlowItem item) {
		if (data != null) {
			int index = data.indexOf(item);
			data.remove(index);
			if (item.getDepartment() == R.id.rbReceived) {
				data.add(item);
			} else {
				data.add(index, item);
			}
		}
	}

	public void refresh() {
		if (data != null) {
			for (ApprovalFlowItem item : data) {
				item.refresh();
			}
		}
	}

	public void setContacts(ArrayList<ContactTreeModelItem> items) {
		if (items != null) {
			// True only after setData(null), since the initializer creates an empty list; in that
			// case every contact is added, duplicates included.
			if (data == null) {
				data = new ArrayList<ApprovalFlowItem>(items.size());

				for (ContactTreeModelItem item : items) {
					data.add(new ApprovalFlowItem(item));
				}
			} else {
				// Skips contacts whose id already appears, including ones added earlier in this
				// same loop.
				for (ContactTreeModelItem itemContact : items) {
					if (checkContactExistInFlowItem(itemContact, data)) {
						continue;
					}

					data.add(new ApprovalFlowItem(itemContact));
				}
			}
		}
	}

	private boolean checkContactExistInFlowItem(ContactTreeModelItem item,
			ArrayList<ApprovalFlowItem> flowItems) {
		for (ApprovalFlowItem flowItem : flowItems) {
			if (item.getId().equals(flowItem.getItem().getId())) {
				return true;
			}
		}

		return false;
	}

	public ArrayList<ApprovalFlowItem> getData() {
		return data;
	}

	public void setData(ArrayList<ApprovalFlowItem> data) {
		this.data = data;
	}

	public ArrayList<ContactTreeModelItem> getContacts() {
		if (data != null) {
			ArrayList<ContactTreeModelItem> items = new ArrayList<ContactTreeModelItem>(
					data.size());

			for (ApprovalFlowItem approvalFlowItem : data) {
				items.add(approvalFlowItem.getItem());
			}

			return items;
		}

		return new ArrayList<ContactTreeModelItem>(0);
	}
}
