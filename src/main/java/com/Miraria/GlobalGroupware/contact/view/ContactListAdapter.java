/*
 * Shows contact rows with avatar, name, group, a selection checkbox, and mail and call icons that
 * are enabled only when the row has a usable address or number. Taps on mail or call go to a
 * delegate. Checkbox taps flip the item's selected flag and keep a running selected count on the
 * shared ContactListModel, telling the delegate when the count reaches 1 or 0. getPhotoRequest
 * builds the avatar request, tagged with a key string, that the image loader displays.
 */
package com.Miraria.GlobalGroupware.contact.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.ContactListModel;
import com.Miraria.GlobalGroupware.contact.models.ContactListModelItem;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ContactListAdapter extends ArrayAdapter<ContactListModelItem> implements View.OnClickListener {

	public interface ListAdapterDelegate {
		void onCallClicked(ContactListModelItem item);

		void onEmailClicked(ContactListModelItem item);
		
		void notifySelected();
	}

	private ImageLoader imageLoader;
	private Context context;
	private List<ContactListModelItem> items;
	private ListAdapterDelegate delegate;
	private ContactListModel model;

	/**
	 * The same row list goes to ArrayAdapter and into items, so rows appended by addTail land in
	 * the list both read.
	 */
	public ContactListAdapter(Context context, int textViewResourceId, ContactListModel listModel) {
		super(context, textViewResourceId, listModel.getRows());
		this.context = context;
		this.items = listModel.getRows();
		this.model = listModel;
		this.imageLoader = ImageLoader.getInstance(context.getApplicationContext());
		this.imageLoader.setDefaultImgId(R.drawable.default_avatar);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Holder holder;

		// Rows are recycled: a new view and Holder are made only when convertView is null;
		// otherwise the Holder stored in the tag supplies the child views without more lookups.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.contact_list_item, null);
			holder = new Holder();
			holder.ivAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
			holder.ivMail = (ImageView) v.findViewById(R.id.ivMail);
			holder.ivCall = (ImageView) v.findViewById(R.id.ivCall);
			holder.tvMsg = (TextView) v.findViewById(R.id.tvMsg);
			holder.tvName = (TextView) v.findViewById(R.id.tvName);
			holder.cbSelect = (CheckBox) v.findViewById(R.id.cbSelect);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		final ContactListModelItem item = this.items.get(position);
		
		// The checkbox carries its item in the tag so the shared onClick knows which item to
		// toggle. Its checked state is reset from the item each time, since the view may have
		// shown another row.
		holder.cbSelect.setTag(item);
		holder.cbSelect.setOnClickListener(this);
		holder.cbSelect.setChecked(item.isSelected());

		if (item != null) {
			// One listener per row dispatches on the tapped view's id, and the delegate is checked
			// for null on each tap.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ivMail:
						if (delegate != null) {
							delegate.onEmailClicked(item);
						}
						break;
					case R.id.ivCall:
						if (delegate != null) {
							delegate.onCallClicked(item);
						}
						break;
					}
				}
			};
			
			// An email of "--", "false" or "" counts as missing, so the disabled icon is shown and
			// the listener cleared. Without this, a recycled row would keep the previous contact's
			// handler.
			if ("--".equals(item.getEmail())
					|| "false".equals(item.getEmail())
					|| "".equals(item.getEmail())) {
				holder.ivMail.setImageResource(R.drawable.contact_mail_disable_ic);
				holder.ivMail.setOnClickListener(null);
			} else {
				holder.ivMail.setImageResource(R.drawable.contact_mail_ic);
				holder.ivMail.setOnClickListener(clickListener);
			}
			
			String phoneNo = item.getPhone();
			
			// Calling is enabled only for a non-null phone that is not "", "--" or "false";
			// otherwise the icon is disabled and the listener cleared.
			if (phoneNo != null && phoneNo.equals("") == false
					&& phoneNo.equals("--") == false
					&& phoneNo.equals("false") == false) {
				holder.ivCall.setImageResource(R.drawable.contact_call_ic);
				holder.ivCall.setOnClickListener(clickListener);
			} else {
				holder.ivCall.setImageResource(R.drawable.contact_call_disable_ic);
				holder.ivCall.setOnClickListener(null);
			}
			
			holder.tvName.setText(item.getName());
			holder.tvMsg.setText(item.getGroup());
			this.imageLoader.DisplayImage(ContactListAdapter.getPhotoRequest(item, context), holder.ivAvatar, -1);

		}

		return v;
	}

	class Holder {
		public ImageView ivAvatar;
		public ImageView ivMail;
		public ImageView ivCall;
		public TextView tvName;
		public TextView tvMsg;
		public CheckBox cbSelect;
	}

	public ListAdapterDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(ListAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	
	/**
	 * Toggles the tagged item and adjusts the model's count. The delegate hears only about
	 * transitions, from 0 to 1 or from 1 to 0, not from 1 to 2. The delegate is called without a
	 * null check, so setDelegate must run before any checkbox can be tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbSelect:
			ContactListModelItem item = (ContactListModelItem) v.getTag();
			item.setSelected(!item.isSelected());
			
			if (item.isSelected() == true) {
				this.model.setSelectedCount(this.model.getSelectedCount() + 1);
				if (this.model.getSelectedCount() == 1) {
					this.delegate.notifySelected();
				}
			} else {
				this.model.setSelectedCount(this.model.getSelectedCount() - 1);
				if (this.model.getSelectedCount() == 0) {
					this.delegate.notifySelected();
				}
			}
			break;
		}
	}

	
	/**
	 * Appends in order to the shared row list, then notifyDataSetChanged so the list view redraws
	 * with the new rows.
	 */
	public void addTail(ArrayList<ContactListModelItem> more) {
		for (int i = 0; i < more.size(); i++) {
			this.items.add(more.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Folders starting with "g" ask for the photo by user number and cn, sent as POST pairs. Other
	 * folders put the folder and photo file in the query string and send no pairs. Either way the
	 * key is "img" followed by those two values, so userno 12 and cn abc give "img12abc".
	 */
	public static HttpItem getPhotoRequest(ContactListModelItem item, Context context) {
		HttpPost httpPost;
		String link;
		String key;
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (item.getFolder().startsWith("g")) {
			nvps.add(new BasicNameValuePair("no", item.getUserno()));
			nvps.add(new BasicNameValuePair("cn", item.getCn()));
			link = "/eapproval/?mod=user&req=photo";
			key = String.format("img%s%s", item.getUserno(), item.getCn());
		} else {
			link = String.format("/gw/m.php?do=common_image&type=addrbook&atype=%s&act=zoom&file=%s", item.getFolder(), item.getPhoto());
			key = String.format("img%s%s", item.getFolder(), item.getPhoto());
		}
		httpPost = RequestBuilder.build(link, nvps, context);
		HttpItem item_Http = new HttpItem(httpPost, 0);
		item_Http.setExtraData(key);
		return item_Http;
	}
}
