/*
 * Builds a download panel for one attachment and updates it from download callbacks. A constructor
 * picks a local file name, stores it on the attachment and as the request's extra data, registers
 * this object as delegate of the shared HttpDownloadFileManager, and then queues the request.
 * Progress callbacks are posted to the UI thread and turned into a percentage of the attachment
 * size. Completion hands the stored file name to the OnDownloadFinished listener, and errors show
 * the network error dialog. Callers embed the view returned by getMainLayout.
 */
package com.Miraria.GlobalGroupware.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.core.http.HttpDownloadFileManager;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IDownloadManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.FileName;
import com.Miraria.GlobalGroupware.utils.StorageHelper;

import org.apache.http.client.methods.HttpPost;

public class DownloadFileViewAdapter implements IDownloadManagerDelegate {

	/**
	 * Request code given to the HttpItem built by the three-argument constructor.
	 */
	public final static int REQUEST_ID_DOWNLOAD_FILE = 1;
	private ProgressBar progressBarDowloaded;
	private ProgressBar progressBarWithoutUpdate;
	private TextView textViewProgress;
	private Activity containActivity;
	private IAttachment attachment;
	/**
	 * Chooses a temp-dir name over a unique name, and is passed on to the finish listener.
	 */
	private boolean isNeedView;
	
	/**
	 * Listener told of completion; if it is still null at that point, a DownLoadFinished is
	 * created and kept.
	 */
	private OnDownloadFinished onDownloadFinished;
 
	public  static class AttachmentWrap
	{
		public IAttachment attachment;
		public boolean needView;		
	}
	
	
	private LinearLayout mainLayout;
	
	public Activity getActivity()
	{
		return containActivity;
	}
	
	public DownloadFileViewAdapter(Activity activity,IAttachment attachment,HttpItem httpItem,boolean needView)
	{
		// Viewing uses getFileNameInTempDir, while saving uses getUniqueFileNameInDir, so the
		// chosen name depends on the needView flag.
		String fileNameInDir=needView?StorageHelper.getFileNameInTempDir(activity,attachment.getName()):StorageHelper.getUniqueFileNameInDir(activity, attachment.getName());
		attachment.setNameInDir(fileNameInDir);
		this.isNeedView=needView;
		containActivity=activity;		
		this.attachment=attachment;
		
		
		
		LayoutInflater vi=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout root's own params are not applied; getMainLayout
		// sets them instead.
		mainLayout=(LinearLayout)vi.inflate(R.layout.download_file_layout, null);
		
		textViewProgress=((TextView)mainLayout.findViewById(R.id.textViewProgress));
		progressBarDowloaded=((ProgressBar)mainLayout.findViewById(R.id.progressBarDownloaded));
		progressBarWithoutUpdate=((ProgressBar)mainLayout.findViewById(R.id.progressBarWithoutUpdate));
		progressBarDowloaded.setIndeterminate(false);

		// The local name travels on the request as extra data and comes back in onHttpCompleted,
		// which reads it to report the saved file.
		httpItem.setExtraData(attachment.getNameInDir());
		// The delegate is set before the request is queued, so the request is never queued without
		// this object as delegate.
		HttpDownloadFileManager.getInstance(getActivity().getApplicationContext()).setDelegate(this);
		HttpDownloadFileManager.getInstance(getActivity().getApplicationContext()).addHttpRequest(httpItem);
		setFileName(fileNameInDir);
	}
		
	public DownloadFileViewAdapter(Activity activity,IAttachment attachment,boolean needView)
	{
		isNeedView=needView;
		String fileNameInDir=needView?StorageHelper.getFileNameInTempDir(activity,attachment.getName()):StorageHelper.getUniqueFileNameInDir(activity, attachment.getName());
		attachment.setNameInDir(fileNameInDir);
		containActivity=activity;		
		this.attachment=attachment;
		
		
		
		LayoutInflater vi=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout=(LinearLayout)vi.inflate(R.layout.download_file_layout, null);
		
		textViewProgress=((TextView)mainLayout.findViewById(R.id.textViewProgress));
		progressBarDowloaded=((ProgressBar)mainLayout.findViewById(R.id.progressBarDownloaded));
		progressBarWithoutUpdate=((ProgressBar)mainLayout.findViewById(R.id.progressBarWithoutUpdate));
		progressBarDowloaded.setIndeterminate(false);

		
		// Here the request comes from the attachment itself and must be an HttpPost, or the cast
		// throws ClassCastException.
		HttpPost httpRequest=(HttpPost) attachment.getHttpRequest(activity);
		HttpItem item=new HttpItem(httpRequest, REQUEST_ID_DOWNLOAD_FILE);
		item.setExtraData(attachment.getNameInDir());
		HttpDownloadFileManager.getInstance(getActivity().getApplicationContext()).setDelegate(this);
		HttpDownloadFileManager.getInstance(getActivity().getApplicationContext()).addHttpRequest(item);
		setFileName(fileNameInDir);
	}
	
	public void setVisibleProgressBarWithoutUpdate(boolean visible)
	{
		// Only switches to the indeterminate bar; false does nothing, and nothing in this class
		// switches back to the determinate bar.
		if(visible)
		{
			progressBarWithoutUpdate.setVisibility(View.VISIBLE);
			progressBarDowloaded.setVisibility(View.GONE);
			textViewProgress.setText(containActivity.getString(R.string.download_file_downloading_message));
			textViewProgress.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
 	private int getPercent(int bytesDownloaded)
	{
		Log.v("DownloadFileViewAdapter", "bytesDownloaded : "+bytesDownloaded + "file Size"+attachment.getSize());
		// Converting to float before dividing keeps the fraction: 512 of 2048 bytes gives 0.25 *
		// 100 = 25, where integer division would give 0.
		return (int)(((float) bytesDownloaded/attachment.getSize())*100);
	}
	 
	public void setProgress(int percent)
	{
		// Once the indeterminate bar has hidden this one, percentage updates are ignored.
		if(progressBarDowloaded.getVisibility()==View.VISIBLE)
		{
			progressBarDowloaded.setProgress(percent);
			textViewProgress.setText(percent+" %");
		}
	}
	
	public LinearLayout getMainLayout()
	{
		
		// Makes the panel fill its parent, because the params from the XML root were dropped when
		// it was inflated without a parent.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainLayout.setLayoutParams(param);
		return mainLayout;
	}
	private void setFileName(String fileName)
	{
		// Splits the name on '/' and '.' to show the name and extension, then shows the path
		// returned by getFullPath.
		FileName fn=new FileName(fileName, '/', '.');				
		((TextView)mainLayout.findViewById(R.id.textViewDownloadTitle)).setText(containActivity.getString(R.string.download_file_name_label)+" : "+fn.filename()+"."+fn.extension());
		setSavePath(fn.getFullPath());
	}
	
	private void setSavePath(String savePath)
	{
		String label=containActivity.getString(R.string.download_save_path_label);
		((TextView)mainLayout.findViewById(R.id.textViewSavePath)).setText(label+" : "+savePath);
		
	}
	@Override
	public void onHttpCompleted(int requestCode, final IRequestItem item) {
		// Views are touched only inside the Runnable posted to the UI thread.
		containActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String fileName=(String) item.getExtraData();
				if(onDownloadFinished==null)
				{
					onDownloadFinished=new DownLoadFinished();
				}
				onDownloadFinished.onDownloadFinished(containActivity, fileName,isNeedView);
				
				// Only indeterminate mode swaps in the finished message; in percentage mode the
				// last percent stays on screen.
				if(progressBarWithoutUpdate.getVisibility()==View.VISIBLE)
				{
					progressBarWithoutUpdate.setVisibility(View.GONE);
					textViewProgress.setText(containActivity.getString(R.string.download_finished_notify_message));
				}
			}
		});
	}
 
	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		Log.v("DownloadFileViewAdapter", "onHttpError");
		containActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// dialog shown on download error
				containActivity.showDialog(BaseActivity.DIALOG_ID_NETWORK_ERROR);
				
			}
		});
	}

	@Override
	public void onHttpInprogress(IRequestItem item,final int bytesDownloaded) {
		
		containActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setProgress(getPercent(bytesDownloaded));				
			}
		});
	}
	
	public OnDownloadFinished getOnDownloadFinished() {
		return onDownloadFinished;
	}



	public void setOnDownloadFinished(OnDownloadFinished onDownloadFinished) {
		this.onDownloadFinished = onDownloadFinished;
	}


	/**
	 * Percentage updates are ignored here, so only byte counts from onHttpInprogress move the bar.
	 */
	@Override
	public void onHttpInprogressUpdate(IRequestItem item, int bytesDownloaded) {
		
	}
	 
	
}
