package com.Miraria.GlobalGroupware.asset_management;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.Screens;
import com.Miraria.GlobalGroupware.SignedIn;

import java.util.concurrent.Callable;

import standin.StandIn;

/** What the asset tests do on the screens: open the module, a menu or folder of its tree, a fragment by tag. */
final class Assets {
	static final StandIn server = SignedIn.server;

	private Assets() {
	}

	/** Signs in as alice and opens the asset module from the home screen, its tree loaded. */
	static AssetManagementActivity open() throws Exception {
		final AssetManagementActivity screen = SignedIn.open("asset");
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tree(screen).getCount() > 3;
			}
		});
		return screen;
	}

	static ListView tree(AssetManagementActivity screen) {
		return (ListView) screen.findViewById(R.id.lvTreeAssetManagement);
	}

	/** Opens the module and taps a row of its tree (a menu or a folder), waiting for the screen it opens. */
	static AssetManagementActivity open(String row) throws Exception {
		AssetManagementActivity screen = open();
		Screens.clickRow(tree(screen), row);
		SignedIn.idle(300);
		return screen;
	}

	/**
	 * Opens a category of Management (the path's last row, its parents expanded first) and its asset
	 * list, once it shows this asset.
	 */
	static ListView folder(AssetManagementActivity screen, String asset, String... path) throws Exception {
		expand(tree(screen), "Management");
		for (int i = 0; i < path.length - 1; i++)
			expand(tree(screen), path[i]);
		Screens.clickRow(tree(screen), path[path.length - 1]);
		ListView list = (ListView) fragment(screen, "TAG_LIST_FRAGMENT").getView().findViewById(R.id.lv_asset_list);
		Screens.waitForRow(list, asset);
		return list;
	}

	/** Opens an asset of a category's list: its view, loaded. */
	static android.view.View view(AssetManagementActivity screen, String asset, String... path) throws Exception {
		Screens.clickRow(folder(screen, asset, path), asset);
		final android.view.View view = fragment(screen, "tag_view_fragment").getView();
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.text(view, R.id.tv_id).length() > 0;
			}
		});
		return view;
	}

	/** Opens a settings screen from the tree's Setting group. */
	static AssetManagementActivity setting(String row) throws Exception {
		AssetManagementActivity screen = open();
		expand(tree(screen), "Setting");
		Screens.clickRow(tree(screen), row);
		SignedIn.idle(300);
		return screen;
	}

	/** The text of the latest notice toast (the screens' own toast layout). */
	static String notice() {
		return Screens.text(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), R.id.tv_toast_message);
	}

	/** Answers the confirmation dialog in front. */
	static void confirm() throws Exception {
		SignedIn.idle(200);
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		SignedIn.idle(300);
	}

	/** The shown row of a list that has a TextView with this text. */
	static android.view.View row(ListView list, String text) throws Exception {
		Screens.waitForRow(list, text);
		for (int i = 0; i < list.getChildCount(); i++) {
			android.view.View row = list.getChildAt(i);
			android.view.View title = row.findViewById(R.id.tv_title);
			title = title != null ? title : row.findViewById(R.id.tv_name);
			if (title instanceof android.widget.TextView && text.equals(((android.widget.TextView) title).getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the expand arrow of a tree row and waits for the rows it opens. */
	static void expand(ListView tree, String text) throws Exception {
		row(tree, text).findViewById(R.id.frame_arrow).performClick();
		SignedIn.idle(300);
	}

	/** The fragment under a tag, once it is added and has its view. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(final AssetManagementActivity screen, final String tag) throws Exception {
		SignedIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
				return f != null && f.getView() != null;
			}
		});
		T f = (T) screen.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return f;
	}

	/** The stored item of a module whose member has this value. */
	static com.google.gson.JsonObject stored(String module, String member, String value) {
		for (com.google.gson.JsonObject o : server.items(module)) {
			if (o.has(member) && value.equals(o.get(member).getAsString()))
				return o;
		}
		return null;
	}

	/** The stored item of a module with this name. */
	static com.google.gson.JsonObject stored(String module, String name) {
		for (com.google.gson.JsonObject o : server.items(module)) {
			if (o.has("name") && name.equals(o.get("name").getAsString()))
				return o;
		}
		return null;
	}
}
