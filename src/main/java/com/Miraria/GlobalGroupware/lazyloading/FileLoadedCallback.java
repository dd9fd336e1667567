/*
 * Lets FileLoader signal a download start, hand back a loaded file's path, and reach the UI
 * thread.
 */
package com.Miraria.GlobalGroupware.lazyloading;

import android.app.Activity;

public interface FileLoadedCallback {
	public void onFileLoaded(String key, final String path);
	public void startToLoad();
	public Activity getActivity();
}
