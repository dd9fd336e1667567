/*
 * Backs a sticky-header grid of a contact's detail rows from a ContactViewBody, which supplies the
 * row count, each row's name/value item and its section header id. getView fills a recycled row
 * with a title and a value. For email and phone rows it also shows a tappable icon tagged with the
 * row position. onClick reads that tag back, looks up the same row and hands it to the delegate
 * set through setDelegate. getHeaderView picks a localized label for each section id, and
 * getHeaderId lets the grid group rows sharing an id under one header.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.ContactViewFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactViewBody;
import com.Miraria.GlobalGroupware.contact.models.ContactViewNameValue;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class ContactViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter,  View.OnClickListener{

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Source of every row and of each position's header id; the adapter reads it but never changes
	 * it.
	 */
	private ContactViewBody model;
	/**
	 * Receives mail and call taps; it stays null until setDelegate is called.
	 */
	private ContactViewFragment.ContactViewDelegate delegate;
	public ContactViewAdapter(Context context,ContactViewBody model) {
		this.model = model;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		
	}
	
	@Override
	public int getCount() {
		return model.count();
	}

	@Override
	public Object getItem(int position) {
		return model.getItem(position);
	}
	/**
	 * Caches the three child views of a row layout so that recycled rows skip the findViewById
	 * lookups; it is stored as the row view's tag.
	 */
	class Holder {
		public TextView tvTitle;
		public TextView tvValue;
		public ImageView ivIcon;
		
		public Holder(View v){
			this.tvTitle = (TextView)v.findViewById(R.id.tvTitle);
			this.tvValue = (TextView)v.findViewById(R.id.tvValue);
			this.ivIcon = (ImageView)v.findViewById(R.id.ivIcon);
				
		}
		
		
	}
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id only points at the same row while the model's contents
		// stay unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewNameValue value = model.getItem(position);
		Holder holder;
		// A new row is inflated and given a Holder only when the grid has no recycled view to hand
		// back.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.contact_view_item__, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		// The general section is the only one whose title comes from the localized type array
		// through getTitle; every other section uses the title carried by the item itself.
		int headerId = model.getHeaderId(position);
		String fvalue = value.getFvalue();
		// header ids: 1 email, 2 phone, 3 address, 4 anniversary, 5 homepage, 6 general, 7 memo
		String title = headerId == ContactViewBody.ID_GENERAL ? getTitle(value, headerId, this.context) : value.getTitle();
		// Email and phone rows get a clickable icon whose tag holds the row position, which
		// onClick uses to find the item again.
		switch (headerId) {
		case ContactViewBody.ID_EMAIL:
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setOnClickListener(this);
			holder.ivIcon.setTag(position);
			holder.ivIcon.setImageResource(R.drawable.contact_mail_ic);
			break;
		case ContactViewBody.ID_PHONE:
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.ivIcon.setOnClickListener(this);
			holder.ivIcon.setImageResource(R.drawable.contact_call_ic);
			holder.ivIcon.setTag(position);
			break;

		default:
			// Every other section hides the icon. A recycled view may come from an email or phone
			// row and would otherwise keep its visible icon and click handler.
			holder.ivIcon.setVisibility(View.GONE);
			break;
		}
	
		holder.tvTitle.setText(title);
		holder.tvValue.setText(fvalue);
		
		return convertView;
	}
	/**
	 * Maps an item's type index to a label from the section's string array; for example, ftype 1
	 * yields the array's second entry. An index at or past the array's end, or a section with no
	 * array, yields "". In this adapter it is called only for the general section.
	 */
	private String getTitle(ContactViewNameValue nameValue, int section,Context context) {
		String[] arrays = null;
		switch (section) {
		case ContactViewBody.ID_EMAIL:
			arrays = context.getResources().getStringArray(R.array.contact_write_email_type);
			if(nameValue.getFtype() < arrays.length) {
				return arrays[nameValue.getFtype()];
			}
			break;

		case ContactViewBody.ID_PHONE:
			arrays = context.getResources().getStringArray(R.array.contact_write_phone_type);
			if(nameValue.getFtype() < arrays.length) {
				return arrays[nameValue.getFtype()];
			}
			break;

		case ContactViewBody.ID_ADDRESSES:
			arrays = context.getResources().getStringArray(R.array.contact_write_address_type);
			if(nameValue.getFtype() < arrays.length) {
				return arrays[nameValue.getFtype()];
			}
			break;

		case ContactViewBody.ID_DAYS:
			arrays = context.getResources().getStringArray(R.array.contact_write_date_type);
			if(nameValue.getFtype() < arrays.length) {
				return arrays[nameValue.getFtype()];
			}
			break;

		case ContactViewBody.ID_HOMEPAGE:
			arrays = context.getResources().getStringArray(R.array.contact_write_homepage_type);
			if(nameValue.getFtype() < arrays.length) {
				return arrays[nameValue.getFtype()];
			}
			break;

		case ContactViewBody.ID_GENERAL:
			arrays = context.getResources().getStringArray(R.array.contact_write_general_type);
			if(nameValue.getFtype() < arrays.length) {
				return arrays[nameValue.getFtype()];
			}
			break;

		default:
			break;
		}
		return "";
	}
	@Override
	public long getHeaderId(int position) {
		return model.getHeaderId(position);
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Stays null for a header id with no matching case, which leaves the header label empty.
		String title = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.contact_view_group, null);
		}
		int headerId = model.getHeaderId(position);
		switch (headerId) {
		case ContactViewBody.ID_EMAIL:
			title = this.context.getString(R.string.contact_detail_email_label);
			break;
		case ContactViewBody.ID_PHONE:
			title = this.context.getString(R.string.contact_detail_phone_label);
			break;
		case ContactViewBody.ID_ADDRESSES:
			title = this.context.getString(R.string.contact_detail_address_label);
			break;
		case ContactViewBody.ID_DAYS:
			title = this.context.getString(R.string.contact_detail_anniversary_label);
			break;
		case ContactViewBody.ID_HOMEPAGE:
			title = this.context.getString(R.string.contact_homepage_label);
			break;
		case ContactViewBody.ID_GENERAL:
			title = this.context.getString(R.string.title_general);
			break;
		case ContactViewBody.ID_MEMO:
			title = this.context.getString(R.string.memo_label);
			break;
		default:
			break;
		}
		TextView textView = (TextView)convertView.findViewById(R.id.textView);
		textView.setText(title);
		return convertView;
	}
	@Override
	public void onClick(View v) {
		// getView set this tag to the row position, so it points at the same model item the icon
		// was drawn for.
		Integer position = (Integer)v.getTag();
		int headerId = model.getHeaderId(position);
		ContactViewNameValue value = model.getItem(position);
		switch (headerId) {
		case ContactViewBody.ID_EMAIL:
			this.delegate.onMailClicked(value);
			break;
		case ContactViewBody.ID_PHONE:
			this.delegate.onPhoneCallClicked(value);
			break;

		default:
			break;
		}
		
	}
	public void setDelegate(ContactViewFragment.ContactViewDelegate delegate) {
		this.delegate = delegate;
	}

}
