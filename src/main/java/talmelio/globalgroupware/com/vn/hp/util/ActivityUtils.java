/*
 * Static helpers that launch camera, viewer, share and companion-app activities and manage a
 * temporary capture folder on external storage. startCapturePhoto records its capture file in the
 * shared outputFileUri, which clearCache later resolves and deletes; clearAllCache empties the
 * whole folder. startNote launches only when isPackageInstalled finds the package with a version
 * at least NOTE_VESION.
 */
package talmelio.globalgroupware.com.vn.hp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import talmelio.globalgroupware.com.vn.hp.R;

public class ActivityUtils {
	/**
	 * Shared by all callers and overwritten by each startCapturePhoto call, so clearCache deletes
	 * only the most recent capture.
	 */
	public static Uri outputFileUri;
	public static String NotePackageId = "com.Miraria.android.painting";
	public static String GroupwarePackageId = "com.Miraria.GlobalGroupware";
	public static String NOTE_VESION = "1.0.0.5";
	public static int NOTE_REQUEST = 113;

	public static void sendBroadcastLogin(Context context, String id) {
	}

	public static void startCapturePhoto(Activity activity,
			int RESULT_LOAD_CAPTURE_PHOTO) {
		Intent takePhotoIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		String tmp_photo_fullPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/tmp_clouddisk";
		File f = new File(tmp_photo_fullPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		tmp_photo_fullPath += "/" + System.currentTimeMillis() + ".jpg";

		f = new File(tmp_photo_fullPath);
		try {
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The camera activity writes into this URI through EXTRA_OUTPUT. Keeping it in the static
		// field is what lets clearCache find the file later.
		outputFileUri = Uri.fromFile(f);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		takePhotoIntent.putExtra("return-data", true);

		activity.startActivityForResult(takePhotoIntent,
				RESULT_LOAD_CAPTURE_PHOTO);
	}

	public static void startTakePhoto(Activity activity,
			int openTakePhotoShareFolder) {
	}

	public static void startCaptureVideo(Activity activity,
			int RESULT_LOAD_CAPTURE_VIDEO) {
		Intent captureVideoIntent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);
		activity.startActivityForResult(captureVideoIntent,
				RESULT_LOAD_CAPTURE_VIDEO);

	}

	public static void startTakeVideo(Activity activity,
			int openTakeVideoShareFolder) {
	}

	public static void startExecuteFile(Activity activity, String filePath) {
		Intent myIntent = new Intent();

		myIntent.setAction(Intent.ACTION_VIEW);

		File myFile = new File(filePath);
		String fileName = filePath;
		// The extension is the text after the last dot: "docs/Report.PDF" gives "PDF", which is
		// looked up as "pdf". A path with no dot makes lastDotPos -1, so the whole path is looked
		// up.
		int lastDotPos = fileName.lastIndexOf(".");
		String fileExtension = fileName.substring(lastDotPos + 1);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String type = mime.getMimeTypeFromExtension(fileExtension.toLowerCase());
		// An unknown extension, an unmapped type and no app to handle the intent all end in the
		// same short toast.
		if (type != null) {
			if (mime.hasMimeType(type)) {
				myIntent.setDataAndType(Uri.fromFile(myFile), type);
				try {
					activity.startActivityForResult(myIntent, 1);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity,
							R.string.download_open_file_error_message,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity,
						R.string.download_open_file_error_message,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(activity,
					R.string.download_open_file_error_message,
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void startEtc(Activity activity, int openEtcShareFolder) {
	}

	public static void clearCache(Context context) {
		try {
			// Any failure is caught and printed, such as outputFileUri still being null before the
			// first capture.
			String path = MyFileUtils.getRealPath(outputFileUri, context);
			File file = new File(path);
			if (file.exists())
				file.delete();

		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	public static void clearAllCache(Context context) {
		try {
			String tmp_photo_fullPath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/tmp_clouddisk";
			File f = new File(tmp_photo_fullPath);
			if (f.exists()) {
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public static void shareFile(Activity activity, File file) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(shareIntent);
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK because starting an activity from a non-Activity context
	 * requires it.
	 */
	public static void shareFile(Context context, File file) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(shareIntent);
	}

	public static void startNote(Activity activity) {
		if (isPackageInstalled(ActivityUtils.NotePackageId, activity)) {
			Intent noteIntent = new Intent("com.Miraria.note");
			Bundle bundle = new Bundle();
			bundle.putBoolean("formCloudDisk", true);
			noteIntent.putExtras(bundle);
			activity.startActivityForResult(noteIntent, ActivityUtils.NOTE_REQUEST);
		} else {
			// When the package is missing or too old, its store details page opens instead.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + ActivityUtils.NotePackageId));
			activity.startActivity(intent);

		}
	}

	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			String version = pm
					.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
					.versionName;
			// The package counts only when its version equals or is newer than NOTE_VESION; an
			// older one gives -1 and false.
			return compareVersion(version, NOTE_VESION) != -1 ? true : false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static int compareVersion(String version1, String version2) {

		String[] arr1 = version1.split("\\.");
		String[] arr2 = version2.split("\\.");

		int i = 0;

		while (i < arr1.length && i < arr2.length) {
			if (!arr1[i].equals(arr2[i])) {
				break;
			}
			i++;
		}

		if (i < arr1.length && i < arr2.length) {
			return Integer.signum(Integer.valueOf(arr1[i]).compareTo(
					Integer.valueOf(arr2[i])));
		} else {
			return Integer.signum(arr1.length - arr2.length);
		}
	}
}
