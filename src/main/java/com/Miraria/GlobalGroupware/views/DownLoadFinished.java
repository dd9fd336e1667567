/*
 * Handles the end of a download. On success it posts a notification that opens PopupFileDownloaded
 * with the path, adds a share action, and shows an image preview for image files. In every case it
 * then asks ActivityUtils to open the file. Sound and vibration are added only when no call is in
 * progress. A static counter supplies each notification id and pending intent request code.
 */
package com.Miraria.GlobalGroupware.views;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.PopupFileDownloaded;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.FileName;
import com.Miraria.android.painting.utils.BitmapUtils;

import java.io.File;

public class DownLoadFinished implements OnDownloadFinished {
	public static final String DEFAULT_RING_STONE = Settings.System.DEFAULT_NOTIFICATION_URI
			.toString();
	private static int notifyCationId = 0;

	@Override
	public void onDownloadFinished(Activity activity, String filePath, boolean fail) {
		if (!fail) {
			addNotifyCationWhenFinished(activity, filePath);
		}
		// open file which was downloaded
		ActivityUtils.startExecuteFile(activity, filePath);
	}

	private void addNotifyCationWhenFinished(Context context, String filePath) {
		// With no path there is nothing to build, because the file name, the share stream and the
		// type all derive from it.
		if (filePath == null)
			return;
		Intent intent = new Intent(context, PopupFileDownloaded.class);
		intent.putExtra("file_name", filePath);
		PendingIntent contentIntent = PendingIntent
				.getActivity(context, notifyCationId, intent, 0);
		String filename = new FileName(filePath, '/', '.').filename();
		CharSequence title = context.getText(R.string.download_finished_notify_message);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.mobile_alarm2).setContentTitle(title)
				.setContentText(filename).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setContentIntent(contentIntent);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The "sound" preference holds a URI string. Without it, the system default notification
		// sound is used.
		String strRingtone = prefs.getString("sound", DEFAULT_RING_STONE);
		Uri ringtoneUri = Uri.parse(strRingtone);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing or active call skips the sound and vibration block below.
		boolean isIdle = (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (isIdle) {
			Log.v("CALL_STATE_IDLE");
			// Vibration is added only in vibrate mode, but the ringtone is set whenever the phone
			// is idle, whatever the ringer mode.
			if (AudioManager.RINGER_MODE_VIBRATE == am.getRingerMode()) {
				mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
			mBuilder.setSound(ringtoneUri);
		}

		// This takes the text after the last dot and lowercases it, so "/sdcard/Photo.JPG" gives
		// "jpg". With no dot, lastIndexOf returns -1 and the whole path becomes the suffix.
		String suffix = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String mimeType = mime.getMimeTypeFromExtension(suffix);

		// add a share action
		Intent intentShare = new Intent(Intent.ACTION_SEND);
		intentShare.setType(mimeType);
		intentShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		// This reuses the content intent's request code. The differing action and target keep the
		// two PendingIntents distinct.
		PendingIntent pending = PendingIntent.getActivity(context, notifyCationId, intentShare, 0);
		mBuilder.addAction(R.drawable.ic_action_share,
				context.getString(R.string.notification_share_title), pending);

		// check image preview via BigPictureStyle
		Notification notification = null;
		// A null type from an unknown extension falls through to the plain notification without a
		// preview.
		if (mimeType != null && mimeType.startsWith("image")) {
			Bitmap bitmap = BitmapUtils.getBitmap(filePath, 400, 400);
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(
					mBuilder).bigPicture(bitmap);
			notification = bigPictureStyle.build();
		} else {
			notification = mBuilder.build();
		}

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The post-increment posts under the current id and then advances it, so the next download
		// gets its own notification instead of replacing this one.
		mNotificationManager.notify(notifyCationId++, notification);
	}
}
