/*
 * Opens the HTML string from the "data" extra in a WebView with built-in zoom, and exposes that
 * view to callers through getWebView.
 */
package com.Miraria.GlobalGroupware;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.Miraria.GlobalGroupware.utils.WebViewSupporter;

/**
 * Shows the HTML passed in the "data" extra in a full-screen WebView
 * (ActivityUtils.startHtmlView).
 */
public class HTMLViewActivity extends Activity {

	public static final String KEY_DATA = "data";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(WebViewSupporter.createClient());
		setContentView(webView);
		String html = getIntent().getStringExtra(KEY_DATA);
		// A missing extra loads an empty page. The null base URL and history URL leave relative
		// links in the HTML without a base.
		webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
	}

	public WebView getWebView() {
		return webView;
	}
}
