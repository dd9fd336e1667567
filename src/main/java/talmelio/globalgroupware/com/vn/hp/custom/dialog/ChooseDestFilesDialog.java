/*
 * Lets the user browse folders of a remote file store and pick files, then sends the chosen file
 * keys to the server and hands the reply back to the host activity as its result. Folder listings
 * are requested page by page with an offset and Constant.DIR_LIMIT, and every reply arrives in
 * doneHTTPRequest. That method drops any reply whose body array is not the latest currentRequest,
 * parses the XML, and updates listFileFolder and the views on the UI thread. A back stack of
 * visited folder items drives navigation and the path shown in the title. selectedFileKeys holds
 * the toggled file keys and is cleared whenever the folder changes or the list refreshes.
 */
package talmelio.globalgroupware.com.vn.hp.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import talmelio.globalgroupware.com.vn.hp.BaseActivity;
import talmelio.globalgroupware.com.vn.hp.Constant;
import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.controller.ImageDownloader;
import talmelio.globalgroupware.com.vn.hp.custom.CustomTitlePath;
import talmelio.globalgroupware.com.vn.hp.custom.listview.LoadMoreAdapter;
import talmelio.globalgroupware.com.vn.hp.custom.listview.LoadMoreListView;
import talmelio.globalgroupware.com.vn.hp.custom.listview.RefreshableListView;
import talmelio.globalgroupware.com.vn.hp.http.HTTPController;
import talmelio.globalgroupware.com.vn.hp.http.HTTPListener;
import talmelio.globalgroupware.com.vn.hp.http.RequestBuilder;
import talmelio.globalgroupware.com.vn.hp.log.Log;
import talmelio.globalgroupware.com.vn.hp.model.BackStackList;
import talmelio.globalgroupware.com.vn.hp.model.BaseItem;
import talmelio.globalgroupware.com.vn.hp.model.FolderItemModel;
import talmelio.globalgroupware.com.vn.hp.model.ListFileFolderModel;
import talmelio.globalgroupware.com.vn.hp.pref.Prefs;
import talmelio.globalgroupware.com.vn.hp.util.HTTPUtils;
import com.Miraria.GlobalGroupware.utils.OSSetting;
import talmelio.globalgroupware.com.vn.hp.view.FolderItemCell;
import talmelio.globalgroupware.com.vn.hp.view.SubFolderFileCell;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLAttachFileParser;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLFileListParser;
import talmelio.globalgroupware.com.vn.hp.xmlparser.XMLParserFactory;

@SuppressWarnings("unused")
public class ChooseDestFilesDialog extends Dialog implements View.OnClickListener,
		LoadMoreListView.OnLoadMoreListener, RefreshableListView.OnRefreshListener,
		CustomTitlePath.CustomTitlePathListener, HTTPListener,
		AdapterView.OnItemClickListener, FolderItemCell.FolderItemCellListener {
	private CustomTitlePath customTitlePath;
	private Button btCancel, btOk;
	private RefreshableListView listView;
	private TextView tvTitle;
	private FileFolderAdapter folderAdapter;
	private ProgressDialog progressDialog;
	/**
	 * When this equals 22 or 23, the listing handler removes the folder whose kind is "TRASH" from
	 * the list.
	 */
	int mode;
	ArrayList<String> paths;
	/**
	 * Identity token holding the body array of the latest request. doneHTTPRequest compares it by
	 * reference, so only the newest reply is processed.
	 */
	Object currentRequest;
	private ListFileFolderModel listFileFolder;
	private BackStackList backStack;
	/**
	 * After a page arrives, this holds the number of items in listFileFolder and serves as the
	 * offset for the next page. Resetting it to 0 makes the next reply replace the list instead of
	 * appending to it.
	 */
	private int mCurrentOffset;
	/**
	 * Size of the last page received, not a running total. It is compared with DIR_LIMIT to decide
	 * whether to show load-more.
	 */
	private int mTotalDownloaded;
	private ImageDownloader downloader;
	private String mKey;
	/**
	 * Set by pull-to-refresh. It forces the list to be cleared and tells the reply handling to
	 * close the refresh indicator.
	 */
	private boolean onRefresh = false;
	private ProgressBar progressBar;
	private ArrayList<String> selectedFileKeys = new ArrayList<String>();
	/**
	 * This is the host activity, cast in the constructor. It is told when the server reports an
	 * expired session.
	 */
	private ChooseDialogListener chooseDialogListener;
	private Activity activity;
	
	/**
	 * The host activity must implement this interface, or the cast in the constructor throws
	 * ClassCastException.
	 */
	public static interface ChooseDialogListener{
		void onSessionExpire();
	}

	/**
	 * The host must also be a BaseActivity, because alerts and finishing go through this cast.
	 */
	public BaseActivity getActivity() {
		return (BaseActivity) activity;
	}

	/**
	 * Dismisses any dialog that is already showing first, so only one progress dialog is ever on
	 * screen.
	 */
	private void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(getActivity(), "", getActivity()
				.getResources().getString(R.string.loading));
	}

	/**
	 * Hides the inline progress bar as well, but only when the progress dialog is currently
	 * showing.
	 */
	private void dissmissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressBar.setVisibility(View.GONE);
			progressDialog.dismiss();
		}
	}

	/**
	 * Lets a caller on any thread hide the progress indicators, since view work has to run on the
	 * UI thread.
	 */
	public void stopProgressBarUIThread() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dissmissProgressDialog();
			}
		});
	}

	/**
	 * Not cancelable, so back presses and outside taps do not dismiss the dialog; onBackPressed
	 * finishes the host activity instead.
	 */
	public ChooseDestFilesDialog(final Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose_dest_folder);
		downloader = new ImageDownloader();
		listFileFolder = new ListFileFolderModel();
		setCancelable(false);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		progressBar = (ProgressBar) findViewById(R.id.processBar);
		progressBar.setVisibility(View.VISIBLE);
		showProgressDialog();
		customTitlePath = (CustomTitlePath) findViewById(R.id.customTitlePath);
		customTitlePath.setListener(this);
		btCancel = (Button) findViewById(R.id.btCancel);
		btOk = (Button) findViewById(R.id.btOK);
		listView = (RefreshableListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		folderAdapter = new FileFolderAdapter();
		listView.setLoadMoreAdapter(folderAdapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);

		btOk.setOnClickListener(this);
		btCancel.setOnClickListener(this);

		chooseDialogListener = (ChooseDialogListener) getActivity();

		mCurrentOffset = 0;
		mTotalDownloaded = 0;
		backStack = new BackStackList();
		mKey = "";
		// The first listing is requested with an empty key and offset 0, before any item has been
		// pushed onto the back stack.
		loadSubFileList("", mCurrentOffset, mTotalDownloaded);
		tvTitle.setText(R.string.get_files_from_clouddisk);
	}

	/**
	 * Disables the list so rows cannot be tapped while a listing is loading. Every type is
	 * requested ("ALL"), sorted "ASC".
	 */
	private void loadSubFileList(String key, int offset, int limit) {
		showProgressDialog();
		listView.setEnabled(false);
		byte[] body = RequestBuilder.createPostFileList(
				OSSetting.getLanguageCode(), key, "ALL", offset, limit, "",
				"ASC", "").getBytes();
		// This is set before the request is sent, so a reply that comes back at once still matches
		// and is not dropped as stale.
		currentRequest = body;
		HTTPController.getInstance().request(
				Constant.HTTP_REQUEST_SUB_FILE_LIST,
				RequestBuilder.getURL(Prefs.getPreferren(activity,
						"cloudisk_domain")), body, this);
	}

	/**
	 * Builds and sends exactly the same request as loadSubFileList, and it also shows the progress
	 * dialog.
	 */
	private void loadSubFileListDontShowProgressBar(String key, int offset,
			int limit) {
		showProgressDialog();
		listView.setEnabled(false);
		byte[] body = RequestBuilder.createPostFileList(
				OSSetting.getLanguageCode(), key, "ALL", offset, limit, "",
				"ASC", "").getBytes();
		currentRequest = body;
		HTTPController.getInstance().request(
				Constant.HTTP_REQUEST_SUB_FILE_LIST,
				RequestBuilder.getURL(Prefs.getPreferren(activity,
						"cloudisk_domain")), body, this);
	}

	/**
	 * Sends the selected keys as they are. onClick does not check for an empty selection first.
	 */
	private void loadAPIAttachFiles(ArrayList<String> keys) {
		listView.setEnabled(false);
		showProgressDialog();
		byte[] body = RequestBuilder.createPostSendFileAttachment(keys)
				.getBytes();
		currentRequest = body;
		HTTPController.getInstance().request(
				Constant.HTTP_REQUEST_ATTACHMENT_FILES,
				RequestBuilder.getURL(Prefs.getPreferren(activity,
						"cloudisk_domain")), body, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Resets paging and the selection, then reloads the first page of the folder on top of the
	 * back stack.
	 */
	@Override
	public void onRefresh() {
		mCurrentOffset = 0;
		mTotalDownloaded = 0;
		onRefresh = true;
		selectedFileKeys.clear();
		loadSubFileListDontShowProgressBar(backStack.topBackStack().mKey,
				mCurrentOffset, Constant.DIR_LIMIT);

	}

	@Override
	public void onLoadMore(LoadMoreListView listView) {
		// Requests the next page at the current offset: with 40 items already held, the request
		// asks for offset 40.
		loadSubFileListDontShowProgressBar(backStack.topBackStack().mKey,
				mCurrentOffset, Constant.DIR_LIMIT);
	}

	@Override
	public void onClick(View view) {
		if (view == btOk) {
			loadAPIAttachFiles(selectedFileKeys);
		} else if (view == btCancel) {
			// Cancel finishes the host activity without setting a result.
			dismiss();
			getActivity().finish();
		}
	}

	@Override
	public void onCustomTitlePathAction(int data) {

		if (data == CustomTitlePath.CUSTOM_TITLE_PATH_UP) {
			selectedFileKeys.clear();
			// A stack of size 1 holds only the current entry, so there is nothing to go up to.
			if(backStack.getSize() == 1){
				return;
			}
			doBack();
		}
	}

	/**
	 * Pops the top item and loads the folder whose key that item holds. A null key and an empty
	 * key both request the empty key. Paging is reset, so the reply replaces the list.
	 */
	private void doBack() {
		BaseItem item = backStack.popBackStack();
		mKey = item.mKey;
		if(item.mKey==null || item.mKey.equals("")){
			mCurrentOffset = 0;
			mTotalDownloaded = 0;
			loadSubFileList("", mCurrentOffset, Constant.DIR_LIMIT);
		} else{
			mCurrentOffset = 0;
			mTotalDownloaded = 0;
			loadSubFileList(item.mKey, mCurrentOffset, Constant.DIR_LIMIT);
		}
	}

	@Override
	public void doneHTTPRequest(int requestCode, String path, byte[] requestObject,
			InputStream respontData) {
		// Ignore responses that belong to an older request
		if (requestObject != currentRequest) {
			return;
		}
		// A null stream means the request failed. The list is re-enabled, any refresh is finished,
		// and an HTTP error alert is shown.
		if (respontData == null) {
			stopProgressBarUIThread();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listView.setEnabled(true);
					if (onRefresh) {
						onRefresh = false;
						listView.completeRefreshing();
					}
				}
			});
			getActivity().showAlertOnUIThread(
					activity.getString(R.string.http_error));
			return;
		}
		// The whole body is read before the stream is closed; a failure while closing is only
		// printed.
		String data = HTTPUtils.stringFromInputStream(respontData);
		try {
			respontData.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v(data);
		try{
			// A body that parses as an integer equal to HTTP_SESSION_EXPIRED stops all further
			// handling. An XML body throws NumberFormatException here, which is swallowed, and
			// handling falls through to the switch.
			if(Integer.parseInt(data)==Constant.HTTP_SESSION_EXPIRED){
				getActivity().showAlertOnUIThread(
						getActivity().getString(R.string.err_session_expired),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismiss();
								if(chooseDialogListener!=null){
									chooseDialogListener.onSessionExpire();
								}
							}
						});
				return;
			}
		}catch(Exception e){}
		switch (requestCode) {
		case Constant.HTTP_REQUEST_SUB_FILE_LIST:
			// XML parsing runs on the calling thread. Only the model and view updates are posted
			// to the UI thread.
			final XMLFileListParser handler = new XMLFileListParser();
			new XMLParserFactory().parserXML(data, handler);
			getActivity().runOnUiThread(new Runnable() {

				@SuppressWarnings("unused")
				@Override
				public void run() {
					// The first page, or a refresh, replaces the list; every later page is
					// appended to it.
					if (mCurrentOffset == 0 || onRefresh) {
						listFileFolder.clear();
					}
					ListFileFolderModel mListFileFolder = handler.getList();

					// Example: with 40 items held and a 20-item page, mTotalDownloaded becomes 20
					// and the list and mCurrentOffset both become 60.
					mTotalDownloaded = mListFileFolder.getCount();
					listFileFolder.add(mListFileFolder);
					mCurrentOffset = listFileFolder.getCount();
					FolderItemModel foldTrash = null;
					// The offset was computed before the trash folder is removed, so it still
					// counts that folder. If several items have kind TRASH, only the last one
					// found is removed.
					if (mode == 22 || mode == 23) {
						for (BaseItem item : listFileFolder.getList()) {
							FolderItemModel fileFolderItem = (FolderItemModel) item;
							if (fileFolderItem.mKind.equals("TRASH")) {
								foldTrash = fileFolderItem;
							}
						}
						if (foldTrash != null) {
							listFileFolder.removeObject(foldTrash);
						}
					}
					// A page of exactly DIR_LIMIT items means more may follow. A shorter page
					// hides load-more. When the total is an exact multiple of DIR_LIMIT, one extra
					// empty page gets requested.
					if (mTotalDownloaded == Constant.DIR_LIMIT) {
						listView.setShowLoadMore(true);
					} else {
						listView.setShowLoadMore(false);
					}

					listView.onLoadMoreCompleted();
					if (onRefresh == true) {
						onRefresh = false;
						listView.completeRefreshing();
					}
					// The title path is rebuilt from the back stack on every listing.
					customTitlePath.setPathText(backStack);
					folderAdapter.notifyDataSetChanged();
					listView.setEnabled(true);
					dissmissProgressDialog();
				}
			});
			break;
		// The attachment reply is parsed into JSON, which is returned under "data" with RESULT_OK,
		// and then the host activity finishes.
		case Constant.HTTP_REQUEST_ATTACHMENT_FILES:
			final XMLAttachFileParser handlerFile = new XMLAttachFileParser();
			new XMLParserFactory().parserXML(data, handlerFile);

			handlerFile.getAttachFileModels();
			Log.v(handlerFile.getJsonObject().toString());
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(
							"com.Miraria.clouddisk.getfiles");
					intent.putExtra("data",
							handlerFile.getJsonObject().toString());

					getActivity().setResult(Activity.RESULT_OK, intent);
					dissmissProgressDialog();
					dismiss();
					getActivity().finish();

				}
			});
			break;
		
		default:
			// Any other request code only hides the progress indicators.
			stopProgressBarUIThread();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes listFileFolder directly. Folders open and clear the selection;
		// files toggle their check mark.
		BaseItem item = listFileFolder.getItem(position);
		
			if (item instanceof FolderItemModel){
				onGoNext(item);
				selectedFileKeys.clear();
			}else{
				// This cast relies on getView always returning a SubFolderFileCell.
				SubFolderFileCell subFileFolderCell = (SubFolderFileCell) view;
				subFileFolderCell.setChecked(!subFileFolderCell.isChecked());
				// Adding or removing the key keeps it in step with the check mark, and keeps every
				// key in the list unique.
				if(!selectedFileKeys.contains(item.mKey))
					selectedFileKeys.add(item.mKey);
				else{
					selectedFileKeys.remove(item.mKey);
				}
			}
	}

	/**
	 * Presents listFileFolder to the list view; every item id is 0.
	 */
	public class FileFolderAdapter extends LoadMoreAdapter {

		@Override
		public int getCount() {
			return listFileFolder.getCount();
		}

		@Override
		public Object getItem(int position) {
			return listFileFolder.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when one is given. Drawing the last row triggers onLoadMore,
				// so scrolling to the end requests the next page.
				SubFolderFileCell subFileFolderCell = (SubFolderFileCell) convertView;
				if (subFileFolderCell == null) {
					subFileFolderCell = new SubFolderFileCell(activity);
				}
				subFileFolderCell.setFileItemDataForDialogFilesChooser(listFileFolder.getItem(position),
						downloader);
				if (position == getCount() - 1) {
					getListView().onLoadMore();
				}
				return subFileFolderCell;
			}
		}

	/**
	 * Pushes the folder onto the back stack, resets paging, and loads that folder's first page.
	 */
	@Override
	public void onGoNext(BaseItem item) {
		backStack.pushBackStack(item);
		mCurrentOffset = 0;
		mTotalDownloaded = 0;
		mKey = item.mKey;
		loadSubFileList(item.mKey, mCurrentOffset, Constant.DIR_LIMIT);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Finishes the host activity without a result; the dialog itself is not dismissed here.
	 */
	@Override
	public void onBackPressed() {
		getActivity().finish();
	}
}
