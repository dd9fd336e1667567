/*
 * Backs a list of whisper messages. getView inflates a row or reuses one, fills the name-and-date
 * line and the message body from a WhisperItem, and asks the shared ImageLoader to show the
 * sender's avatar. The avatar request is an HttpItem from getPhotoRequest, which posts the user
 * number and cn to the photo path and tags the request with a key built from both. The adapter
 * keeps the list it is given, so count and positions follow that list.
 */
package com.Miraria.GlobalGroupware.whisper.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.whisper.model.WhisperItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class WhisperListAdapter extends BaseAdapter{
	/**
	 * Photo path, turned into a POST by RequestBuilder.build together with the no and cn form
	 * fields.
	 */
	private static final String LINK_GET_IMAGE_BITMAP = "/eapproval/?mod=user&req=photo";
	
	private List<WhisperItem> items;
	private LayoutInflater mInflater;
	private Context context;
	
	private ImageLoader imageLoader;
	
	public WhisperListAdapter(Context context,List<WhisperItem> items) {
		this.items = items;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The loader is fetched with the application context rather than the context passed in.
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
		imageLoader.setDefaultImgId(R.drawable.default_avatar);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when no recycled view is offered; the Holder stored as its tag
		// spares reused rows the findViewById lookups.
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.whisper_list_item,null);
			holder = new Holder();
			
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		WhisperItem item = items.get(position);
		// The memo is rendered as HTML, and a null memo leaves the message empty.
		CharSequence contact = "";
		if (item.getMemo() != null) {
			contact = Html.fromHtml(item.getMemo());
		}
		// The name falls back from getName1 to getName to an empty string. For example, name1 ""
		// and name "A" with date D gives "A D".
		String name = item.getName1();
		if (TextUtils.isEmpty(name)) {
			name = item.getName();
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
		}
		holder.tvName.setText(name + " " + item.getDate());
		holder.tvMsg.setText(contact);
		
		// This runs on every bind, reused rows included, so the avatar follows the current item's
		// userno and cn.
		imageLoader.DisplayImage(getPhotoRequest(item.getUserno(),item.getCn()), holder.ivAvatar,-1);
		return convertView;
	}
	public HttpItem getPhotoRequest(String userNo,String cn) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The key is "img" followed by userNo and cn; for example, "12" and "a" give "img12a".
		String extData = String.format("img%s%s", userNo, cn);
		params.add(new BasicNameValuePair("no", userNo));
		params.add(new BasicNameValuePair("cn", cn));

		HttpPost request = RequestBuilder.build(LINK_GET_IMAGE_BITMAP, params, context);
		HttpItem item = new HttpItem(request, 0);
		item.setExtraData(extData);
		return item;
	}
	class Holder
	{
		public TextView tvName;
		public TextView tvMsg;
		public ImageView ivAvatar;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are the row positions, so an item's id changes when the list changes.
		return position;
	}

}
