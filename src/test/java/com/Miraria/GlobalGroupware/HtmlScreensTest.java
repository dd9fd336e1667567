/*
 * Checks two screens that show HTML in a WebView under Robolectric. HTMLViewActivity receives
 * markup through ActivityUtils.startHtmlView and loads it as text/html data. HTMLEditorActivity
 * loads the server's editor page, pushes its starting HTML in by JavaScript once the page
 * finishes, and returns the page's content as its result. The editor tests drive the WebView
 * through its shadow, calling the page-finished callback, the JavaScript interface and the
 * evaluate callback directly, because no page script runs.
 */
package com.Miraria.GlobalGroupware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.Miraria.GlobalGroupware.utils.ActivityUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIn;

/** Showing HTML full screen, and editing HTML in the server's editor page. */
@RunWith(RobolectricTestRunner.class)
public class HtmlScreensTest {
	private static final StandIn server = StandIn.start();

	@Test
	public void htmlViewShowsTheData() {
		// A bare Activity is the caller, and only the intent it starts is used.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtils.startHtmlView("<b>Hello</b>", caller);
		Intent started = shadowOf(caller).getNextStartedActivity();
		HTMLViewActivity view = Robolectric.buildActivity(HTMLViewActivity.class, started).setup().get();
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(view.getWebView()).getLastLoadDataWithBaseURL();
		assertEquals("<b>Hello</b>", data.data);
		assertEquals("text/html", data.mimeType);
	}

	@Test
	public void htmlEditorLoadsEditorAndReturnsData() throws Exception {
		SignedIn.alice();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HTMLEditorActivity.class).putExtra("html", "<p>a \"b\"</p>");
		ActivityController<HTMLEditorActivity> c = Robolectric.buildActivity(HTMLEditorActivity.class, in).setup();
		HTMLEditorActivity editor = c.get();
		// The editor's WebView is the first child of the content view.
		WebView web = (WebView) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL must be the server's editor.html with type=android and numeric dt and height.
		// The dots in the domain are escaped for the regex.
		assertTrue(url, url.matches("http://" + server.domain().replace(".", "\\.") + "/ngw/app/editor\\.html\\?type=android&dt=\\d+&height=\\d+"));
		// the page finished: the given HTML is put into the editor
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// The starting HTML is URL-encoded into the set_content call, with < as %3C, a space as
		// %20 and a quote as %22.
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:set_content(\"%3Cp%3Ea%20%22b%22"));
		// save asks the page, and the page hands its HTML back to "Android"
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
		assertEquals("javascript:get_content()", shadowOf(web).getLastEvaluatedJavascript());
		Object android = shadowOf(web).getJavascriptInterface("Android");
		// getContent may not be public, so reflection makes it callable. Invoking it acts as the
		// page's reply, after which the editor finishes with RESULT_OK and the HTML under
		// KEY_RESULT.
		Method getContent = android.getClass().getDeclaredMethod("getContent", String.class);
		getContent.setAccessible(true);
		getContent.invoke(android, "<p>edited</p>");
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertEquals("<p>edited</p>", shadowOf(editor).getResultIntent().getStringExtra(HTMLEditorActivity.KEY_RESULT));
	}

	/** Save hands back the page's value, which the WebView gives JSON-encoded, as plain HTML. */
	@Test
	public void htmlEditorReturnsTheScriptValueDecoded() throws Exception {
		SignedIn.alice();
		HTMLEditorActivity editor = Robolectric.buildActivity(HTMLEditorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HTMLEditorActivity.class)).setup().get();
		WebView web = (WebView) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"\\u003Cp>a \\\"b\\\"\\u003C/p>\"");
		assertEquals("<p>a \"b\"</p>", shadowOf(editor).getResultIntent().getStringExtra(HTMLEditorActivity.KEY_RESULT));
	}
}
