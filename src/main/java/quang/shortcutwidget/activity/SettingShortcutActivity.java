/*
 * Lets a logged-in user pick one groupware menu entry and add it to the home screen as a shortcut.
 * The list comes from GroupwareProvider and init rebuilds it on every resume. init also shows
 * either the list with the Accept button or a not-logged-in panel. The adapter holds the selected
 * position, -1 for none, and Accept turns the selected MenuModel into a launcher INSTALL_SHORTCUT
 * broadcast and moves the task to the back.
 */
package quang.shortcutwidget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;

import quang.groupwarewidget.contentprovider.GroupwareProvider;
import quang.groupwarewidget.model.MenuModel;
import quang.pushnotification.util.NotificationUtil;
import quang.shortcutwidget.adapter.ShortcutAdapter;
import quang.shortcutwidget.model.ListShortcutModel;

public class SettingShortcutActivity extends AppCompatActivity {
	ShortcutAdapter shortcutAdapter;

	private Button btnAccept;
	private Button btnCancel;
	private Button btnNotLogin;
	private RelativeLayout layoutNotLogin;

	ListShortcutModel listShortcut;
	// List View
	private ListView lvShortcut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_shortcut_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running init here rather than in onCreate refreshes the login state and the list each
		// time the screen returns, for example after the user logs in from the not-logged-in
		// button.
		init();
	}

	// init view
	private void init() {
		btnAccept = (Button) findViewById(R.id.btnAccept);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		lvShortcut = (ListView) findViewById(R.id.lvShortcut);
		
		layoutNotLogin = (RelativeLayout)findViewById(R.id.layoutNotLogin);
		
		btnNotLogin = (Button)findViewById(R.id.btnNotLogin);

		// When logged out, the list and Accept are hidden, so doAccept cannot be clicked while the
		// list is gone.
		if (AppSetting.getInstance(this).isLogIn()) {
			lvShortcut.setVisibility(View.VISIBLE);
			layoutNotLogin.setVisibility(View.GONE);
			btnAccept.setVisibility(View.VISIBLE);
		} else {
			lvShortcut.setVisibility(View.GONE);
			layoutNotLogin.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
		}

		// get all menu show
		listShortcut = GroupwareProvider.getListShortcutFromContent(this);
		shortcutAdapter = new ShortcutAdapter(this, listShortcut);

		// -1 marks no selection; each resume starts without one because the adapter is rebuilt.
		shortcutAdapter.setCurrentIndex(-1);

		lvShortcut.setAdapter(shortcutAdapter);

		lvShortcut.setOnItemClickListener(listItemClick);

		btnAccept.setOnClickListener(btnClick);
		btnCancel.setOnClickListener(btnClick);
		btnNotLogin.setOnClickListener(btnClick);
	}

	// click on an item selects it
	AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			processSelectUI(position);
		}
	};

	// event click button
	View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnAccept:
				doAccept();

				break;

			case R.id.btnCancel:
				// moveTaskToBack(true) sends the whole task behind the others, so the home screen
				// comes back instead of an earlier screen of this task.
				moveTaskToBack(true);
				SettingShortcutActivity.this.finish();
				break;

			case R.id.btnNotLogin:
				// Launches the app whose package name is held in R.string.groupware_application so
				// the user can log in; onResume reloads this screen on return.
				Intent launchIntent = getPackageManager()
						.getLaunchIntentForPackage(
								getResources().getString(
										R.string.groupware_application));
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
				break;

			default:
				break;
			}
		}
	};

	private void doAccept() {
		// With index -1 a toast asks for a choice and the screen stays open.
		if (shortcutAdapter.getCurrentIndex() == -1) {
			Toast.makeText(this, getString(R.string.choose_item),
					Toast.LENGTH_SHORT).show();
		} else {

			// The adapter position indexes listShortcut directly: tapping the third row stores 2
			// and installs item 2.
			createShortcutIcon(listShortcut.getItem(shortcutAdapter
					.getCurrentIndex()));
			moveTaskToBack(true);
			SettingShortcutActivity.this.finish();
		}
	};

	private void processSelectUI(int position) {
		// The selection lives in the adapter; notifyDataSetChanged makes the rows redraw with the
		// new index.
		shortcutAdapter.setCurrentIndex(position);
		shortcutAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the launcher's INSTALL_SHORTCUT broadcast. The target class comes from
	 * NotificationUtil.activityChooser, and the label and icon come from the model. No result
	 * comes back to this activity.
	 */
	private void createShortcutIcon(MenuModel model) {

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(this,
				NotificationUtil.activityChooser(model).getName());
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, model.getMenuLabel());
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), model.getImgResource());
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(intent);
	}
}
