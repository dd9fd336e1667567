/*
 * Lists whisper conversations, one row each, showing the sender name with the date, the memo
 * rendered as HTML, and an avatar. Each row's views are found once and kept in a Holder stored as
 * the view's tag, so recycled rows skip the lookups. Avatars are requested through ImageLoader
 * with a POST to the user photo endpoint, built by getPhotoRequest from the user number and cn.
 */
package com.Miraria.GlobalGroupware.whisper_old.views;

import android.content.Context;
import android.text.Html;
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
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListItem_;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class WhisperListAdapter extends BaseAdapter {

	private Context context;
	private List<WhisperListItem_> items;
	private LayoutInflater mInflater;
	/**
	 * Relative photo endpoint; the user number and cn are sent as POST fields.
	 */
	private static final String LINK_GET_IMAGE_BITMAP = "/eapproval/?mod=user&req=photo";
	private ImageLoader imageLoader;
	
	public WhisperListAdapter(Context context, List<WhisperListItem_> items) {
		super();
		this.items = items;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance(context.getApplicationContext());
		this.imageLoader.setDefaultImgId(R.drawable.default_avatar);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates only when there is no recycled view; otherwise the holder is taken back from
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.whisper_list_item, null);
			holder = new Holder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		WhisperListItem_ item = items.get(position);
		// A null memo gives empty text, so a recycled row does not keep the previous row's
		// message.
		CharSequence html ="";
		if(item.getMemo() != null) {
			html = Html.fromHtml(item.getMemo());
		}
		holder.tvName.setText(item.getName1() +" "+ item.getDate());
		holder.tvMsg.setText(html);
		
		// The avatar is requested on every bind, including recycled rows, so the image view is
		// given the current row's request each time.
		imageLoader.DisplayImage(getPhotoRequest(item.getUserno(), item.getCn()), holder.ivAvatar
				, -1);
		
		return convertView;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows rather than failing.
		if(items != null){
			return items.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when the list changes.
		return position;
	}
	
	public HttpItem getPhotoRequest(String userNo, String cn) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		// The key is "img" with the user number and cn joined directly; for example "12" and "7"
		// give "img127".
		String key = String.format("img%s%s", userNo, cn);
		postData.add(new BasicNameValuePair("no", userNo));
		postData.add(new BasicNameValuePair("cn", cn));
		HttpPost request = (HttpPost) RequestBuilder.build(
				LINK_GET_IMAGE_BITMAP, postData, context);
		HttpItem httpItem = new HttpItem(request, 0);
		httpItem.setExtraData(key);
		return httpItem;
	}
	class Holder{
		public TextView tvMsg;
		public TextView tvName;
		public ImageView ivAvatar;
	}
}
