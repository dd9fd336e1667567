/*
 * Singleton that reads and writes the refresh-interval setting as an integer preference under the
 * key "pref_time_refresh", and exposes a fixed table of five refresh values built once on first
 * use.
 */
package quang.groupwarewidget.model;

import android.content.Context;

import quang.groupwarewidget.storage.Pref;

public class SettingModel extends CoreModel<SettingModel>{

	private static final long serialVersionUID = 1L;
	private static SettingModel instance;
	private static long[] TIME_REFRESH_DATA;
	
	/**
	 * The same array is returned each time, so a caller writing into it changes the values every
	 * later caller sees.
	 */
	public static long[] getTimeRefreshData() {
		if (TIME_REFRESH_DATA == null) {
			TIME_REFRESH_DATA = new long[] {300 * 1000, 100 * 60 * 1000, 300 * 60 * 1000, 32000 * 1000, 1600 * 60 * 1000};
		}
		return TIME_REFRESH_DATA;
	}
	
	private SettingModel() {
		
	}
	
	public static SettingModel getInstance() {
		if (instance == null) {
			instance = new SettingModel();
		}
		return instance;
	}
	
	public void setTimeRefresh(Context ctx, int value) {
		Pref.setPreferren(ctx, "pref_time_refresh", value);
	}
	
	public int getTimeRefresh(Context ctx) {
		return Pref.getIntegerPreferren(ctx, "pref_time_refresh");
	}
	
	@Override
	public SettingModel copy() {
		return null;
	}

}
