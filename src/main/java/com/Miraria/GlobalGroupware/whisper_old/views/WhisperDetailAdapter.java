/*
 * Renders one whisper conversation as list rows. Messages the user sent are right-aligned and
 * labelled "me:", and received ones are left-aligned and labelled with the sender's name. An
 * attachment appears as a voice icon chosen by the item's status code, as a thumbnail fetched
 * through ImageLoader, or as plain text. A voice item whose status is none of the known codes
 * starts a FileLoader download, and ConcreateCallBack writes the resulting status and local path
 * back into that same item. It then calls notifyDataSetChanged, which redraws the row so the
 * status switch picks the new icon. Row clicks go to the AdapterDelegate given through
 * setDelegate.
 */
package com.Miraria.GlobalGroupware.whisper_old.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.lazyloading.FileLoadedCallback;
import com.Miraria.GlobalGroupware.lazyloading.FileLoader;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.utils.FileUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperDetailItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class WhisperDetailAdapter extends ArrayAdapter<WhisperDetailItem> {

	/**
	 * Relative path used for the thumbnail POST; RequestBuilder turns it into a full request using
	 * the context.
	 */
	private static final String LINK_GET_ICON = "/jqmobile/view/task/thumbnail.php";
	private String fromName;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private FileLoader fileLoader;
	/**
	 * The same list object passed to ArrayAdapter, so the caller's later changes to it are seen
	 * both here and by the superclass.
	 */
	private List<WhisperDetailItem> items;
	/**
	 * Taken from the list at construction and re-read in notifyDataSetChanged; in this class it is
	 * only read for the log line.
	 */
	private int size;
	/**
	 * Cache key format for thumbnails, filled with attach_no then cn in getPhotoRequest.
	 */
	public static final String	IMAGE_KEY_FORMAT = "wpimg%s_%s";

	public WhisperDetailAdapter(Context context, List<WhisperDetailItem> objects, String fromName) {
		super(context, 0, objects);
		this.fromName = fromName;
		this.items = objects;
		this.size = objects.size();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance(context.getApplicationContext());
		this.imageLoader.setDefaultImgId(R.drawable.default_avatar);
		this.fileLoader = FileLoader.getInstance(context);
	}
	@Override
	public void notifyDataSetChanged(){
		// Callbacks change item statuses and the caller may change the list, so the count is
		// re-read before each redraw.
		this.size = items.size();
		Log.v("WishperDetailAdapter"," size = "+size);
		super.notifyDataSetChanged();
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WhisperDetailItem item = items.get(position);
		// Each call inflates a new row and ignores convertView, so the holder and click listener
		// always belong to this position.
		final View v = inflater.inflate(R.layout.whisper_detail_item_layout, null, true);
		final Holder holder = new Holder();
		holder.view = v;
		holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
		holder.tvMemo = (TextView) v.findViewById(R.id.tvMemo);
		holder.ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
		holder.lnMain = (LinearLayout) v.findViewById(R.id.linearLayoutContent);
		v.setTag(holder);
		final View currentView =  holder.view;
		holder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setDelegate must have been called before a row can be clicked, because the
				// delegate is called here directly.
				delegate.onItemClick(currentView, position);
			}
		});
		
		// A false receive flag means the user sent this message.
		if (!item.isRcv_chk()) {
			holder.lnMain.setGravity(Gravity.RIGHT);
			holder.tvDate.setText(item.getSndtime() + " me:");
			// A null or empty attach_no means a text-only message. For a thumbnail or voice
			// attachment the bubble goes on the icon, because the memo view is hidden further
			// down.
			if("".equals(item.getAttach_no()) || item.getAttach_no() == null){
				holder.tvMemo.setBackgroundResource(R.drawable.whishper_detail_me_bg); 
			}else {
				if(item.isThumbnail_chk() || "Y".equals(item.getVoice())) holder.ivIcon.setBackgroundResource(R.drawable.whishper_attach_me_bg);
				else holder.tvMemo.setBackgroundResource(R.drawable.whishper_attach_me_bg);
			}
		} else {
			holder.lnMain.setGravity(Gravity.LEFT);
			Drawable bg = (Drawable) getContext().getResources().getDrawable(R.drawable.whishper_detail_other);
			holder.tvMemo.setBackgroundDrawable(bg);
			
			holder.tvDate.setText(item.getSndtime() + " " + fromName + ":");
			if("".equals(item.getAttach_no()) || item.getAttach_no() == null){
				holder.tvMemo.setBackgroundResource(R.drawable.whishper_detail_other); 
			}else {
				if(item.isThumbnail_chk() || "Y".equals(item.getVoice())) holder.ivIcon.setBackgroundResource(R.drawable.whishper_attach_other);
				else holder.tvMemo.setBackgroundResource(R.drawable.whishper_attach_other);
			}
		}
		
		
		// Visibility is decided here, after the backgrounds, and only rows with a non-empty
		// attach_no can show the icon.
		if(!"".equals(item.getAttach_no()) && item.getAttach_no() != null){
			if("Y".equals(item.getVoice())){
				holder.tvMemo.setVisibility(View.GONE);
				holder.ivIcon.setVisibility(View.VISIBLE);
				// status: 1 downloaded, 3 error, 5 playing, 6 loading; anything else starts the download
				switch (item.getStatus()) {
				case 1:
					
					holder.ivIcon.setImageResource(R.drawable.ic_audio_file);
					break;
				case 3:
					
					holder.ivIcon.setImageResource(R.drawable.ic_error_warning);
					break;
				case 5:
					
					holder.ivIcon.setImageResource(R.drawable.ic_playing_audio_file);
					break;	
				case 6: 
					
					holder.ivIcon.setImageResource(R.drawable.ic_loading);
					break;

				default:
					// Any other status, such as a new item's, asks for the file. startToLoad then
					// sets status 6, so the next redraw shows the loading icon and does not
					// request the file again.
					fileLoader.getFile(getFileRequest(item), new ConcreateCallBack(item));
					break;
				}
					
			}else {
				if(item.isThumbnail_chk()){
					holder.tvDate.setVisibility(View.GONE);
					holder.tvMemo.setVisibility(View.GONE);
					holder.ivIcon.setVisibility(View.VISIBLE);
					imageLoader.DisplayImage(getPhotoRequest(item,getContext()), holder.ivIcon, -1);
				}else {
					holder.tvDate.setVisibility(View.VISIBLE);
					holder.tvMemo.setVisibility(View.VISIBLE);
					holder.ivIcon.setVisibility(View.GONE);
				}
			}
		}else {
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvMemo.setVisibility(View.VISIBLE);
			holder.ivIcon.setVisibility(View.GONE);
		}
		
		// The memo is parsed as HTML on every path, even when its view is hidden.
		holder.tvMemo.setText(Html.fromHtml(item.getMemo()));
		return v;
	}

	public void refresh() {
		// Clears the FileLoader cache first, then redraws every row, which can start voice
		// downloads again for items still in an unknown status.
		this.fileLoader.clearCache();
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a download POST whose parameters are in the query string, so no body is passed. Its
	 * extra data joins attach_no, memo and cn with underscores; for example "12", "voice.amr" and
	 * "7" give "12_voice.amr_7".
	 */
	public HttpItem getFileRequest(WhisperDetailItem item){
		String url = String.format("/jqmobile/view/action/Task_Action.php?method=download&attach_no=%s&cn=%s",
				item.getAttach_no(), item.getCn());
		HttpPost request = RequestBuilder.build(url, null,getContext());
		HttpItem httpItem = new HttpItem(request, 0);
		httpItem.setExtraData(item.getAttach_no()
				+ "_" + item.getMemo() + "_" + item.getCn());
		return httpItem;
	}

	public HttpItem getPhotoRequest(WhisperDetailItem item,Context ctx) {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		// The image cache key is "wpimg" + attach_no + "_" + cn. For example, "12" and "7" give
		// "wpimg12_7".
		String key = String.format(IMAGE_KEY_FORMAT,
				item.getAttach_no(), item.getCn());
		postData.add(new BasicNameValuePair("attach_no", item.getAttach_no()));
		postData.add(new BasicNameValuePair("cn", item.getCn()));
		
		HttpPost request = (HttpPost) RequestBuilder.build(LINK_GET_ICON,
				postData, ctx);
		HttpItem httpItem = new HttpItem(request, 0);
		httpItem.setExtraData(key);
		return httpItem;
	}
	/**
	 * Row views stored as the row's tag.
	 */
	class Holder{
		public View view;
		public TextView tvDate;
		public TextView tvMemo;
		public ImageView ivIcon;
		public LinearLayout lnMain;
		public ConcreateCallBack	callback;
	}
	
	public interface AdapterDelegate{
		public void onItemClick(View v,int index);
	}
	
	private AdapterDelegate delegate;

	public AdapterDelegate getDelegate() {
		return delegate;
	}
	public void setDelegate(AdapterDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Connects one download to the item that asked for it, so its result updates that row's data.
	 */
	private class ConcreateCallBack implements FileLoadedCallback {
		public WhisperDetailItem item;

		public ConcreateCallBack(WhisperDetailItem item) {
			this.item = item;
		}

		@Override
		public Activity getActivity() {
			// Casts the adapter's context, so the adapter must have been built with an Activity.
			return (Activity) getContext();
		}

		@Override
		public void onFileLoaded(String requestKey, String localPath) {
			// A null path or a file that does not exist gives status 3, which shows the error
			// icon, and clears any stored local file.
			if (localPath == null || !FileUtils.isExist(localPath)) {
				item.setLocalFile(null);
				item.setStatus(3);	
				
			} else {
				item.setLocalFile(localPath);
				item.setStatus(1);				
			}
			// Redraws so the switch in getView shows status 1 or 3.
			notifyDataSetChanged();
		}

		@Override
		public void startToLoad() {
			if(item != null)
				item.setStatus(6);	
			
			notifyDataSetChanged();
		}

	};
}
