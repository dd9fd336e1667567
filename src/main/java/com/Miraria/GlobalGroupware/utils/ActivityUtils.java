/*
 * Builds and launches intents for this app's own screens and for outside apps: viewing and sharing
 * files, picking forms, contacts, dates and gallery media, capturing photos, video and audio,
 * signing, painting, cropping, and sending a logged-out user to login. The methods share one piece
 * of state, the static outPutFile path. generateFilePath creates that path and also saves it to
 * the private preferences "F" under "file", so getOutPutFilePath can reload it when the static
 * field is null. The photo-capture and audio-record launchers call generateFilePath first and only
 * then read outPutFile, so that order must be kept. Settings such as language, domain, user and
 * keys come from AppSetting.
 */
package com.Miraria.GlobalGroupware.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.HTMLEditorActivity;
import com.Miraria.GlobalGroupware.HTMLViewActivity;
import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.common.FormSelectionActivity;
import com.Miraria.GlobalGroupware.contact.ContactSelectionActivity;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.explorer.MultiFilesChooserActivity;
import com.Miraria.GlobalGroupware.explorer.utils.MimeTypes;
import com.Miraria.GlobalGroupware.gallery.GalleryMultiSelectActivity;
import com.Miraria.GlobalGroupware.login.LoginActivity;
import com.Miraria.android.painting.ActivityPainter;
import com.Miraria.android.signview.SignActivity;
import com.Miraria.picker.DatePickerActivity;
import com.recorderactivity.RecorderActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static class with minimum activity utility methods
 *
 */
public class ActivityUtils {

	/**
	 * Action used by startCloudDisk. The intent is also restricted to this app's package, so only
	 * a component declared in this app can receive it.
	 */
	public static final String CLOUDDISK_ACTION = "com.Miraria.clouddisk.getfile";

	// audio file format
	public static final String AUDIO_FILE_FORMAT = "mp3";

	/**
	 * Last path produced by generateFilePath, or the value reloaded from preferences by
	 * getOutPutFilePath.
	 */
	private static String outPutFile;
	public static final String MIME_TYPE_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	public static final String MIME_TYPE_XLSX2 = "application/vnd.ms-excel.sheet.macroenabled.12";
	public static final String MIME_TYPE_HWP = "application/haansofthwp";

	/**
	 * The MIME type is looked up from the file name in the mimetypes table. If there is no type,
	 * or no activity can handle the intent, emsg is shown as a toast. A wildcard type is wrapped
	 * in a chooser. The resultCode argument is actually used as the request code.
	 */
	public static void startExecuteFileActivity(Activity activity, File file, String filename, int resultCode, String emsg) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String mimetype = getMimeType(activity).getMimeType(filename);
		if (mimetype != null) {
			try {
				intent.setDataAndType(Uri.fromFile(file), mimetype);
				if (mimetype.equals("*/*")) {
					activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_action_title)), resultCode);
				} else {
					activity.startActivityForResult(intent, resultCode);
				}
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(activity, emsg, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, emsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the MimeTypes table from R.xml.mimetypes on every call, because nothing is cached
	 * here.
	 */
	public static MimeTypes getMimeType(Context context) {
		return com.Miraria.GlobalGroupware.explorer.utils.FileUtils.getMimeTypes(context, R.xml.mimetypes);
	}

	public static void startFormSelect(Activity activity, int code) {
		activity.startActivityForResult(new Intent(activity, FormSelectionActivity.class), code);
	}

	/**
	 * Fragment overload, so the result comes back to the fragment's onActivityResult instead of
	 * the activity's.
	 */
	public static void startFormSelect(Fragment fragment, int code) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), FormSelectionActivity.class), code);
	}

	/**
	 * A null or blank stored language leaves the configuration unchanged. Otherwise the value is
	 * lowercased, for example "EN" becomes locale "en", and applied to the application context's
	 * resources.
	 */
	public static final void setLanguage(Context ctx) {
		final AppSetting appsetting = AppSetting.getInstance(ctx);
		if (appsetting.getLang() != null && appsetting.getLang().trim().length() > 0) {
			Locale locale;
			locale = new Locale(appsetting.getLang().toLowerCase());
			Resources resources = ctx.getApplicationContext().getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			config.locale = locale;
			resources.updateConfiguration(config, metrics);
		}
	}

	/**
	 * addParams takes day, month, year, the reverse of this method's order. requestDate travels
	 * inside the intent, while the request code is always C.ID_DATE_PICKER.
	 */
	public static void startDate(Fragment fragment, int year, int month, int day, int requestDate) {
		Intent intent = new Intent(fragment.getActivity(), DatePickerActivity.class);
		DatePickerActivity.addParams(intent, day, month, year, requestDate, DatePickerActivity.FLAG_DATE);
		fragment.startActivityForResult(intent, C.ID_DATE_PICKER);
	}

	/**
	 * Opens a view intent for a URL built from the stored domain and key. FLAG_ACTIVITY_NO_HISTORY
	 * keeps the launched activity off the back stack.
	 */
	public static void startPC(Context ctx) {
		AppSetting setting = AppSetting.getInstance(ctx);
		String url = String.format("https://%s/mobile/login_app.php?mode=tunnel&type=pc&ver=1&hkey=%s", setting.getDomain(), setting.getHmailKey());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setData(Uri.parse(url));
		ctx.startActivity(intent);
	}

	/**
	 * The viewer receives the content under the extra "data".
	 */
	public static void startHtmlView(String data, Context ctx) {
		Intent intent = new Intent(ctx, HTMLViewActivity.class);
		intent.putExtra("data", data);
		ctx.startActivity(intent);
	}

	/**
	 * The editor receives the starting markup under the extra "html" and returns its result under
	 * the given request code.
	 */
	public static void startHtmlEditor(String html, Activity activity, int code) {
		Intent intent = new Intent(activity, HTMLEditorActivity.class);
		intent.putExtra("html", html);
		activity.startActivityForResult(intent, code);
	}

	/**
	 * Reads preferences only while the static field is null. If no path was ever saved, this
	 * returns "" and keeps returning it until generateFilePath runs.
	 */
	public static String getOutPutFilePath(Context context) {
		if (outPutFile == null) {
			SharedPreferences share = context.getSharedPreferences("F", Context.MODE_PRIVATE);
			outPutFile = share.getString("file", "");
		}

		return outPutFile;
	}

	/**
	 * commit writes synchronously, so the path is stored before the caller goes on to launch the
	 * capturing activity.
	 */
	public static void saveFilePath(Context context, String value) {
		SharedPreferences.Editor share = context.getSharedPreferences("F", Context.MODE_PRIVATE).edit();
		share.putString("file", value);
		share.commit();
	}

	/**
	 * Passes the stored domain, user id and password as extras to whatever activity in this app
	 * handles CLOUDDISK_ACTION.
	 */
	public static void startCloudDisk(Activity activity, int resultCode) {
		Intent intent = new Intent(CLOUDDISK_ACTION);
		intent.setPackage(activity.getPackageName());
		AppSetting setting = AppSetting.getInstance(activity);
		intent.putExtra("domain", setting.getDomain());
		intent.putExtra("username", setting.getUserId());
		intent.putExtra("pass", setting.getPassword());
		activity.startActivityForResult(intent, resultCode);
	}

	private static boolean hasAction(String action, Context context) {
		return new Intent(action).resolveActivity(context.getPackageManager()) != null;
	}

	private static int compareVersion(String versionA, String versionB) {
		String[] versionsA = versionA.split("\\.");
		String[] versionsB = versionB.split("\\.");
		int index = 0;
		while (index < versionsA.length && index < versionsB.length && versionsA[index].equals(versionsB[index])) {
			index++;
		}

		if (index < versionsA.length && index < versionsB.length) {
			int diff = Integer.valueOf(versionsA[index]).compareTo(Integer.valueOf(versionsB[index]));
			return Integer.signum(diff);
		}
		return Integer.signum(versionsA.length - versionsB.length);
	}

	/**
	 * singleMode2 is passed unchanged as "data1". The boolean overload below instead maps its flag
	 * to 3 or 2.
	 */
	public static void startContacts(Fragment fragment, int requestCode, int actionId, ArrayList<ContactTreeModelItem> arr, int singleMode2) {
		Intent i = new Intent(fragment.getActivity(), ContactSelectionActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		i.putExtra("cake", "c");
		i.putParcelableArrayListExtra("exist", arr);
		i.putExtra("data1", singleMode2);
		i.putExtra("data", actionId);
		fragment.startActivityForResult(i, requestCode);
	}

	public static void startContacts(Fragment fragment, int requestCode, int actionId, ArrayList<ContactTreeModelItem> arr, boolean single) {
		Intent i = new Intent(fragment.getActivity(), ContactSelectionActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		i.putExtra("cake", "c");
		i.putParcelableArrayListExtra("exist", arr);
		// 3: single selection, 2: multiple selection
		i.putExtra("data1", single ? 3 : 2);
		i.putExtra("data", actionId);
		fragment.startActivityForResult(i, requestCode);
	}

	/**
	 * Sends no "data1" extra, so the selection mode is left to the receiving activity.
	 */
	public static void startSelectContact(Activity atvity, int requestCode, int actionId, ArrayList<ContactTreeModelItem> arr) {
		Intent i = new Intent(atvity, ContactSelectionActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		i.putExtra("cake", "c");
		i.putParcelableArrayListExtra("exist", arr);
		i.putExtra("data", actionId);
		atvity.startActivityForResult(i, requestCode);
	}

	/**
	 * The image is decoded at inSampleSize 4 only to read its size. For example, a 4000x3000 file
	 * decodes at about 1000x750, so outputX and outputY ask for that quarter size. If decoding
	 * fails, no output size is sent.
	 */
	public static void startCropImage(String data, Activity activity, int requestCode) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;
		Bitmap bm = BitmapFactory.decodeFile(data, opts);
		// 1. Set crop action
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// 2. Set Uri and type image/*
		cropIntent.setDataAndType(Uri.fromFile(new File(data)), "image/*");
		if (bm != null) {
			cropIntent.putExtra("outputX", bm.getWidth());
			cropIntent.putExtra("outputY", bm.getHeight());
		}
		// 3. Set default crop 0:0 , height:weight
		cropIntent.putExtra("aspectX", 0);
		cropIntent.putExtra("aspectY", 0);

		cropIntent.putExtra("scale", true);

		cropIntent.putExtra("scaleUpIfNeeded", true);
		// generateFilePath creates a new temp jpg and records it in outPutFile, so the crop result
		// can later be found through getOutPutFilePath.
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(generateFilePath(activity, "jpg"))));
		activity.startActivityForResult(cropIntent, requestCode);
	}

	/**
	 * The temp directory is created first, so the painter gets an existing folder through "p".
	 * isReplaced is sent as "ir".
	 */
	public static void startWriteNote(Activity activity, boolean isReplaced, int requestCode) {
		Intent intent = new Intent(activity, ActivityPainter.class);
		File folder = new File(StorageHelper.getDefaultTempDirectory(activity));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		intent.putExtra("p", StorageHelper.getDefaultTempDirectory(activity));
		intent.putExtra("ir", isReplaced);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same setup as startWriteNote, but the flag goes under "key_is_sign" instead of "ir".
	 */
	public static void startWriteNoteSign(Fragment fragment, boolean isSign, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), ActivityPainter.class);
		File folder = new File(StorageHelper.getDefaultTempDirectory(fragment.getActivity()));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		intent.putExtra("p", StorageHelper.getDefaultTempDirectory(fragment.getActivity()));
		intent.putExtra("key_is_sign", isSign);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * The signature screen receives the temp directory, created here if missing, under "data".
	 */
	public static void startSign(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), SignActivity.class);
		File file = new File(StorageHelper.getDefaultTempDirectory(fragment.getActivity()));
		if (!file.exists()) {
			file.mkdirs();
		}
		intent.putExtra("data", StorageHelper.getDefaultTempDirectory(fragment.getActivity()));
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Activity overload of the fragment version above, with the same directory setup and extra.
	 */
	public static void startSign(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SignActivity.class);
		File file = new File(StorageHelper.getDefaultTempDirectory(activity));
		if (!file.exists()) {
			file.mkdirs();
		}
		intent.putExtra("data", StorageHelper.getDefaultTempDirectory(activity));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The name is the temp directory plus the current time in milliseconds plus the extension. For
	 * example, time 1700000000000 and "jpg" give dir + "1700000000000.jpg". If creating the file
	 * fails, the error is only printed, and the path is still stored and returned. Two calls in
	 * the same millisecond return the same path.
	 */
	public static String generateFilePath(Context ctx, String ext) {
		String filePath = StorageHelper.getDefaultTempDirectory(ctx) + String.valueOf(System.currentTimeMillis()) + "." + ext;
		File file = new File(filePath);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		outPutFile = filePath;
		saveFilePath(ctx, outPutFile);
		return outPutFile;
	}

	/**
	 * generateFilePath must run before outPutFile is read, because it sets the path the camera
	 * writes into.
	 */
	public static void startCapturePhoto(Fragment fragment, int requestCode) {
		Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		generateFilePath(fragment.getActivity(), "jpg");
		takePic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPutFile)));
		takePic.putExtra("return-data", true);
		fragment.startActivityForResult(takePic, requestCode);
	}

	/**
	 * Activity overload with the same call order: generate the path, then hand it to the camera as
	 * EXTRA_OUTPUT.
	 */
	public static void startCapturePhoto(Activity activity, int requestCode) {
		Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		generateFilePath(activity, "jpg");
		takePic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPutFile)));
		takePic.putExtra("return-data", true);
		activity.startActivityForResult(takePic, requestCode);
	}

	/**
	 * No EXTRA_OUTPUT is given, so the capturing app chooses where the video goes.
	 */
	public static void startCaptureVideo(Activity activity, int requestCode) {
		Intent takeVid = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		activity.startActivityForResult(takeVid, requestCode);
	}

	/**
	 * Targets the app's own gallery component by class while also setting ACTION_PICK and an image
	 * type.
	 */
	public static void startTakePhoto(Fragment fragment, int requestCode) {

		// Pick images from the gallery
		Intent iTakePic = new Intent(fragment.getActivity(), GalleryMultiSelectActivity.class);
		iTakePic.setAction(Intent.ACTION_PICK);
		iTakePic.setType("image/*");
		fragment.startActivityForResult(iTakePic, requestCode);
	}

	public static void startTakePhoto(Activity activity, int requestCode) {

		// Pick images from the gallery
		Intent iTakePic = new Intent(activity, GalleryMultiSelectActivity.class);
		iTakePic.setAction(Intent.ACTION_PICK);
		iTakePic.setType("image/*");
		activity.startActivityForResult(iTakePic, requestCode);
	}

	/**
	 * The recorder receives the freshly generated mp3 path as "data", and outPutFile holds the
	 * same path for reading the result later.
	 */
	public static void startRecordAudio(Activity activity, int requestCode) {
		Intent takePic = new Intent(activity, RecorderActivity.class);
		generateFilePath(activity, AUDIO_FILE_FORMAT);
		takePic.putExtra("data", outPutFile);
		activity.startActivityForResult(takePic, requestCode);
	}

	// Pick Multiple Files
	public static void startEtc(Activity activity, int requestCode) {
		Intent takeFile = new Intent(activity, MultiFilesChooserActivity.class);
		activity.startActivityForResult(takeFile, requestCode);
	}

	/**
	 * Same gallery component as startTakePhoto, but with a video type.
	 */
	public static void startTakeVideo(Activity activity, int requestCode) {
		// Pick videos from the gallery
		Intent iTakePic = new Intent(activity, GalleryMultiSelectActivity.class);
		iTakePic.setAction(Intent.ACTION_PICK);
		iTakePic.setType("video/*");
		activity.startActivityForResult(iTakePic, requestCode);
	}

	/**
	 * The MIME type comes from the file itself. An empty type does nothing at all, with no toast.
	 * The request code is always 1. If no viewer exists, a known type opens its store page
	 * together with an install hint, and any other type shows an error toast.
	 */
	public static void startExecuteFile(Activity activity, String strPath) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File file = new File(strPath);
		String strMimetype = com.Miraria.GlobalGroupware.explorer.utils.FileUtils.getMimeType(activity, file);
		Log.v("ActivityUtils", "MimeType : " + strMimetype);
		boolean bFile = !TextUtils.isEmpty(strMimetype);
		if (bFile) {
			try {
				intent.setDataAndType(Uri.fromFile(file), strMimetype);
				activity.startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				// If no applications match,
				// Toast it to the user.
				// See if there is a known application that this mime type can
				// be used with.

				final String strGroupId = getSpecialAppIds().get(strMimetype);
				if (strGroupId != null) {
					// If so, offer to install it.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=" + strGroupId));
					activity.startActivity(marketIntent);
					Toast.makeText(activity, R.string.install_hwp_file_viewer, Toast.LENGTH_LONG).show();
				} else {
					e.printStackTrace();
					Toast.makeText(activity, R.string.download_open_file_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	// Map for workable applications
	private static Map<String, String> getSpecialAppIds() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(MIME_TYPE_HWP, "com.infraware.office.link");
		map.put(MIME_TYPE_XLSX, "com.mobisystems.office");
		map.put(MIME_TYPE_XLSX2, "com.mobisystems.office");
		return map;
	}

	public static void shareFile(Activity activity, File file) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(share);
	}

	/**
	 * Does nothing if the user is logged in. Otherwise it opens LoginActivity and finishes the
	 * calling activity.
	 */
	public static void launchLoginPage(Activity activity) {

		AppSetting appSetting = AppSetting.getInstance(activity);
		if (!appSetting.isLogIn()) {

			// start login page
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}

		
	}

}
