/*
 * Hosts a web-based HTML editor page in a WebView, preloads it with HTML passed in the "html"
 * extra, and returns the edited HTML as the activity result under KEY_RESULT. onCreate sets up the
 * WebView, loads the editor URL built by RequestBuilder.buildLink, and registers a JavaScript
 * bridge named "Android". MyWebClient shows a progress dialog while a page loads and, when loading
 * finishes, passes the input to the page's set_content. Saving calls the page's get_content; on
 * KitKat and later its return value is read directly, and otherwise a result can only come back
 * through the bridge's getContent.
 */
package com.Miraria.GlobalGroupware;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.utils.OSSetting;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.io.File;
import java.util.Locale;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class HTMLEditorActivity extends AppCompatActivity implements
		OnClickListener {
	private static final String TAG = "HTMLEditorActivity";

	// Intent extra key that carries the edited HTML back to the caller.
	public static final String KEY_RESULT = "data";
	private static final String CHEAT_TEXT = "<br>";
	private ProgressDialog dialog;
	private WebView web;
	private String textHTML;
	boolean showDialog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// When no extras are present, textHTML stays null and onPageFinished skips set_content, so
		// the editor opens empty.
		if (getIntent().getExtras() != null) {
			textHTML = getIntent().getStringExtra("html");
		}

		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);

		// The WebView app cache lives in a "cache3" folder under the app cache directory. The
		// result of mkdir is ignored.
		File outputDir = new File(getCacheDir(), "cache3");
		if (!outputDir.exists()) {
			outputDir.mkdir();
		}

		web.getSettings().setAppCachePath(outputDir.getAbsolutePath());
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setAppCacheEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy even if it is stale. The dt value changes
		// every second, so the editor URL differs between launches.
		web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The editor height is a third of the screen height; for example, 1920 gives height=640.
		long curTime = System.currentTimeMillis() / 1000l;
		String url = RequestBuilder.buildLink(String.format(Locale.ENGLISH,
				"/ngw/app/editor.html?type=android&dt=%s&height=%d", curTime, OSSetting.getScreenHeight(this) / 3),
				this, false);
		web.loadUrl(url);
		// Page scripts reach getHTMLInterdace.getContent as window.Android.getContent.
		web.addJavascriptInterface(new getHTMLInterdace(), "Android");

		// Load progress is shown in the dialog text, for example "( 45  % )", whenever a dialog
		// exists.
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (dialog != null) {
					dialog.setMessage(getString(R.string.loading_text)
							+ " ( " + newProgress + "  % )");
				}
			}
		});

		web.setWebViewClient(new MyWebClient());
		setContentView(web);

	}

	// Bridge object exposed to page JavaScript. Its getContent runs on the WebView's own thread,
	// not the UI thread, and delivers the final HTML as the result before closing the activity.
	private class getHTMLInterdace {
		@JavascriptInterface
		public void getContent(String html) {
			// The editor returns a lone line break for empty content
			if (CHEAT_TEXT.equals(html)) {
				html = "";
			}
			Intent intent = new Intent();
			intent.putExtra(KEY_RESULT, html);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	public class MyWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start shows a new, non-cancelable dialog and replaces the field, so only
			// the latest dialog is dismissed later.
			dialog = ProgressDialog.show(HTMLEditorActivity.this, null, "");
			dialog.setCancelable(false);
			dialog.setIndeterminate(false);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Dismisses the loading dialog and shows the error description as a long toast.
			dialog.dismiss();
			Toast.makeText(HTMLEditorActivity.this, description,
					Toast.LENGTH_LONG).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Returning true keeps the WebView from following any navigation, so links clicked in the
		 * editor do nothing.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (dialog != null) {
				dialog.dismiss();
			}
			// Uri.encode percent-encodes the HTML, so no quote or backslash can end the JavaScript
			// string literal. The page receives the text encoded.
			if (textHTML != null) {
				// Before KitKat, JavaScript runs through a javascript: URL and its return value is
				// lost.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					web.loadUrl("javascript:set_content(\""
							+ Uri.encode(textHTML) + "\")");
				} else {
					// WARNING: only support in 4.4 or over version
					android.util.Log.v(TAG, "textHTML : " + textHTML);
					// The callback is empty because set_content's return value is not needed.
					web.evaluateJavascript("javascript:set_content(\""
							+ Uri.encode(textHTML) + "\")",
							new ValueCallback<String>() {

								@TargetApi(11)
								@Override
								public void onReceiveValue(String s) {

								}
							});
				}

			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.html_editor_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation behaves like Back, which finishes without setting a result, so the caller
		// sees RESULT_CANCELED.
		case android.R.id.home:
			android.util.Log.v(TAG, "android.R.id.home");
			onBackPressed();
			return true;

		case R.id.menuSave:
			// The return value of get_content is lost on this path, so a result can arrive only if
			// the page calls Android.getContent.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				web.loadUrl("javascript:get_content()");
			} else {
				// WARNING: only support in 4.4 or over version 
				web.evaluateJavascript("javascript:get_content()",
						new ValueCallback<String>() {

							@TargetApi(11)
							@Override
							public void onReceiveValue(String s) {
								android.util.Log.v(TAG, "text : " + s);
								Intent intent = new Intent();
								// The value comes JSON-encoded (a quoted string, or null).
								intent.putExtra(KEY_RESULT, new Gson().fromJson(s, String.class));
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						});
			}
			// Returns at once; the result is set and the activity finished later, inside the
			// callback.
			return true;
		default:
			break;
		}
		// Returns false for items this activity does not handle.
		return false;
	}

	@Override
	public void onClick(View v) {

	}
}
