/*
 * Lists resignation requests as expandable groups, one per request, titled with the resigner's
 * name. Each group's label/value rows come from the item's getData, called with this adapter's
 * context. A null list gives zero groups.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;

import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;
import com.Miraria.GlobalGroupware.organization.model.ResignerItemModel;

import java.util.List;

/** Resignation requests: one group a resigner, titled by name, with the request's rows. */
public class ResignerListAdapter extends PairGroupsAdapter {
	private final Context context;
	private final List<ResignerItemModel> items;

	public ResignerListAdapter(Context context, List<ResignerItemModel> items) {
		super(context);
		this.context = context;
		this.items = items;
	}

	@Override
	String groupTitle(int groupPosition) {
		return items.get(groupPosition).getRt_name();
	}

	@Override
	List<PairValueEntry> children(int groupPosition) {
		// The base adapter calls this again for every count, child and view lookup of the group.
		return items.get(groupPosition).getData(context);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.size();
	}
}
