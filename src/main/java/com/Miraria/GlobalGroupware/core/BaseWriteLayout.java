package com.Miraria.GlobalGroupware.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.model.CloudAttachment;
import com.Miraria.GlobalGroupware.model.ExistAttachment;
import com.Miraria.GlobalGroupware.model.IWriteAttachment;
import com.Miraria.GlobalGroupware.model.WriteAudioAttachment;
import com.Miraria.GlobalGroupware.model.WriteModel;
import com.Miraria.GlobalGroupware.utils.OSSetting;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * View-based base for the older write screens (board, mail, todo): an HTML editor in a WebView and
 * an attachment list. It is the view twin of base.BaseWriteFragment. The host finds it by the id
 * C.ID_WRITE_LAYOUT (1004), which subclasses set.
 */
public abstract class BaseWriteLayout extends FrameLayout {

	/**
	 * Parent of the delegates the hosting activity implements for each write screen.
	 */
	public interface WriteDelegate {
	}

	private IHtmlEditor htmlEditor;
	private WebView webView;

	public BaseWriteLayout(Context context) {
		super(context);
		setId(C.ID_WRITE_LAYOUT);
	}

	/**
	 * True while a note drawing is shown.
	 */
	public abstract boolean noteExist();

	public abstract WriteModel getModel();

	/**
	 * The list the attachment rows go into.
	 */
	protected abstract ViewGroup getAttachView();

	/**
	 * Shows the attachment count.
	 */
	protected abstract void updateAttachInfo();

	/**
	 * Receives the HTML fetched by getHtmlContent.
	 */
	public void setHtmlEditor(IHtmlEditor htmlEditor) {
		this.htmlEditor = htmlEditor;
	}

	/**
	 * The model HTML is replaced and pushed into the editor page again.
	 */
	public void setContent(String content) {
		getModel().setHtml(content);
		loadWebView();
	}

	/**
	 * Rebuilds the rows from the model. Note attachments (type 2) get no row.
	 */
	protected void refreshAttachment() {
		if (getModel() == null || getModel().getAttachments() == null) {
			return;
		}
		getAttachView().removeAllViews();
		for (IWriteAttachment attachment : new ArrayList<IWriteAttachment>(getModel().getAttachments())) {
			addAttachmentRow(attachment);
		}
		updateAttachInfo();
	}

	private void addAttachmentRow(final IWriteAttachment attachment) {
		if (attachment == null || attachment.type() == IWriteAttachment.TYPE_NOTE) {
			return;
		}
		final ViewGroup lnAttachment = getAttachView();
		final View item = LayoutInflater.from(getContext()).inflate(R.layout.attachment_item, null);
		((TextView) item.findViewById(R.id.attachment_name)).setText(attachment.getName());
		ImageView iv = (ImageView) item.findViewById(R.id.ivCloudDisk);
		if (attachment instanceof CloudAttachment) {
			iv.setVisibility(View.VISIBLE);
		} else if (attachment instanceof ExistAttachment) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.ic_mail_attach);
		} else if (attachment instanceof WriteAudioAttachment) {
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.audio_attachment_icon);
		}
		// A divider goes before every row but the first; delete removes it with its row.
		final View line = new View(getContext());
		if (lnAttachment.getChildCount() > 0) {
			line.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(Color.BLACK);
			lnAttachment.addView(line);
		}
		item.findViewById(R.id.attachment_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getModel().getAttachments().remove(attachment);
				lnAttachment.removeView(line);
				lnAttachment.removeView(item);
				updateAttachInfo();
			}
		});
		lnAttachment.addView(item);
	}

	/**
	 * Does nothing before setWebView. dt makes each URL unique; height is a third of the screen.
	 */
	private void loadWebView() {
		if (webView == null) return;
		final long now = System.currentTimeMillis() / 1000;
		String link = String.format(Locale.ENGLISH, "/ngw/app/editor.html?type=android&dt=%s&height=%d", now, OSSetting.getScreenHeight(getContext()) / 3);
		webView.loadUrl(RequestBuilder.buildLink(link, getContext(), false));
	}

	@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
	protected void setWebView(final WebView myEd, final ScrollView scrollView) {
		this.webView = myEd;
		loadWebView();
		myEd.getSettings().setJavaScriptEnabled(true);
		myEd.getSettings().setSupportZoom(true);
		myEd.getSettings().setAllowFileAccess(true);
		// The page reaches getContent as "Android".
		myEd.addJavascriptInterface(new GettingHTMLInterface(), "Android");
		myEd.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		myEd.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Uri.encode keeps quotes in the HTML from ending the JavaScript string early.
				webView.loadUrl("javascript:set_content(\"" + Uri.encode(getModel().getHtml()) + "\")");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		// Inside a ScrollView the editor keeps the gesture and scrolls itself.
		myEd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (scrollView != null) {
					scrollView.requestDisallowInterceptTouchEvent(true);
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * In text mode the editor gets null at once; otherwise the page hands its HTML to getContent.
	 */
	protected void getHtmlContent() {
		if (getModel() != null && getModel().getMode() == R.id.rbText && htmlEditor != null) {
			onHtml(null);
			return;
		}
		webView.loadUrl("javascript:get_content()");
	}

	public class GettingHTMLInterface {

		@JavascriptInterface
		public void getContent(String html) {
			onHtml(html);
		}
	}

	private void onHtml(String html) {
		getModel().setHtml(html);
		if (htmlEditor != null) {
			htmlEditor.onGotHtml(html);
		}
	}
}
