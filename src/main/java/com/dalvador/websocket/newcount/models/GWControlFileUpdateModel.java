package com.dalvador.websocket.newcount.models;

import android.content.Context;
import android.util.Log;

import com.dalvador.websocket.newcount.util.FileUtil;
import com.google.gson.Gson;

import java.io.File;

/**
 * Keeps the latest count message in a file in the app's files dir, so every screen (and the
 * SKFileObserver watching that file) sees the same numbers. loadFromFile() refreshes the copy in
 * memory; getSocketResponseModel() is null until a count was stored.
 */
public class GWControlFileUpdateModel {

	private static final String TAG = "GWControlFileUpdateModel";
	private static final String FILE_NAME = "gw_socket_count.json";

	private static GWControlFileUpdateModel instance;

	private final File file;
	private GWSocketResponseModel socketResponseModel;

	public static synchronized GWControlFileUpdateModel getInstance(Context context) {
		if (instance == null) {
			instance = new GWControlFileUpdateModel(context.getApplicationContext());
		}
		return instance;
	}

	private GWControlFileUpdateModel(Context context) {
		file = new File(context.getFilesDir(), FILE_NAME);
	}

	public String getFilePath() {
		return file.getAbsolutePath();
	}

	public synchronized void loadFromFile() {
		if (!file.exists()) {
			socketResponseModel = null;
			return;
		}
		byte[] data = FileUtil.readFile(file);
		if (data == null) {
			return;
		}
		try {
			socketResponseModel = new Gson().fromJson(new String(data, "UTF-8"), GWSocketResponseModel.class);
		} catch (Exception e) {
			Log.v(TAG, "bad count file: " + e.getMessage());
		}
	}

	/**
	 * Keeps a count message as the latest counts: written to the count file (which the screens'
	 * observers see) and read back.
	 */
	public synchronized void save(String json) {
		try {
			FileUtil.writeFile(file, json.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.v(TAG, "count file not written: " + e.getMessage());
		}
		loadFromFile();
	}

	/**
	 * Forgets the counts, e.g. when the user logs out.
	 */
	public synchronized void clear() {
		socketResponseModel = null;
		FileUtil.deleteFile(file);
	}

	public GWSocketResponseModel getSocketResponseModel() {
		return socketResponseModel;
	}
}
