/*
 * Shows an incoming push as a small popup window. The launching intent carries an encoded title
 * and a JSON message, which is parsed into a ReceivedPushModel and drawn by processData, both on
 * first creation and when a new push reuses the activity through onNewIntent. A "cRESET" push
 * instead triggers a reset through NotificationUtil and shows no content. Clicking the popup body
 * cancels the status-bar notification and acts on the push type. That action may send an HTTP
 * request whose result comes back through the IHttpManagerDelegate callbacks and is handed to the
 * UI thread. Touching outside the window closes it.
 */
package quang.pushnotification.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.Config;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.methods.HttpPost;

import quang.pushnotification.base.model.DetailPush;
import quang.pushnotification.base.model.ReceivedPushModel;
import quang.pushnotification.service.NotificationPushService;
import quang.pushnotification.util.Log;
import quang.pushnotification.util.NotificationUtil;
import quang.pushnotification.util.Util;

public class PopupNotice extends BaseActivity implements
		IHttpManagerDelegate {
	/**
	 * Put in arg1 instead of the request code when a request fails, so handleResponse skips result
	 * handling and only dismisses the progress dialog.
	 */
	protected static final int NETWORK_ERROR = 1002;

	private ImageView ivCancel;
	private ImageView ivNotice;
	private ImageView ivSetting;
	private ImageView ivType;
	private TextView tvTitle;
	private TextView tvSender;
	private TextView tvType;
	private TextView tvTime;

	/**
	 * The push currently shown; each intent that has extras replaces it, and the click handlers
	 * read it.
	 */
	private ReceivedPushModel modelPush;

	private LinearLayout layoutGr;
	private SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before any content view is set, because window features cannot be
		// requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();

		String tempTitle = "";

		if (bundle != null) {
			tempTitle = bundle.getString("NOTIFICATION_TITLE");
			modelPush = new ReceivedPushModel();
			modelPush = Util.parserJson(bundle.getString("NOTIFICATION_MESSAGE"));
		}

		// A "cRESET" push only shows a toast and does not inflate the layout, so the view fields
		// stay null until a later push inflates it in processData.
		if (modelPush != null && "cRESET".equalsIgnoreCase(modelPush.get_type())) {
			Toast.makeText(this, "Reset all data", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.q_push_layout);
			initView();
		}

		// NOT_TOUCH_MODAL lets touches outside the popup reach the windows behind it, while
		// WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE, which onTouchEvent uses
		// to close.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		processData(tempTitle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// if it is outside of layout, we close the popup
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent; without it the extras of the first
		// push would be read again. If the new intent has no extras, modelPush keeps the previous
		// push and is redrawn with an empty title.
		setIntent(intent);
		String tempTitle = "";

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			tempTitle = bundle.getString("NOTIFICATION_TITLE");
			modelPush = new ReceivedPushModel();
			modelPush = Util.parserJson(bundle.getString("NOTIFICATION_MESSAGE"));
		}

		processData(tempTitle);
	}

	/**
	 * Applies the current modelPush. A reset push is passed to NotificationUtil.resetFromServer;
	 * any other push gets its decoded title and the current time stored on the model and written
	 * to the views. Returns at once when no model was parsed.
	 */
	private void processData(String tempTitle) {
		if (modelPush == null) {
			return;
		}
		if ("cRESET".equalsIgnoreCase(modelPush.get_type())) {
			NotificationUtil.resetFromServer(this);
		} else {
			// The title arrives URL-encoded: "Team%20meeting+" decodes to "Team meeting " and the
			// trailing space is removed when shown. On a malformed escape the exception is only
			// printed and the undecoded text is used.
			try {
				tempTitle = URLDecoder.decode(tempTitle.toString().trim(),
						"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			// "HH" is a 24-hour clock, so 13:05:09 is shown as 13:05:09.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy.MM.dd HH:mm:ss", Locale.getDefault());

			// R.string.time_send_format must hold one %s. It receives the device time at display,
			// not any time carried by the push.
			String time = String.format(
					getString(R.string.time_send_format),
					formatter.format(new Date(System.currentTimeMillis())));

			// set all data to event
			modelPush.set_title(tempTitle);
			modelPush.set_time(System.currentTimeMillis());

			// tvTime stands in for all the view fields, since initView assigns them together.
			if (tvTime == null) {
				setContentView(R.layout.q_push_layout);
				initView();
			}

			tvTime.setText(time);
			
			tvTitle.setText(tempTitle.trim());

			tvSender.setText(modelPush.get_sender());
			// With no type, the type text and icon keep whatever the layout or a previous push
			// set.
			if (modelPush.get_type() != null) {
				tvType.setText(NotificationUtil.stylePush(getApplicationContext(),
						modelPush.get_type()));
				ivType.setBackgroundResource(NotificationUtil.iconPush(modelPush
						.get_type()));
			}
		}
	}

	/**
	 * Gives the title and type the bold Verdana asset and the time and sender the regular one; it
	 * needs the views that initView finds first.
	 */
	private void setTypeFaceFromAsset() {
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/verdanab.ttf");

		Typeface type_number = Typeface.createFromAsset(getAssets(),
				"fonts/Verdana.ttf");
		tvTime.setTypeface(type_number);
		tvTitle.setTypeface(type);
		tvSender.setTypeface(type_number);
		tvType.setTypeface(type);
	}

	private void initView() {
		ivType = (ImageView) findViewById(R.id.icon_type);
		ivCancel = (ImageView) findViewById(R.id.icon_close_push);
		ivNotice = (ImageView) findViewById(R.id.icon_alarm_push);
		ivSetting = (ImageView) findViewById(R.id.icon_setting_push);

		tvType = (TextView) findViewById(R.id.tv_type);
		tvTitle = (TextView) findViewById(R.id.tv_title_push);
		tvSender = (TextView) findViewById(R.id.tv_sender_push);
		tvTime = (TextView) findViewById(R.id.tv_time_push);

		layoutGr = (LinearLayout) findViewById(R.id.layout_groupware);

		// All four views share one listener, which dispatches on the view id.
		ivCancel.setOnClickListener(btnListener);
		layoutGr.setOnClickListener(btnListener);
		ivSetting.setOnClickListener(btnListener);
		ivNotice.setOnClickListener(btnListener);

		setTypeFaceFromAsset();
	}

	/**
	 * Initialized with the instance, before onCreate runs, so it exists by the time initView
	 * attaches it.
	 */
	View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.icon_close_push:
				// Cancels the status-bar notification under the shared id from
				// NotificationPushService before closing, so the popup and the notification go
				// away together.
				cancelNotification(PopupNotice.this,
						NotificationPushService.notificationID);
				finish();
				break;

			case R.id.icon_setting_push:
				intent = new Intent(PopupNotice.this, Config.class);
				startActivity(intent);
				break;

			case R.id.layout_groupware:

				// startActionLaunch reads modelPush, which processData filled, and the popup
				// closes right after the action is started.
				cancelNotification(PopupNotice.this, NotificationPushService.notificationID);
				startActionLaunch(modelPush);
				finish();
				break;

			case R.id.icon_alarm_push:
				intent = new Intent(PopupNotice.this,
						HistoryPushActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	private void startActionDetail(ReceivedPushModel pushModel) {
	}

	/**
	 * Picks the action by type, ignoring case. "cTEXT" copies the title to the clipboard, "sms"
	 * opens the history screen with the type under "key_sms", and any other non-null type asks the
	 * server for the document id. A null type does nothing.
	 */
	private void startActionLaunch(ReceivedPushModel pushModel) {
		if (pushModel.get_type() == null) {
		} else {
			if (pushModel.get_type().equalsIgnoreCase("cTEXT")) {
				NotificationUtil.copyToClipboard(this, pushModel.get_title());
			} else if (pushModel.get_type().equalsIgnoreCase("sms")) {
				Intent intent = new Intent(PopupNotice.this,
						HistoryPushActivity.class);
				intent.putExtra("key_sms", pushModel.get_type());
				startActivity(intent);
			} else {
				getDocumentId(pushModel);
			}
		}
	}

	/**
	 * Reads the enable_sound preference, which counts as true when never set.
	 */
	private boolean isNotificationSoundEnabled(){
		return sharedPrefs.getBoolean("enable_sound", true);
	}

	/**
	 * Uses the stored "sound" URI. If parsing it throws or yields null, it falls back to the
	 * default notification sound, then the ringtone, then the alarm. The ringtone plays on the
	 * notification stream, and nothing plays if no ringtone can be made from the URI.
	 */
	private void playSoundDefault() {
		Uri uri = null;
		try {
			uri = Uri.parse(sharedPrefs.getString("sound", null));
		} catch (Exception e) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (uri == null) {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				if (uri == null) {
					uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				}
			}
		}
		if (uri == null) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (uri == null) {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				if (uri == null) {
					uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				}
			}
		}
		Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);

		if( ringtone != null ){
			ringtone.setStreamType( AudioManager.STREAM_NOTIFICATION );
			ringtone.play();
		}
	}

	/**
	 * Static, so it needs only a Context and no instance of this activity.
	 */
	public static void cancelNotification(Context ctx, int notifyId){
		NotificationManager notificationManager = 
				(NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(notifyId);
	}

	private void getDocumentId(ReceivedPushModel model) {

		// For article number 42 the path becomes "/eapproval/?m=json&r=getPushId&id=42".
		String link = String.format("/eapproval/?m=json&r=getPushId&id=%s", model.get_article_no());
		Log.v("LINKLINKLINKLINKLINKLINKLINK: " + link);

		HttpPost post = RequestBuilder.build(link, null, this);
		// The request code C.ID_GET_DOCUMENT_ID comes back in onHttpCompleted and decides how the
		// body is parsed; this activity is the delegate.
		sendHttpRequest(new HttpItem(post, C.ID_GET_DOCUMENT_ID), this);
	}

	@Override
	public void onHttpCompleted(int reqCode, IRequestItem reqItem,
			byte[] content) {
		Message msg = Message.obtain();
		msg.arg1 = reqCode;

		// Decodes the body with the platform default charset.
		String result = new String(content);
		if (reqCode == C.ID_GET_DOCUMENT_ID) {
			// Other request codes leave obj null, so their results only close the dialog.
			msg.obj = Util.parserJsonGetDetail(result);
		}
		handleResponse(msg);
	}

	@Override
	public void onHttpError(int reqCode, IRequestItem reqItem) {
		Message msg = Message.obtain();
		msg.arg1 = NETWORK_ERROR;
		handleResponse(msg);
	}

	/**
	 * runOnUiThread moves result handling and the dialog dismissal onto the UI thread, running at
	 * once when already there. Only a document-id result is read, and it is only logged. The
	 * dialog is dismissed in every case, including after an exception.
	 */
	private void handleResponse(final Message msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (msg.arg1 == C.ID_GET_DOCUMENT_ID) {
						DetailPush eventModels = (DetailPush) msg.obj;
						if (eventModels != null) {
							Log.v("------------------------- : "
									+ eventModels.getMenu() + " +++++++++++ "
									+ eventModels.getDocuId());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissProDialog();
			}
		});
	}
}
