package com.Miraria.GlobalGroupware;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.base.BaseActivity;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.SliderFragment;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.home.views.MainScreenConfirmItemCustomize;
import com.Miraria.GlobalGroupware.home.views.MainScreenItemCustomize;
import com.Miraria.GlobalGroupware.listener.GlobalGroupwareTabBarListener;
import com.Miraria.GlobalGroupware.login.model.HomeItemModel;
import com.Miraria.GlobalGroupware.login.model.HomeModel;
import com.Miraria.GlobalGroupware.login.model.IconMap;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.Miraria.GlobalGroupware.utils.StorageHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;

/**
 * Home screen: one row per home item with its count (from the login reply, refreshed from the
 * server each time the screen shows), the bottom tab bar, the side slider and the capture menu.
 * A row, a slider entry or a tab opens its module through ActivityMap.
 */
public class GlobalGroupware extends BaseActivity implements SliderFragment.SliderFragmentDelegate,
		MainScreenItemCustomize.IMainScreenItemClickListener, IHttpManagerDelegate {

	private static final String TAG = "GlobalGroupware";
	public static final String TAB_KEY = "home";
	public static final String LINK_HOME_COUNT = "/gw/m.php?do=index_main&act=count";
	private static final int ID_HOME_COUNT = 1;
	private static final String TAG_SLIDER = "slider";

	private LinearLayout homeRows;
	private View sliderContainer;

	@Override
	protected String getTabKey() {
		return TAB_KEY;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppSetting.getInstance(this).isLogIn()) {
			ActivityUtils.launchLoginPage(this);
			return;
		}
		ViewGroup container = (ViewGroup) findViewById(R.id.flContainer);
		LayoutInflater.from(this).inflate(R.layout.home_layout, container, true);
		homeRows = (LinearLayout) findViewById(R.id.homeRows);
		sliderContainer = findViewById(R.id.sliderContainer);
		findViewById(R.id.btnSlider).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSlider();
			}
		});
		showHomeRows();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (homeRows != null && AppSetting.getInstance(this).isLogIn())
			requestHomeCount();
	}

	/* home rows */

	/**
	 * Count rows (MainScreenConfirmItemCustomize) for the items that have counts; the items of
	 * C.ABSENT_LIST, which have none, go two to a row (MainScreenItemCustomize).
	 */
	private void showHomeRows() {
		homeRows.removeAllViews();
		List<HomeItemModel> data = AppSetting.getInstance(this).getHomeData();
		if (data == null)
			return;
		IconMap iconMap = new IconMap();
		List<HomeItemModel> countItems = new ArrayList<HomeItemModel>();
		List<HomeItemModel> otherItems = new ArrayList<HomeItemModel>();
		for (HomeItemModel item : data) {
			if (!item.isShow())
				continue;
			if (C.getInstance().ABSENT_LIST.contains(item.getName()))
				otherItems.add(item);
			else
				countItems.add(item);
		}
		for (int i = 0; i < countItems.size(); i++) {
			HomeItemModel item = countItems.get(i);
			MainScreenConfirmItemCustomize row = new MainScreenConfirmItemCustomize(this, item, getIcon(iconMap, item.getName()));
			row.setItemClickListener(this);
			if (i == 0)
				row.setType(MainScreenConfirmItemCustomize.TYPE_HEADER);
			if (i == countItems.size() - 1 && otherItems.isEmpty())
				row.setType(MainScreenConfirmItemCustomize.TYPE_FOOTER);
			homeRows.addView(row);
		}
		for (int i = 0; i < otherItems.size(); i += 2) {
			HomeItemModel left = otherItems.get(i);
			HomeItemModel right = i + 1 < otherItems.size() ? otherItems.get(i + 1) : null;
			MainScreenItemCustomize row = new MainScreenItemCustomize(this, left.getTitle(), getIcon(iconMap, left.getName()),
					right != null ? right.getTitle() : null, right != null ? getIcon(iconMap, right.getName()) : 0);
			row.setKeyLeft(left.getName());
			if (right != null)
				row.setKeyRight(right.getName());
			row.setItemClickListener(this);
			if (i + 2 >= otherItems.size())
				row.setType(MainScreenItemCustomize.TYPE_FOOTER);
			homeRows.addView(row);
		}
	}

	private int getIcon(IconMap iconMap, String name) {
		int[] icons = iconMap.getIcon(name);
		return icons != null ? icons[0] : 0;
	}

	@Override
	public void onItemClickListener(View v, String key) {
		if (key != null)
			GlobalGroupwareTabBarListener.openMenu(this, key);
	}

	/* counts */

	private void requestHomeCount() {
		HttpPost post = RequestBuilder.build(LINK_HOME_COUNT, new ArrayList<NameValuePair>(), this);
		HttpItem httpItem = new HttpItem(post, ID_HOME_COUNT);
		httpItem.setDelegate(this);
		sendRequest(httpItem, false);
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem item, byte[] data) {
		HomeModel home = null;
		try {
			home = new Gson().fromJson(new String(data, "UTF-8"), HomeModel.class);
		} catch (Exception e) {
			Log.v(TAG, "count reply: " + e.getMessage());
		}
		final HomeModel result = home;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result != null && result.getData() != null && !isFinishing()) {
					AppSetting.getInstance(GlobalGroupware.this).setHomes(result);
					showHomeRows();
				}
			}
		});
	}

	@Override
	public void onHttpError(int id, IRequestItem item) {
		Log.v(TAG, "count request failed: " + id);
	}

	/* slider */

	private void toggleSlider() {
		Fragment slider = getSupportFragmentManager().findFragmentByTag(TAG_SLIDER);
		if (slider != null) {
			closeSlider();
		} else {
			sliderContainer.setVisibility(View.VISIBLE);
			getSupportFragmentManager().beginTransaction().add(R.id.sliderContainer, SliderFragment.createInstance(getTabKey()), TAG_SLIDER)
					.commitAllowingStateLoss();
		}
	}

	private void closeSlider() {
		Fragment slider = getSupportFragmentManager().findFragmentByTag(TAG_SLIDER);
		if (slider != null)
			getSupportFragmentManager().beginTransaction().remove(slider).commitAllowingStateLoss();
		sliderContainer.setVisibility(View.GONE);
	}

	@Override
	public void onMenuSelected(HomeItemModel model) {
		closeSlider();
	}

	/* screen capture */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.groupware_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Capture: asks a file name (yyyyMMdd_HHmmss.JPG) and saves the screen as JPEG in the default
	 * download directory.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menuCapture)
			return super.onOptionsItemSelected(item);
		final View root = findViewById(R.id.root);
		if (root == null)
			return false;
		StorageHelper.updateExternalStorageState();
		if (!StorageHelper.isExternalStorageWriteable()) {
			Toast.makeText(getApplicationContext(), R.string.download_sdcard_none, Toast.LENGTH_LONG).show();
			return false;
		}
		final LinearLayout linear = (LinearLayout) View.inflate(this, R.layout.inputfilename, null);
		((TextView) linear.findViewById(R.id.basepath)).setText(getResources().getString(R.string.basepath) + ": "
				+ StorageHelper.getDefaultDirectory(this));
		EditText input = (EditText) linear.findViewById(R.id.filename);
		Date date = new Date();
		String filename = new SimpleDateFormat("yyyyMMdd").format(date) + "_" + new SimpleDateFormat("HHmmss").format(date) + ".JPG";
		input.setText(filename);
		// the cursor goes before ".JPG", so typing keeps the extension
		input.setSelection(filename.length() - 4);
		new AlertDialog.Builder(this).setTitle(R.string.inputfilename).setView(linear)
				.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText input = (EditText) linear.findViewById(R.id.filename);
						File directory = new File(StorageHelper.getDefaultDirectory(GlobalGroupware.this));
						if (!directory.isDirectory()) {
							directory.mkdir();
						}
						String filenamewithpath = StorageHelper.getDefaultDirectory(GlobalGroupware.this) + input.getText();
						root.setDrawingCacheEnabled(true);
						Bitmap b = root.getDrawingCache();
						try {
							FileOutputStream fout = new FileOutputStream(filenamewithpath);
							b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
							fout.close();
							Toast.makeText(getApplicationContext(), R.string.capture_completed, Toast.LENGTH_LONG).show();
						} catch (IOException e) {
							e.printStackTrace();
						}
						root.setDrawingCacheEnabled(false);
					}
				}).setNegativeButton(R.string.app_cancel, null).show();
		return true;
	}
}
