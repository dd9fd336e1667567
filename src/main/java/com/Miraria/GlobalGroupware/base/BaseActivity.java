/*
 * Hosts a module screen's fragments in flContainer and keeps the title bar's option menu in step
 * with the fragment in front, rebuilding the menu after each add, replace or back-stack change.
 * Requests sent through sendRequest raise a loading overlay and set canInteract to false;
 * onRequestFinish or onRequestError takes it down again, and while it is up back presses and menu
 * clicks are ignored. Attachment and note sources started from the write screens report back
 * through onActivityResult, which forwards the result to the BaseWriteFragment in front. Count
 * changes from the websocket file rebuild the tab bar.
 */
package com.Miraria.GlobalGroupware.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.MirariaTabbarHelper;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.SplashActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.HttpManager;
import com.Miraria.GlobalGroupware.core.http.UploadFileManager;
import com.Miraria.GlobalGroupware.dialog.AttachmentTypePicker;
import com.Miraria.GlobalGroupware.dialog.ConfirmDialog;
import com.Miraria.GlobalGroupware.dialog.MessageDialog;
import com.Miraria.GlobalGroupware.explorer.MultiFilesChooserActivity;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.GlobalGroupware.listener.HomeButtonListener;
import com.Miraria.GlobalGroupware.providers.GroupwareProvider;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.SoftKeyboardStateHelper;
import com.dalvador.websocket.newcount.WebSocketService;
import com.dalvador.websocket.newcount.models.GWControlFileUpdateModel;

import java.util.List;

/**
 * Base of the module screens (mail, board, calendar, ...). It shows the title bar with the home
 * button and the option menu of the fragment in front, the fragment container R.id.flContainer
 * (which also takes the loading overlay) and, when logged in, the bottom tab bar with this
 * screen's tab (getTabKey) selected. Requests go through the screen's own HttpManager queue.
 */
public abstract class BaseActivity extends BaseActivityVer2 implements ISendRequestable, IBaseActivity,
		ConfirmDialog.OnConfirmed, MyOptionMenuFragment.MyOptionMenuDelegate, BaseWriteFragment.WriteFragmentDelegate,
		AttachmentTypePicker.OnAttachTypePicked {

	static final String TAG = BaseActivity.class.getSimpleName();
	public static final int DIALOG_ID_NETWORK_ERROR = 1001;
	private static final int DIALOG_ID_LOGOUT_CONFIRM = 1004;
	/**
	 * Tag under which the loading overlay is added to flContainer, used to find and remove it.
	 */
	private static final String TAG_PROGRESS = "prdl";
	/**
	 * Tag of the option menu fragment in flMyOptionMenu; there is at most one, replaced or removed
	 * as the front fragment changes.
	 */
	private static final String TAG_OPTION_MENU = "mymenu";

	/**
	 * False from showProgressDialog until dismissProgressDialog; gates onBackPressed and
	 * onMyOptionMenuClicked.
	 */
	protected boolean canInteract = true;

	private HttpManager httpManager;
	private UploadFileManager fileManager;
	/**
	 * Holds the overlay between its commit and the moment the transaction runs, since
	 * findFragmentByTag cannot see it until then.
	 */
	private Fragment progressFragment;

	private HorizontalScrollView bottomBar;
	private RadioGroup bottomRadioGroup;
	/**
	 * Position of this screen's tab from createButtonBarMenu, used in onResume to scroll the tab
	 * bar to it.
	 */
	private int tabIndex;

	/**
	 * Tab key of this screen (a menu name such as "mail"); it selects the tab in the tab bar.
	 */
	protected abstract String getTabKey();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.setLanguage(this);
		setContentView(R.layout.base_activity_layout);
		TextView tvTitle = (TextView) findViewById(R.id.titletext);
		tvTitle.setText(AppSetting.getInstance(this).getStrAppTitle());
		findViewById(R.id.home).setOnClickListener(new HomeButtonListener());
		// Each screen has its own manager, and onDestroy stops it.
		httpManager = HttpManager.createInstance(getApplicationContext());
		fileManager = UploadFileManager.getInstance();
		setButtonBarMenu();
		// The tab bar is hidden while the soft keyboard is open; bottomBar is null when logged
		// out, hence the null checks.
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				if (bottomBar != null)
					bottomBar.setVisibility(View.GONE);
			}

			@Override
			public void onSoftKeyboardClosed() {
				if (bottomBar != null)
					bottomBar.setVisibility(View.VISIBLE);
			}
		});
		// Going back to an earlier fragment shows that fragment's option menu again.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				invalidateMyOptionsMenu();
			}
		});
	}

	/**
	 * Rebuilds the tab bar (only when logged in); runs on create and on every count update.
	 */
	private void setButtonBarMenu() {
		// bottomBar is assigned only on this branch, so a logged-out screen keeps it null and
		// onResume skips the tab scroll.
		if (AppSetting.getInstance(this).isLogIn()) {
			bottomBar = (HorizontalScrollView) findViewById(R.id.bottomBar_contactmain);
			bottomRadioGroup = (RadioGroup) findViewById(R.id.bottomMenu_contactmain);
			// The listener is detached while the buttons are cleared and rebuilt, so check changes
			// made during the rebuild do not reach the tab bar listener.
			bottomRadioGroup.setOnCheckedChangeListener(null);
			bottomRadioGroup.removeAllViews();
			MirariaTabbarHelper utils = new MirariaTabbarHelper();
			utils.setActivity(this);
			tabIndex = utils.createButtonBarMenu(bottomRadioGroup, getTabKey());
			bottomRadioGroup.setOnCheckedChangeListener(new GlobalGroupwareTabBarListener(this));
		} else {
			findViewById(R.id.bottomBar_contactmain).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns off the activity transition animation when the screen comes back to the front.
		overridePendingTransition(0, 0);
		if (bottomBar != null) {
			MirariaTabbarHelper utils = new MirariaTabbarHelper();
			utils.setActivity(this);
			utils.scrollToTabbarSelected(bottomBar, tabIndex);
		}
		// The count file is not watched while paused, so counts are reloaded and the tab bar
		// rebuilt on every resume.
		GWControlFileUpdateModel.getInstance(this).loadFromFile();
		onUpdateCountNumberWebSocket();
	}

	@Override
	protected void onUpdateCountNumberWebSocket() {
		Log.v(TAG, "onUpdateCountNumberWebSocket");
		setButtonBarMenu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		httpManager.setDelegate(null);
		httpManager.stop();
	}

	/* fragments */

	public void add(Fragment fragment, String tag, boolean backStack, boolean anim) {
		// Keeps the fragments already in flContainer under the new one.
		show(fragment, tag, backStack, anim, false);
	}

	/**
	 * Removes the fragments in flContainer before showing the new one.
	 */
	public void replace(Fragment fragment, String tag, boolean backStack, boolean anim) {
		show(fragment, tag, backStack, anim, true);
	}

	private void show(Fragment fragment, String tag, boolean backStack, boolean anim, boolean replace) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The same fade is used for entering, exiting and both back-stack pops.
		if (anim)
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
					android.R.anim.fade_out);
		if (replace)
			ft.replace(R.id.flContainer, fragment, tag);
		else
			ft.add(R.id.flContainer, fragment, tag);
		if (backStack)
			ft.addToBackStack(tag);
		// Allows committing after state is saved instead of throwing; the change may then be lost
		// on restore.
		ft.commitAllowingStateLoss();
		// Posted because the commit runs later; called at once, getTopFragment would still return
		// the old fragment.
		postInvalidateMyOptionsMenu();
	}

	private void postInvalidateMyOptionsMenu() {
		findViewById(R.id.flContainer).post(new Runnable() {
			@Override
			public void run() {
				invalidateMyOptionsMenu();
			}
		});
	}

	/**
	 * The fragment in front: the last one added to flContainer that is shown, leaving out the
	 * loading overlay.
	 */
	private Fragment getTopFragment() {
		// Walked from the end so the most recently added visible fragment wins; the list may hold
		// null entries.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment f = fragments.get(i);
			// The container id check leaves out dialogs and the option menu fragment, which live
			// elsewhere.
			if (f != null && f.isAdded() && !f.isHidden() && f.getId() == R.id.flContainer
					&& !(f instanceof ProgressBarFragment))
				return f;
		}
		return null;
	}

	/* option menu in the title bar */

	@Override
	public void invalidateMyOptionsMenu() {
		// No transactions are started on a finishing activity.
		if (isFinishing())
			return;
		Fragment top = getTopFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		int menuId = 0;
		// A null or menu-less front fragment gives menu id 0, which removes any shown menu.
		if (top instanceof MyOptionMenuCreatable)
			menuId = ((MyOptionMenuCreatable) top).getMyOptionMenuId();
		if (menuId != 0) {
			// The front fragment's tag travels with the menu so onPrepareOptionMenu and
			// onMyOptionMenuClicked can find its owner again.
			ft.replace(R.id.flMyOptionMenu, MyOptionMenuFragment.createInstance(menuId, top.getTag()), TAG_OPTION_MENU);
		} else {
			Fragment menu = getSupportFragmentManager().findFragmentByTag(TAG_OPTION_MENU);
			// Nothing to remove, so no empty transaction is committed.
			if (menu == null)
				return;
			ft.remove(menu);
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onPrepareOptionMenu(ViewGroup layout, String data) {
		Fragment f = getSupportFragmentManager().findFragmentByTag(data);
		if (f instanceof MyOptionMenuCreatable)
			((MyOptionMenuCreatable) f).onPrepareMyOptionsMenu(layout);
	}

	@Override
	public void onMyOptionMenuClicked(View item, ViewGroup menuContainer, String data) {
		// Clicks are dropped while a request's overlay is up.
		if (!canInteract)
			return;
		Fragment f = getSupportFragmentManager().findFragmentByTag(data);
		if (f instanceof MyOptionMenuCreatable)
			((MyOptionMenuCreatable) f).onOptionsItemSelected(item);
		// The fragment handles the click first, then the screen's own hook.
		onMyOptionMenuClicked(item, menuContainer);
	}

	/**
	 * Screen-level handling of an option menu click, after the fragment's own.
	 */
	protected void onMyOptionMenuClicked(View item, ViewGroup menuContainer) {
	}

	/* the write screens' note and attachment buttons */

	/**
	 * Opens the painting screen (request 15); the write screen in front says whether it holds a
	 * note already.
	 */
	@Override
	public void onWriteClicked() {
		Fragment top = getTopFragment();
		ActivityUtils.startWriteNote(this, top instanceof BaseWriteFragment && ((BaseWriteFragment) top).noteExist(), 15);
	}

	/**
	 * typeSelect: the attachment sources the write screen allows (AttachmentTypePicker's flags).
	 */
	@Override
	public void onAttachClicked(int typeSelect) {
		AttachmentTypePicker.createInstance(typeSelect).show(getSupportFragmentManager(), "attach");
	}

	/**
	 * Request codes as in GroupwareActivity: 1 camera, 2 video, 4 image gallery, 6 video gallery,
	 * 15 note, 5 other file, 144 cloud disk, 150 audio.
	 */
	@Override
	public void onAttachmentTypePicked(int resId) {
		switch (resId) {
		case R.id.rbCamera:
			ActivityUtils.startCapturePhoto(this, 1);
			break;
		case R.id.rbVideo:
			ActivityUtils.startCaptureVideo(this, 2);
			break;
		case R.id.rbImgGalery:
			ActivityUtils.startTakePhoto(this, 4);
			break;
		case R.id.rbVideoGalery:
			ActivityUtils.startTakeVideo(this, 6);
			break;
		case R.id.rbDrawing:
			onWriteClicked();
			break;
		case R.id.rbOther:
			ActivityUtils.startEtc(this, 5);
			break;
		case R.id.rbCloud:
			ActivityUtils.startCloudDisk(this, 144);
			break;
		case R.id.rbRecord:
			ActivityUtils.startRecordAudio(this, 150);
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the result of a source started by onAttachmentTypePicked or onWriteClicked to the write
	 * screen in front; the file chooser (5) answers OK or MULTI_SELECT. Module screens call this
	 * first and then read their own request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK are dropped, except the file chooser's MULTI_SELECT: requestCode
		// C.FILE_ETC with MULTI_SELECT passes, C.FILE_ETC with a cancel returns here.
		if (resultCode != RESULT_OK && !(requestCode == C.FILE_ETC && resultCode == MultiFilesChooserActivity.MULTI_SELECT))
			return;
		switch (requestCode) {
		case C.FILE_TAKE_PHOTO:
		case C.FILE_TAKE_VIDEO:
		case C.FILE_CHOOSE_PHOTO:
		case C.FILE_ETC:
		case C.FILE_CHOOSE_VIDEO:
		case C.ADD_NOTE:
		case C.ID_CLOUD_ATTACH:
		case C.FILE_RECORD_AUDIO:
			Fragment top = getTopFragment();
			// If the front fragment is not a write screen, the picked file is ignored.
			if (top instanceof BaseWriteFragment)
				((BaseWriteFragment) top).onAttachmentPicked(requestCode, data);
			break;
		default:
			break;
		}
	}

	/* loading overlay */

	@Override
	public boolean canInteract() {
		return canInteract;
	}

	@Override
	public void showProgressDialog() {
		// Set even when an overlay is already up, so nested requests keep interaction blocked.
		canInteract = false;
		Fragment ft = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS);
		// The tag, or an overlay still waiting to be added, keeps repeated calls from stacking overlays.
		if (ft != null || (progressFragment != null && !progressFragment.isAdded() && !progressFragment.isRemoving())) {
			return;
		}
		progressFragment = new ProgressBarFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.flContainer, progressFragment, TAG_PROGRESS);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void dismissProgressDialog() {
		canInteract = true;
		Fragment ft = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS);
		// Falls back to the pending overlay when its commit has not run yet, so a quick finish
		// still removes it.
		if (ft == null) {
			ft = progressFragment;
		}
		// Cleared so the next showProgressDialog creates a fresh overlay.
		progressFragment = null;
		if (ft != null) {
			getSupportFragmentManager().beginTransaction().remove(ft).commitAllowingStateLoss();
		}
	}

	/**
	 * Same as dismissProgressDialog.
	 */
	public void dismissProDialog() {
		dismissProgressDialog();
	}

	/* requests */

	@Override
	public void sendRequest(HttpItem httpItem, boolean isShowLoading) {
		if (isShowLoading) {
			// The overlay goes up before queueing, so a fast reply cannot dismiss it before it is
			// shown.
			showProgressDialog();
		}
		httpManager.addHttpRequest(httpItem);
	}

	@Override
	public void uploadNote(HttpItem httpItem, boolean isShowLoading) {
		if (isShowLoading) {
			showProgressDialog();
		}
		// Notes and files go through the shared UploadFileManager rather than this screen's
		// manager, which is the one onDestroy stops.
		fileManager.addHttpRequest(httpItem);
	}

	@Override
	public void uploadFile(HttpItem httpItem, boolean isShowLoading) {
		if (isShowLoading) {
			showProgressDialog();
		}
		fileManager.addHttpRequest(httpItem);
	}

	@Override
	public void onStartRequest() {
		showProgressDialog();
	}

	/**
	 * Called from the request callbacks, which may run on the worker thread.
	 */
	@Override
	public void onRequestFinish() {
		// The overlay is a fragment transaction, which must run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onRequestError(String msg) {
		// Dismisses directly, so callers on a worker thread must post to the UI thread first, as
		// BaseFragment.onHandleRequestError does.
		dismissProgressDialog();
		MessageDialog dialog = MessageDialog.createInstance(getString(R.string.dialog_error_title), msg);
		showDiaLog(dialog);
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while loading, so a screen cannot be left with a request in flight.
		if (canInteract) {
			super.onBackPressed();
		}
	}

	/* dialogs */

	public void showDiaLog(DialogFragment dialogFragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Keeps one dialog tagged "dialog": the previous one is removed in the same transaction
		// that shows the new one.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		dialogFragment.show(ft, "dialog");
	}

	/**
	 * Answers of ConfirmDialogs; screens handle their own ids.
	 */
	@Override
	public void onConfirmed(boolean accept, int ID, Object holder) {
	}

	public void setLogoutAction() {
		// Uses the managed dialog API; the dialog is built in onCreateDialog.
		showDialog(DIALOG_ID_LOGOUT_CONFIRM);
	}

	/**
	 * Managed dialogs: 1001 network error (DownloadFragment), 1004 logout confirmation.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog.Builder builder;
		switch (id) {
		case DIALOG_ID_NETWORK_ERROR:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.alert_network_error_message).setTitle(R.string.alert_network_error_title).setCancelable(false)
					.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int v) {
							// Only closes the dialog; the screen stays as it was.
							dialog.cancel();
						}
					});
			return builder.create();
		case DIALOG_ID_LOGOUT_CONFIRM:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.logout_confirm_title).setMessage(R.string.logout_confirm_message).setNegativeButton(R.string.no_word_text, null)
					.setPositiveButton(R.string.yes_word_text, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logs out on the server, tells receivers, deletes every stored
							// account, closes all screens and stops the count feed, in that order.
							new LogOutAsyncTask(BaseActivity.this).execute();
							sendLogoutBroadCast();
							getContentResolver().delete(GroupwareProvider.CONTENT_URI.buildUpon()
									.appendQueryParameter(GroupwareProvider.DELETE_ALL_ACCOUNT, "true").build(), null, null);
							SplashActivity.startCloseAllActivities(BaseActivity.this);
							WebSocketService.stopWebSocketService(BaseActivity.this);
						}
					});
			return builder.create();
		default:
			break;
		}
		return super.onCreateDialog(id, args);
	}

	private void sendLogoutBroadCast() {
		Intent intent = new Intent();
		// Receivers registered for this action get "out" under "key_value".
		intent.setAction("com.Miraria.GlobalGroupware.logout");
		intent.putExtra("key_value", "out");
		sendBroadcast(intent);
	}
}
