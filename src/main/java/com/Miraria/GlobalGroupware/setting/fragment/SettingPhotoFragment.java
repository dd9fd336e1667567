/*
 * Lets the user replace either the photo or the signature image, picked by the mode given to
 * newInstance: 0 means photo and any other value means signature. The current server image is
 * shown first. Change opens a camera or gallery choice for photos, or the sign drawing screen for
 * signatures. The returned file is scaled into the view and kept as the pending attachment, which
 * the save option uploads; the server's answer is shown in a toast and the screen closes. The
 * pending file path survives recreation through the saved instance state.
 */
package com.Miraria.GlobalGroupware.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.lazyloading.ImageLoader;
import com.Miraria.GlobalGroupware.model.CommonResponse;
import com.Miraria.GlobalGroupware.model.WriteAttachment;
import com.Miraria.GlobalGroupware.setting.RequestManager;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.Miraria.android.painting.utils.BitmapUtils;
import com.google.gson.Gson;
import com.dalvador.core.widget.quickaction.ActionItem;
import com.dalvador.core.widget.quickaction.QuickAction;

import java.io.File;

public class SettingPhotoFragment extends BaseFragment implements IHttpManagerDelegate,View.OnClickListener, QuickAction.OnActionItemClickListener{
	private RequestManager requestManager;
	private ImageView imageView;
	/**
	 * 0 selects the photo flow and any other value the signature flow; onCreateView reads it from
	 * the arguments.
	 */
	private int iMode = 0;
	/**
	 * Holds the pending upload. It stays null until an image file has been picked, drawn or
	 * restored.
	 */
	private WriteAttachment image;

	public static SettingPhotoFragment newInstance(int mode) {
		SettingPhotoFragment sf = new SettingPhotoFragment();
		Bundle args = new Bundle();
		// onCreateView reads the mode back under this same key. An instance created without
		// arguments has a null getArguments() and throws there.
		args.putInt("data", mode);
		sf.setArguments(args);
		return sf;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		requestManager = new RequestManager(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setting_avatar_layout, container, false);
		iMode = getArguments().getInt("data");
		imageView = (ImageView) v.findViewById(R.id.imageView);
		v.findViewById(R.id.btChange).setOnClickListener(this);
		return v;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A recreated instance restores its chosen image; the server image loads only when none is
		// restored, so it does not load over the restored state.
		String savedPath = savedInstanceState == null ? null : savedInstanceState.getString("image_path");
		if(savedPath != null){
			addImage(savedPath);
		}
		if(image == null){
			if(iMode == 0){
				buildAvatar();
			}else{
				buildSign();
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(image != null){
			// Only the path is saved. onActivityCreated rebuilds the attachment from it through
			// addImage, which skips a file that no longer exists.
			outState.putString("image_path", image.getFilePath());
		}
	}
	/**
	 * Clears what the loader holds for the photo path, then displays the avatar link into
	 * imageView. buildSign does the same with the sign path and link.
	 */
	private void buildAvatar(){
		ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
		imageLoader.clearImage("/eapproval/?m=user&req=photo");
		imageLoader.DisplayImage(requestManager.getLinkAvatarRequest(), imageView, -1);
	}
	private void buildSign(){
		ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
		imageLoader.clearImage("/eapproval/?m=sign");
		imageLoader.DisplayImage(requestManager.getLinkSignImage(), imageView, -1);
	}
	@Override
	public boolean onOptionsItemSelected(View item) {
		switch(item.getId()){
			case R.id.ibBack:
				getActivity().onBackPressed();
				break;
			case R.id.ibSave:
				save();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.board_write_options_menu;
	}
	private void save(){
		// With nothing picked there is nothing to upload, so save just leaves the screen.
		if(image == null){
			getActivity().onBackPressed();
			return;
		}
		HttpItem httpItem;
		if(iMode == 0){
			httpItem = requestManager.getLinkUploadPhotoImage(image);
		}else{
			httpItem = requestManager.getLinkUploadSignImage(image);
		}
		httpItem.setDelegate(this);
		uploadFile(httpItem);
	}
	private void onHandleResponse(final Message msg){
		if(!isAdded()){
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch(msg.arg1){
					// photo or sign upload finished
					case C.ID_SETING_AVAR:
					case C.ID_SETING_SIGN:
						CommonResponse answer = (CommonResponse) msg.obj;
						// The answer is parsed by Gson in onHttpCompleted. On failure the toast
						// shows the server's own message.
						if(answer.isSuccess()){
							Toast.makeText(getActivity(), R.string.save_success_msg, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getActivity(), answer.getMsg(), Toast.LENGTH_LONG).show();
						}
						break;
				}
				
				// For every response type the request is finished and the screen is closed,
				// whether the upload succeeded or not.
				getSendRequestable().onRequestFinish();
				getActivity().onBackPressed();
			}
		});
	
	}
	
	public void addImage(String filePath){
		Log.v("VKD", "file path:" + filePath);
		File file = new File(filePath);
		// A missing file leaves both the view and any earlier attachment unchanged.
		if (!file.exists()) {
			return;
		}
		Activity activity = getActivity();
		int sizeImage = activity.getResources().getDimensionPixelSize(R.dimen.setting_image_size);
		// The bitmap is requested with the setting_image_size dimension as both width and height.
		Bitmap bitmap = BitmapUtils.getBitmap(filePath, sizeImage, sizeImage);
		imageView.setImageBitmap(bitmap);
		// An existing attachment is reused, so a later pick overwrites its name and path instead
		// of creating another one.
		if(image == null){
			image = new WriteAttachment();
		}
		image.setName(file.getName());
		image.setFilePath(filePath);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picker, camera or crop screens return here, leaving the current image as it
		// is; data is read only after RESULT_OK.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		switch(requestCode){
			// photo captured: crop it
			case C.ID_TAKE_PICTURE:
				// The path comes from ActivityUtils.getOutPutFilePath rather than from data, and
				// the crop screen is started with the ID_RESIZE_IMAGE request code.
				String filePath = ActivityUtils.getOutPutFilePath(getActivity());
				ActivityUtils.startCropImage(filePath, getActivity(), C.ID_RESIZE_IMAGE);
				break;
			// photo picked from gallery: crop it
			case C.ID_ATTACH_FILE:
				// The gallery returns a Uri, which is turned into a file path before cropping.
				String mCurrentPhotoPath = StorageHelper.getRealPath(data.getData(), getActivity());
				ActivityUtils.startCropImage(mCurrentPhotoPath, getActivity(), C.ID_RESIZE_IMAGE);
				break;
			// image ready (sign drawn or photo cropped)
			case C.ADD_NOTE:
				// The screen that produced the image returns its file path in the key_file_path
				// extra.
				String pathImage = data.getStringExtra("key_file_path");
				addImage(pathImage);
				break;
		}
	}
	
	@Override
	public void onHttpCompleted(int reqType, IRequestItem item, byte[] data) {
		String result = new String(data);
		Message msg = Message.obtain();
		msg.arg1 = reqType;
		switch(reqType){
			case C.ID_SETING_AVAR:
			case C.ID_SETING_SIGN:
				msg.obj = new Gson().fromJson(result, CommonResponse.class);
				break;
		}
		onHandleResponse(msg);
	}
	@Override
	public void onHttpError(int reqType, IRequestItem item) {
		onHandleRequestError(null);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.btChange:
				if(iMode == 0){
					showQuickActionAttachImg(v);
				}else{
					// Signature mode skips the quick action and goes straight to the drawing
					// screen, whose result comes back with C.ADD_NOTE.
					ActivityUtils.startWriteNoteSign(SettingPhotoFragment.this, true, C.ADD_NOTE);
				}
				break;
		}
	}
	private void showQuickActionAttachImg(View view) {
		QuickAction quickAction = new QuickAction(getActivity(), 1);
		// The action ids double as request codes, so onItemClick and onActivityResult
		// use the same values.
		ActionItem capturePhotoActionItem = new ActionItem(
				C.ID_TAKE_PICTURE,
				getString(R.string.home_take_picture_label), null);
		ActionItem attachImgActionItem = new ActionItem(
				C.ID_ATTACH_FILE,
				getString(R.string.home_attach_label), null);
		quickAction.setOnActionItemClickListener(this);
		quickAction.addActionItem(attachImgActionItem);
		quickAction.addActionItem(capturePhotoActionItem);
		quickAction.show(view);
		quickAction.setAnimStyle(4);
	}
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		switch (actionId) {
		case C.ID_TAKE_PICTURE:
			ActivityUtils.startCapturePhoto(this, C.ID_TAKE_PICTURE);
			break;
		case C.ID_ATTACH_FILE:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// Because it is started from the fragment, the pick result arrives in this fragment's
			// onActivityResult under C.ID_ATTACH_FILE.
			startActivityForResult(intent, C.ID_ATTACH_FILE);
			break;
		}
	}
}
