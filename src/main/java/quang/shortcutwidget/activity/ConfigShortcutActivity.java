/*
 * Acts as the widget configuration entry point. It reads the app widget id from the launching
 * intent, reports RESULT_CANCELED with that id and finishes. It then hands the id to
 * SettingShortcutActivity in a new task, where the shortcut is picked.
 */
package quang.shortcutwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ConfigShortcutActivity extends AppCompatActivity {
	protected int widgetID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		widgetID = 0;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			// A missing id extra yields INVALID_APPWIDGET_ID, which is 0, so the check below
			// treats it the same as no extras.
			widgetID = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (widgetID == 0) {
			finish();
		}
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		setResult(RESULT_CANCELED, resultValue);
		finish();
		
        Intent settingSort = new Intent(this, SettingShortcutActivity.class);
        settingSort.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        settingSort.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(settingSort);
	}
	
}
