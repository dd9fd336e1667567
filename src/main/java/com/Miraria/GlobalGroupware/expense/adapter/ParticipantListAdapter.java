/*
 * Binds participant models to rows that show the creator name, an avatar, a type icon and a read
 * time. The avatar is loaded by the shared ImageLoader from a link built by RequestManager, and
 * the icon is chosen from the participant type. Row views are recycled through the Holder tag, so
 * each bind rewrites every field it sets.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.RequestManager;
import com.Miraria.GlobalGroupware.expense.model.ParticipantItemModel;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;

import java.util.List;

public class ParticipantListAdapter extends ArrayAdapter<ParticipantItemModel>{

	private List<ParticipantItemModel> listItemModels;
	
	private ImageLoader imageLoader;
	private RequestManager requestManager;
	
	public ParticipantListAdapter(Context context,
			List<ParticipantItemModel> objects) {
		super(context, 0, objects);
		// Keeps the same list object that was handed to ArrayAdapter, so getView reads the entries
		// the base adapter holds.
		this.listItemModels = objects;
		// Gets the loader singleton through the application context and makes default_avatar its
		// default image.
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
	    imageLoader.setDefaultImgId(R.drawable.default_avatar);
	    requestManager = new RequestManager(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.expense_participant_item, null);
			holder = new Holder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.imgAvarta = (ImageView) convertView.findViewById(R.id.rounded_image_photo_contact);
			holder.imgAction = (ImageView) convertView.findViewById(R.id.img_owner);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_view);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		
		ParticipantItemModel itemModel = listItemModels.get(position);
		// A null entry leaves the recycled view showing its previous contents.
		if (itemModel != null) {
			holder.txtName.setText(itemModel.getCreator());
			imageLoader.DisplayImage(requestManager.getLinkPhoto(itemModel.getUserno(), itemModel.getUcn()), holder.imgAvarta, -1);
			// The types "my", "share" and "cc" map to the owner, share and cc icons. Any other
			// type leaves whatever icon the recycled view last showed.
			if (itemModel.getUtype().equals("my")) {
				holder.imgAction.setImageResource(R.drawable.ic_owner_user);
			} else if (itemModel.getUtype().equals("share")) {
				holder.imgAction.setImageResource(R.drawable.ic_share_user);
			} else if (itemModel.getUtype().equals("cc")) {
				
				holder.imgAction.setImageResource(R.drawable.ic_cc_user);
			}
			// Participants without a read time have the date row removed from the layout.
			// Otherwise the row is shown again, because a recycled view may have hidden it.
			if (TextUtils.isEmpty(itemModel.getRead_time())) {
				holder.layout.setVisibility(View.GONE);
			}
			else {
				holder.layout.setVisibility(View.VISIBLE);
				holder.txtDate.setText(itemModel.getRead_time());
			}
		}
		
		return convertView;
	}
	
	static class Holder {
		public TextView txtName;
		public ImageView imgAvarta;
		public TextView txtDate;
		public ImageView imgAction;
		public LinearLayout layout;
	}
}
