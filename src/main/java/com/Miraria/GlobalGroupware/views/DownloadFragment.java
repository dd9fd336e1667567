/*
 * Fragment form of the attachment download screen. It reads an attachment from its arguments, or a
 * ticket file that it wraps into one, then picks a local file name and queues the download with
 * the shared HttpDownloadFileManager, using itself as delegate. It expects arguments built by
 * createInstance, and onActivityCreated relies on the views that onCreateView created. Download
 * callbacks are posted to the UI thread and dropped once the fragment has no activity. A size
 * below 1 or a negative percentage switches the screen to an indeterminate bar.
 */
package com.Miraria.GlobalGroupware.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.AppViewAttachedFile;
import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpDownloadFileManager;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IDownloadManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;
import com.Miraria.GlobalGroupware.utils.FileName;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.StorageHelper;

import org.apache.http.client.methods.HttpRequestBase;

public class DownloadFragment extends BaseFragment implements IDownloadManagerDelegate {

	/**
	 * Argument key for the parcelable ticket file; "data" holds a serializable attachment and
	 * "data1" holds the view flag.
	 */
	private static final String DOWNLOAD = "download";
	public final static int REQUEST_ID_DOWNLOAD_FILE = 1;
	private ProgressBar progressBarDowloaded;
	private ProgressBar progressBarWithoutUpdate;
	private TextView textViewProgress;
	private IAttachment attachment;
	private boolean isNeedView;

	private OnDownloadFinished onDownloadFinished;


	private ViewGroup mainLayout;
	/**
	 * Stores the attachment under "data" and the view flag under "data1", the keys that
	 * onActivityCreated reads.
	 */
	public static DownloadFragment createInstance(IAttachment attachment, boolean isNeedView) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", attachment);
		bundle.putBoolean("data1", isNeedView);

		DownloadFragment downloadFragment = new DownloadFragment();
		downloadFragment.setArguments(bundle);
		return downloadFragment;
	}

	/**
	 * Stores the ticket file under DOWNLOAD and leaves "data" unset, so onActivityCreated finds no
	 * attachment and wraps this file into one.
	 */
	public static DownloadFragment createInstance(TicketAttachFile ticketAttachFile, boolean isNeedView) {

		Bundle bundle = new Bundle();
		bundle.putParcelable(DOWNLOAD, ticketAttachFile);
		bundle.putBoolean("data1", isNeedView);

		DownloadFragment downloadFragment = new DownloadFragment();
		downloadFragment.setArguments(bundle);
		return downloadFragment;
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.options_menu_download;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainLayout = (ViewGroup) inflater.inflate(R.layout.download_fragment, null);
		textViewProgress = ((TextView) mainLayout.findViewById(R.id.textViewProgress));
		progressBarDowloaded = ((ProgressBar) mainLayout.findViewById(R.id.progressBarDownloaded));
		progressBarWithoutUpdate = ((ProgressBar) mainLayout.findViewById(R.id.progressBarWithoutUpdate));
		progressBarDowloaded.setIndeterminate(false);
		return mainLayout;
	}

	@Override
	public boolean onOptionsItemSelected(View view) {
		// Every option item closes the screen through the activity's back handling.
		getActivity().onBackPressed();
		return super.onOptionsItemSelected(view);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs the argument bundle from createInstance; without it getArguments returns null and
		// this line throws.
		isNeedView = getArguments().getBoolean("data1");
		attachment = (IAttachment) getArguments().getSerializable("data");

		// No serializable attachment means the fragment was made from a TicketAttachFile. A GET
		// request to its URL is built and attached to an AppViewAttachedFile that carries its
		// name, size and original name.
		if(attachment == null)
		{
			TicketAttachFile ticketAttachFile = getArguments().getParcelable(DOWNLOAD);
			HttpRequestBase httpRequest =RequestBuilder.build(ticketAttachFile.getUrl(), getActivity(), null, RequestBuilder.TYPE_GET);
			AppViewAttachedFile appViewAttachedFile = new AppViewAttachedFile(ticketAttachFile.getFilename(), ticketAttachFile.getFilesize(),ticketAttachFile.getOrgname());
			appViewAttachedFile.setRequest(httpRequest);
			attachment = appViewAttachedFile;
		}

		// Viewing uses a temp-dir name and saving uses getUniqueFileNameInDir, the same choice
		// that is later passed to the finish listener.
		String fileNameInDir=isNeedView?StorageHelper.getFileNameInTempDir(getActivity(),attachment.getName()):StorageHelper.getUniqueFileNameInDir(getActivity(), attachment.getName());

		attachment.setNameInDir(fileNameInDir);
		// A size below 1 cannot give a percentage, so the indeterminate bar is shown from the
		// start. Later byte updates then change nothing, because setProgress finds the determinate
		// bar gone.
		if (attachment.getSize()<1)
		{
			setVisibleProgressBarWithoutUpdate(true);
		}

		((TextView)(mainLayout.findViewById(R.id.tvTitle))).setText(attachment.getName());


		// The request is taken only after the local name is set, so the extra data below carries
		// that name.
		HttpRequestBase httpRequest = attachment.getHttpRequest(getActivity());
		HttpItem item = new HttpItem(httpRequest, REQUEST_ID_DOWNLOAD_FILE);
		item.setExtraData(attachment.getNameInDir());
		// The delegate is set before the request is queued, so the request is never queued without
		// this fragment as delegate.
		HttpDownloadFileManager.getInstance(getActivity().getApplicationContext()).setDelegate(this);
		HttpDownloadFileManager.getInstance(getActivity().getApplicationContext()).addHttpRequest(item);
		setFileName(fileNameInDir);

	}


	public void setVisibleProgressBarWithoutUpdate(boolean visible)
	{
		if(visible)
		{
			progressBarWithoutUpdate.setVisibility(View.VISIBLE);
			progressBarDowloaded.setVisibility(View.GONE);
			textViewProgress.setText(getActivity().getString(R.string.download_file_downloading_message));
			textViewProgress.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}
	private int getPercent(int bytesDownloaded)
	{
		Log.v("DownloadFileViewAdapter", "bytesDownloaded : "+bytesDownloaded + "file Size"+attachment.getSize());
		// Float division keeps the fraction: 300 of 1200 bytes gives 0.25 * 100 = 25.
		return (int)(((float) bytesDownloaded/attachment.getSize())*100);
	}

	public void setProgress(int percent)
	{
		// A negative percent switches to the indeterminate bar instead of showing a number.
		if (percent < 0)
		{
			setVisibleProgressBarWithoutUpdate(true);
		}
		else
		{
			if(progressBarDowloaded.getVisibility()==View.VISIBLE)
			{
				progressBarDowloaded.setProgress(percent);
				textViewProgress.setText(percent+" %");
			}
		}
	}

	private void setFileName(String fileName)
	{
		FileName fn=new FileName(fileName, '/', '.');
		((TextView)mainLayout.findViewById(R.id.textViewDownloadTitle)).setText(getActivity().getString(R.string.download_file_name_label)+" : "+fn.filename()+"."+fn.extension());
		// Shows the path part as returned by fn.path(), after the name and extension label.
		setSavePath(fn.path());
	}

	private void setSavePath(String savePath)
	{
		String label=getActivity().getString(R.string.download_save_path_label);
		((TextView)mainLayout.findViewById(R.id.textViewSavePath)).setText(label+" : "+savePath);

	}
	@Override
	public void onHttpCompleted(int requestCode, final IRequestItem item) {
		// Callbacks that arrive after the fragment is detached are dropped, since getActivity()
		// is then null.
		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Checked again because the fragment may detach between posting the Runnable and
				// running it.
				if (getActivity() == null) return;

				String fileNameAtributed = attachment.getName();
				String fileName=(String) item.getExtraData();
				// The title falls back to the downloaded file's local name when the attachment has
				// no name.
				if (TextUtils.isEmpty(fileNameAtributed)){
					fileNameAtributed = fileName;
				}
				if(onDownloadFinished==null)
				{
					onDownloadFinished=new DownLoadFinished();
				}
				// The view flag decides what the listener does with the finished file, matching
				// the temp-dir or unique name chosen earlier.
				onDownloadFinished.onDownloadFinished(getActivity(), fileName,isNeedView);

				// Only indeterminate mode sets the finished message and renames the title;
				// percentage mode keeps its last value.
				if(progressBarWithoutUpdate.getVisibility()==View.VISIBLE)
				{
					progressBarWithoutUpdate.setVisibility(View.GONE);
					textViewProgress.setText(getActivity().getString(R.string.download_finished_notify_message));
					setFileName(fileNameAtributed);
				}
			}
		});
	}

	@Override
	public void onHttpError(int requestCode, IRequestItem item) {
		Log.v("DownloadFileViewAdapter", "onHttpError");
		// Skips the dialog when the fragment is detached, since there is no activity to show it
		// on.
		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (getActivity() == null) return;
				// dialog shown on download error
				getActivity().showDialog(BaseActivity.DIALOG_ID_NETWORK_ERROR);

			}
		});
	}

	@Override
	public void onHttpInprogress(IRequestItem item,final int bytesDownloaded) {

		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (getActivity() == null) return;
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


	@Override
	public void onHttpInprogressUpdate(IRequestItem item, final int percent) {
		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (getActivity() == null) return;
				setProgress(percent);
			}
		});
	}


	public static class AttachmentWrap {
		public IAttachment attachment;
		public boolean needView;
	}
}
