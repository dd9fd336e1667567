/*
 * Shows one whisper conversation, named by the WhisperListItem stored under "data" in the
 * arguments. It lets the user reply with text and attachments, play voice items, and copy or quote
 * messages. Requests go out through RequestManager with this fragment as delegate. onHttpCompleted
 * parses each body by its method code, and onHandleResponse applies the result on the UI thread.
 * The model field holds the loaded messages and current page, and every row click, context menu
 * and next-page step reads it, so those paths assume a first page has arrived.
 */
package com.Miraria.GlobalGroupware.whisper_old;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.dialog.AttachmentTypePicker;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.MoveCloudResponse;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperDetailItem;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperDetailModel;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperListItem;
import com.Miraria.GlobalGroupware.whisper_old.model.WhisperReplyModel;
import com.Miraria.GlobalGroupware.whisper_old.views.WhisperDetailAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WhisperDetailFragment extends BaseFragment implements IHttpManagerDelegate, View.OnClickListener, AdapterView.OnItemClickListener, AudioManager.AudioManagerNotifier, WhisperDetailAdapter.AdapterDelegate {

	private static final String TAG = "WhisperDetailFragment";

	/**
	 * Stays null until the first method-140 response arrives; it lives on the fragment instance,
	 * so a recreated view can rebind it without a new request.
	 */
	private WhisperDetailModel model;
	private View view; // View
	private WhisperDetailDelegate delegate; // Delegate
	private RequestManager requestManager; // RequestManager
	private ListView listView; // ListView
	private WhisperDetailAdapter mAdapter; // Adapter
	private ViewGroup lnAttachment; // Attachment ViewGroup
	private EditText etText;
	private View footer; // Footer listview
	private AudioManager audioManager;
	/**
	 * Created lazily with room for two and filled by addAttachment; it is cleared only after a
	 * reply comes back with msg "ok", and onClick treats null and empty alike.
	 */
	private List<IWriteAttachment> attachments; // Attachments to send request

	/**
	 * Every later read in this fragment uses the "data" key, so the conversation survives fragment
	 * recreation through the arguments bundle.
	 */
	public static WhisperDetailFragment createInstance(WhisperListItem item) {
		WhisperDetailFragment fragment = new WhisperDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", item);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement WhisperDetailDelegate or this cast throws
		// ClassCastException; the audio manager reports playback changes back through
		// notifyPlayingChanged.
		delegate = (WhisperDetailDelegate) activity;
		requestManager = new RequestManager(activity);
		audioManager = new AudioManager();
		audioManager.setNotifier(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.whisper_detail_layout, container, false);
		// The footer is the load-more row: it stays hidden until setModel sees remaining pages,
		// and its clicks reach onClick.
		footer = inflater.inflate(R.layout.addbutton, null, false);

		etText = (EditText) view.findViewById(R.id.etText);
		view.findViewById(R.id.btSave).setOnClickListener(this);
		lnAttachment = (ViewGroup) view.findViewById(R.id.lnAttachment);

		listView = (ListView) view.findViewById(R.id.listView);
		listView.addFooterView(footer);
		footer.setVisibility(View.GONE);
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		return view;
	}

	/**
	 * The conversation is read from the arguments on each call, so the same item drives the first
	 * load (page 1, method 140) and each next-page load (method 132).
	 */
	private void sendRequest(int page, int method) {
		WhisperListItem listItem = (WhisperListItem) getArguments().getParcelable("data");
		HttpItem request = requestManager.whisperDetail(listItem, page, method);
		request.setNeedUseOldClient(true);
		request.setDelegate(this);
		sendRequest(request);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A model kept from an earlier view is rebound directly instead of being fetched again.
		if (model == null) {
			sendRequest(1, 140);
		} else {
			setModel(model);
		}
	}

	/**
	 * Builds a new adapter each time from the model's messages and the to_name of the argument
	 * item; a null model leaves the current list as it is.
	 */
	private void setModel(WhisperDetailModel model) {
		if (model != null) {

			if (model.hasRemain()) {
				footer.setVisibility(View.VISIBLE);
				footer.setOnClickListener(this);
			} else {
				footer.setVisibility(View.GONE);
			}

			WhisperListItem listItem = (WhisperListItem) getArguments().getParcelable("data");
			mAdapter = new WhisperDetailAdapter(getActivity(), model.getDetail_Get(), listItem.getTo_name());
			mAdapter.setDelegate(this);
			listView.setAdapter(mAdapter);
		}
	}

	public void moveToCloud(WhisperDetailItem item) {
		HttpItem request = requestManager.moveToCloud(item);
		request.setDelegate(this);
		sendRequest(request);
	}

	/**
	 * Dispatches the option-bar buttons by view id and always returns the base class result.
	 */
	@Override
	public boolean onOptionsItemSelected(View v) {
		switch (v.getId()) {
		case R.id.ibRefresh:
			refresh();
			break;

		case R.id.ibAdd:
			AttachmentTypePicker.createInstance(255).show(getActivity().getSupportFragmentManager(), "dialog");
			break;

		case R.id.ibBack:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(v);
	}

	/**
	 * A row counts as a voice item only when voice is "Y" and attach_no is non-empty. Status 1
	 * starts playback, status 5 stops it, and any other status does nothing. All other rows go to
	 * the host activity, and i indexes the model's list directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg, int i, long arg3) {

		//if this is recording item -> play or stop it
		WhisperDetailItem item = (WhisperDetailItem) model.getDetail_Get().get(i);
		if ("Y".equals(item.getVoice())
				&& !"".equals(item.getAttach_no()) && item.getAttach_no() != null) {
			if (item.getStatus() == 1) {
				audioManager.play(item);
			} else if (item.getStatus() == 5) {
				audioManager.stop();
			}
		} else {
			delegate.onItemClick((WhisperDetailItem) model.getDetail_Get().get(i), arg);
		}

	}

	/**
	 * Applies the same rule as the ListView click handler above, but is reached through the
	 * adapter's delegate callback.
	 */
	@Override
	public void onItemClick(View view, int i) {
		WhisperDetailItem item = (WhisperDetailItem) model.getDetail_Get().get(i);
		if ("Y".equals(item.getVoice())
				&& !"".equals(item.getAttach_no()) && item.getAttach_no() != null) {
			if (item.getStatus() == 1) {
				audioManager.play(item);
			} else if (item.getStatus() == 5) {
				audioManager.stop();
			}
		} else {
			delegate.onItemClick((WhisperDetailItem) model.getDetail_Get().get(i), view);
		}
	}

	public void refresh() {
		sendRequest(1, 140);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the audio player when the fragment is destroyed, so playback does not outlive
		// the screen.
		audioManager.release();
	}

	/**
	 * Hops to the UI thread because every branch touches views, toasts or the adapter.
	 */
	private void onHandleResponse(final Message message) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (message.arg1) {

				case 149:
					WhisperReplyModel replyModel = (WhisperReplyModel) message.obj;
					// On success, refresh() starts a method-140 request whose handling calls
					// onRequestFinish, so this branch skips it. Attachments are cleared only on
					// success, so a failed send keeps them queued.
					if ("ok".equals(replyModel.msg)) {
						refresh();
						etText.setText(null);
						if (attachments != null) {
							attachments.clear();
						}
					} else {
						Toast.makeText(getActivity(), R.string.save_error_msg, Toast.LENGTH_LONG).show();
						onRequestFinish();
					}
					break;

				case 131:
					MoveCloudResponse response = (MoveCloudResponse) message.obj;
					if (response != null && response.isSuccess()) {
						Toast.makeText(getActivity(), R.string.move_cloud_success_msg, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();
					}
					break;

				case 132:
					WhisperDetailModel moreModel = (WhisperDetailModel) message.obj;
					// The page advances only after a next-page response arrives, so a failed 132
					// request leaves it as it was. For example, with page 2 loaded, tapping more
					// asks for page 3, and the page becomes 3 only here.
					model.setPage(model.getPage() + 1);
					model.addMore(moreModel);
					if (!model.hasRemain()) {
						footer.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
					break;

				case 140:
					model = (WhisperDetailModel) message.obj;
					setModel(model);
					// Lets the host rebuild its option menu now that a model exists.
					getBaseActivity().invalidateMyOptionsMenu();
					break;

				}
				// A reply response ends its own request above; every other code, including unknown
				// ones, ends here.
				if (149 != message.arg1) {
					onRequestFinish();
				}
			}
		});

	}

	@Override
	public void onHttpCompleted(int method, IRequestItem item, byte[] response) {
		String json = new String(response);
		Message message = Message.obtain();
		message.arg1 = method;
		switch (method) {
		case 149:
			message.obj = new Gson().fromJson(json, WhisperReplyModel.class);
			onHandleResponse(message);
			break;

		case 140:
		case 132:
			Gson gson = new Gson();
			WhisperDetailModel data = gson.fromJson(json, WhisperDetailModel.class);
			// The first page and later pages both go through the model's reverse() before display,
			// so appended pages keep the first page's order.
			data.reverse();
			message.obj = data;
			onHandleResponse(message);
			break;

		case 131:
			Gson gson2 = new Gson();
			MoveCloudResponse moveCloud;
			// The body is parsed as JSON only when it contains "success". Otherwise a bare "0"
			// counts as success and any other body becomes the error text; for example, a body of
			// "denied" gives success false and a toast reading "denied".
			if (json.contains("success")) {
				moveCloud = gson2.fromJson(json, MoveCloudResponse.class);
			} else {
				moveCloud = new MoveCloudResponse();
				if ("0".equals(json)) {
					moveCloud.setSuccess(true);
				} else {
					moveCloud.setSuccess(false);
					moveCloud.setMsg(json);
				}
			}
			message.obj = moveCloud;
			onHandleResponse(message);
			break;

		default:
			onHandleResponse(message);
			break;
		}
	}

	@Override
	public void onHttpError(int method, IRequestItem item) {
		Message message = Message.obtain();
		// Every failure, whatever its method, is reported to the base class under the single code
		// 136, and the model and page stay unchanged.
		message.arg1 = 136;
		onHandleRequestError(message);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btSave:
			// Sending is blocked only when the text is exactly empty and no attachment is queued;
			// text of only spaces still goes out.
			if (etText.getText().toString().equals("") && (attachments == null || attachments.size() < 1)) {
				Toast.makeText(getActivity(), R.string.please_enter_your_message_message, Toast.LENGTH_LONG).show();
			} else {
				save();
			}
			break;

		case R.id.buttonMore:
			// Asks for one page past the model's page; the model itself is advanced in the 132
			// response, not here.
			sendRequest(model.getPage() + 1, 132);
			break;

		default:
			break;
		}
	}

	public void save() {
		// Sends the current text together with every queued attachment through uploadFile.
		HttpItem item = requestManager.reply(attachments, (WhisperListItem) getArguments().getParcelable("data"), etText.getText().toString());
		item.setDelegate(this);
		uploadFile(item);
	}

	/**
	 * Each call appends and sends at once, so a pick made before an earlier reply succeeds
	 * re-sends the earlier attachments along with the new ones.
	 */
	public void addAttachment(List<IWriteAttachment> attachments) {

		if (this.attachments == null) {
			this.attachments = new ArrayList<IWriteAttachment>(2);
		}

		this.attachments.addAll(attachments);

		save();
	}

	public void addAttachment(IWriteAttachment attachment) {

		// A null attachment is ignored and nothing is sent.
		if (attachment == null) {
			return;
		}

		if (attachments == null) {
			attachments = new ArrayList<IWriteAttachment>(2);
		}

		attachments.add(attachment);

		save();
	}

	protected ViewGroup getAttachView() {
		return lnAttachment;
	}

	public interface WhisperDetailDelegate {
		public void onItemClick(WhisperDetailItem item, View view);
	}

	/**
	 * Redraws the rows so the playing state shows, and does nothing before the first model is
	 * bound.
	 */
	@Override
	public void notifyPlayingChanged(WhisperDetailItem item) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.select_action_title);
		getActivity().getMenuInflater().inflate(R.menu.whisper_detail_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes the model's list. Copy puts that message's memo on the clipboard,
		// and quote replaces the reply text with it.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case R.id.menu_copy:
			WhisperDetailItem dataCopy = (WhisperDetailItem) model.getDetail_Get().get(info.position);
			ClipboardManager clipboard = (ClipboardManager)
					getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(getString(R.string.whisper_title), dataCopy.getMemo());
			clipboard.setPrimaryClip(clip);
			break;

		case R.id.menu_quote:
			WhisperDetailItem data = (WhisperDetailItem) model.getDetail_Get().get(info.position);
			etText.setText(data.getMemo());
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public int getMyOptionMenuId() {
		return R.layout.whisper_detail_options;
	}

}
