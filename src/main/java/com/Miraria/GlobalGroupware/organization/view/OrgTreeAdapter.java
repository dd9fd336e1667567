/*
 * Draws the organization tree through a SectionListAdapter, with each OrgTreeItem becoming a
 * header, entry or footer row built from org_tree_item. getView creates a Holder and attaches it
 * to convertView's tag. The header and entry methods read that tag back to set the title, text
 * color, sub-view indentation and arrow visibility. A delegate for arrow taps is kept through the
 * getter and setter.
 */
package com.Miraria.GlobalGroupware.organization.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.organization.model.OrgTreeItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.ISectionListItem;
import com.Miraria.GlobalGroupware.views.sectionlistver2.SectionListAdapter;

import java.util.List;

public class OrgTreeAdapter extends SectionListAdapter {

	private OrgTreeAdapterDelegate delegate;
	private static final String ID_ORGANIZATION = "organization";
	private static final String ID_EMPLOYEE_STATUS = "org_employee_status";
	
	/**
	 * Callback for an arrow tap, receiving the tapped item and its section index.
	 */
	public interface OrgTreeAdapterDelegate {
		public void onArrowClick(OrgTreeItem orgItem, int sectionIndex);
	}
	
	public OrgTreeAdapter(Context c, List<OrgTreeItem> items) {
		super(c, items);
	}

//-- getter, setter

	public OrgTreeAdapterDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(OrgTreeAdapterDelegate delegate) {
		this.delegate = delegate;
	}

//-- override methods

	@Override
	public View getSectionHeaderView(int sectionIndex, ISectionListItem entry, View convertView) {
		OrgTreeItem orgItem = (OrgTreeItem)entry;
		Holder holder = (Holder)convertView.getTag();
		holder.tvTitle.setText(orgItem.getText());
		// Header titles are opaque white, while entry titles below are set to opaque black.
		holder.tvTitle.setTextColor(0xffffffff);
		holder.ivSub.setVisibility(View.GONE);
		
		// allow touch
		setHeaderTouch(true);
		// check for action UI element
		if(ID_ORGANIZATION.equals(orgItem.getId()) || ID_EMPLOYEE_STATUS.equals(orgItem.getId())) {
			// INVISIBLE hides the arrow for these two header ids but keeps its space in the
			// layout.
			holder.ivArrow.setVisibility(View.INVISIBLE);
		} else {
			holder.ivArrow.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	@Override
	public View getSectionEntryView(int sectionIndex, ISectionListItem entry, View convertView) {
		OrgTreeItem orgItem = (OrgTreeItem)entry;
		Holder holder = (Holder)convertView.getTag();
		holder.tvTitle.setTextColor(0xff000000);
		holder.tvTitle.setText(orgItem.getText());
		
		// Items with getDept below 3 hide the sub view. Deeper items indent it by 15 pixels per
		// level, so 4 gives a left padding of 60.
		if (orgItem.getDept() < 3) {
			holder.ivSub.setVisibility(View.GONE);
		} else {
			holder.ivSub.setPadding(orgItem.getDept() * 15, 0, 0, 0);
			holder.tvTitle.setPadding(0, 0, 0, 0);
		}
		holder.ivArrow.setVisibility(View.VISIBLE);
		
		return convertView;
	}
	
	@Override
	public View getSectionFooterView(int sectionIndex, ISectionListItem entry, View convertView) {
		// Footers are drawn exactly like entries.
		return getSectionEntryView(sectionIndex, entry, convertView);
	}
	
	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		View v = inflater.inflate(R.layout.org_tree_item, null);
    	Holder holder = new Holder();
    	holder.ivArrow = (ImageView)v.findViewById(R.id.ivArrow);
    	holder.ivSub = v.findViewById(R.id.ivSub);
    	holder.tvTitle = (TextView)v.findViewById(R.id.tvTitle);
    	// The holder goes on convertView's tag, which is where the header and entry methods look
    	// it up.
    	convertView.setTag(holder);
		return v;
	}
}
