/*
 * Lists mail folders with their name and an "(unread/total)" count. setDataMailTree loads the
 * sorted folder list and takes a snapshot of the socket count model. getView prefers that model's
 * per-folder number, matched by folder key, over the folder's own newMail value.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.mail.models.MailBoxItemModel;
import com.Miraria.GlobalGroupware.mail.models.MailBoxModel;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;
import com.dalvador.websocket.newcount.models.GWMailItem;
import com.dalvador.websocket.newcount.models.GWSocketResponseModel;

import java.util.List;

public class MailTreeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private MailBoxModel items;
	private Context context;
	GWSocketResponseModel countModel;

	public MailTreeAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// Zero until setDataMailTree has been called.
		return (null == items) ? 0 : items.getSize();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView tvTitle;
		TextView tvRate;
		

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mail_box_item, null);
		}

		tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		tvRate = (TextView) convertView.findViewById(R.id.tvRate);

		final MailBoxItemModel item = items.get(position);
		if (item != null) {
			tvTitle.setText(item.getName());

			// Folders with no mail hide the count but keep its space.
			if (item.getTotal() <= 0) {
				tvRate.setVisibility(View.INVISIBLE);
			} else {
				tvRate.setVisibility(View.VISIBLE);
				String num = String.valueOf(item.getNewMail());
				// Example: newMail 3 and total 10 give " (3/10)". With a socket entry whose type
				// matches the key and whose number is "5", it becomes " (5/10)". If the model has
				// detail but no matching entry, "0" is shown instead of newMail.
				if(countModel!= null){
					if(countModel.getDetail() != null)
						num = getNumberDetailMailUnread(countModel.getDetail().getMail(), item);
				}
				String value = " (" +  num + "/" + String.valueOf(item.getTotal()) + ")";
				tvRate.setText(value);
			}
		}

		return convertView;
	}

	public void setDataMailTree(final MailBoxModel data) {
		items = data.getListMailWithSortFolder(data);

		// Read only here, so newer socket counts show up at the next call.
		countModel = GWControlFileUpdateModel.getInstance(context).getSocketResponseModel();
		notifyDataSetChanged();
	}
	
	/**
	 * Matches type against the folder key, ignoring case, and returns the first hit's number; null
	 * entries are skipped. A null list or no match gives "0".
	 */
	private String getNumberDetailMailUnread(final List<GWMailItem> mailList , final MailBoxItemModel mailItem){
        GWMailItem item ;
		if(mailList != null){
			for(int i = 0 ; i< mailList.size() ; i ++){
				item = mailList.get(i);
				if(item != null)
					if(item.getType().equalsIgnoreCase(mailItem.getKey())){
						return item.getNumber();
					}
			}
		}
	
		return "0";
	}
}
