/*
 * Callback that reports the activity, the downloaded file's path and whether an error occurred.
 */
package com.Miraria.GlobalGroupware.views;

import android.app.Activity;

public interface OnDownloadFinished {
	public void onDownloadFinished(Activity activity, String pathDownloaded, boolean error);
}
