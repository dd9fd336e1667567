/*
 * Builds the home screen for a signed-in user and keeps its counts current. onCreate inflates the
 * home layout, draws one row per visible home item from the stored home data, and starts the live
 * count service. Each onResume posts a count request. A parsed reply is saved with setHomes and
 * the rows are rebuilt from it on the UI thread. A live count change also rebuilds the rows. The
 * slider button adds or removes a slider fragment, and whether that fragment is present is the
 * only open or closed state.
 */
package com.Miraria.GlobalGroupware;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.core.GroupwareActivity;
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
import com.dalvador.websocket.newcount.WebSocketService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;

/**
 * Home screen: one row per home item with its count (from the login reply, refreshed from the
 * server each time the screen shows) and the side slider; GroupwareActivity adds the title, the
 * bottom tab bar, shake, logout and the capture menu.
 * A row, a slider entry or a tab opens its module through ActivityMap.
 */
public class GlobalGroupware extends GroupwareActivity implements MainScreenItemCustomize.IMainScreenItemClickListener,
		IHttpManagerDelegate {

	private static final String TAG = "GlobalGroupware";
	public static final String TAB_KEY = "home";
	public static final String LINK_HOME_COUNT = "/gw/m.php?do=index_main&act=count";
	/**
	 * Request id given to the count HttpItem; the reply handlers receive it, but only the error
	 * log uses it.
	 */
	private static final int ID_HOME_COUNT = 1;
	/**
	 * The slider fragment is found by this tag, so toggleSlider and closeSlider need no field of
	 * their own.
	 */
	private static final String TAG_SLIDER = "slider";

	/**
	 * Stays null when onCreate returns early for a signed-out user, which is why onResume and the
	 * live count callback check it.
	 */
	private LinearLayout homeRows;
	private View sliderContainer;

	@Override
	protected String getTab() {
		return TAB_KEY;
	}

	@Override
	protected ViewGroup getMainView() {
		return (ViewGroup) findViewById(R.id.progressBarContainer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before the layout is inflated and the count service is started, so nothing below
		// runs for a signed-out user.
		if (!AppSetting.getInstance(this).isLogIn()) {
			ActivityUtils.launchLoginPage(this);
			return;
		}
		ViewGroup container = (ViewGroup) findViewById(R.id.contact_re_main);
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
		// the live unread counts of the tab bar and the home rows (started once; logout stops it)
		WebSocketService.startWebSocketService(this);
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
		// Every refresh rebuilds all rows from scratch, so the old ones must go first or the rows
		// would repeat.
		homeRows.removeAllViews();
		List<HomeItemModel> data = AppSetting.getInstance(this).getHomeData();
		// With no stored home data the screen stays empty.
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
		// Example: with three count items and no other items, row 0 is the header and row 2 the
		// footer. With one count item and no others, setType is called with the header type and
		// then with the footer type.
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
		// Example: five other items give the pairs (0,1), (2,3) and (4,null). At i=4, 4+2 >= 5, so
		// that last row gets the footer type. Its right half has a null title, icon 0 and no key.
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

	/** The live unread counts changed: the tab bar (GroupwareActivity) and the home rows show them. */
	@Override
	protected void onUpdateCountNumberWebSocket() {
		super.onUpdateCountNumberWebSocket();
		if (homeRows != null)
			showHomeRows();
	}

	private int getIcon(IconMap iconMap, String name) {
		int[] icons = iconMap.getIcon(name);
		// Takes the first icon of the item's entry, and 0 when the name has no entry.
		return icons != null ? icons[0] : 0;
	}

	@Override
	public void onItemClickListener(View v, String key) {
		// A null key opens nothing.
		if (key != null)
			GlobalGroupwareTabBarListener.openMenu(this, key);
	}

	/* counts */

	private void requestHomeCount() {
		// The count request carries no parameters; the server's reply has the same HomeModel shape
		// that setHomes stores.
		HttpPost post = RequestBuilder.build(LINK_HOME_COUNT, new ArrayList<NameValuePair>(), this);
		HttpItem httpItem = new HttpItem(post, ID_HOME_COUNT);
		httpItem.setDelegate(this);
		sendRequest(httpItem, false);
	}

	@Override
	public void onHttpCompleted(int id, IRequestItem item, byte[] data) {
		HomeModel home = null;
		try {
			// Parsing runs on the callback's thread. A bad reply or encoding error is logged and
			// leaves home null.
			home = new Gson().fromJson(new String(data, "UTF-8"), HomeModel.class);
		} catch (Exception e) {
			Log.v(TAG, "count reply: " + e.getMessage());
		}
		final HomeModel result = home;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The stored home data is replaced only by a reply that has data and only while
				// the activity is alive. setHomes must come before showHomeRows, because
				// showHomeRows reads the stored data.
				if (result != null && result.getData() != null && !isFinishing()) {
					AppSetting.getInstance(GlobalGroupware.this).setHomes(result);
					showHomeRows();
				}
			}
		});
	}

	@Override
	public void onHttpError(int id, IRequestItem item) {
		// On failure the rows keep the last stored counts.
		Log.v(TAG, "count request failed: " + id);
	}

	/* slider */

	private void toggleSlider() {
		Fragment slider = getSupportFragmentManager().findFragmentByTag(TAG_SLIDER);
		if (slider != null) {
			closeSlider();
		} else {
			sliderContainer.setVisibility(View.VISIBLE);
			// commitAllowingStateLoss lets the slider open or close even after the activity state
			// was saved.
			getSupportFragmentManager().beginTransaction().add(R.id.sliderContainer, SliderFragment.createInstance(getTab()), TAG_SLIDER)
					.commitAllowingStateLoss();
		}
	}

	private void closeSlider() {
		Fragment slider = getSupportFragmentManager().findFragmentByTag(TAG_SLIDER);
		if (slider != null)
			getSupportFragmentManager().beginTransaction().remove(slider).commitAllowingStateLoss();
		// The container is hidden even when no slider fragment was found.
		sliderContainer.setVisibility(View.GONE);
	}

	@Override
	public void onMenuSelected(HomeItemModel model) {
		// Picking an entry in the slider only closes the slider here.
		closeSlider();
	}
}
