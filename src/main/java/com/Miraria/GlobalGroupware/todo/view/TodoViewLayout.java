package com.Miraria.GlobalGroupware.todo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.todo.model.TodoViewAttachment;
import com.Miraria.GlobalGroupware.todo.model.TodoViewHeader;
import com.Miraria.GlobalGroupware.todo.model.TodoViewMemo;
import com.Miraria.GlobalGroupware.todo.model.TodoViewModel;
import com.Miraria.GlobalGroupware.todo.model.TodoViewReader;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.Iterator;
import java.util.List;

public class TodoViewLayout extends LinearLayout implements View.OnClickListener {

	private static final String		TAG				= "TodoViewLayout";
	private TextView				tvToLabel, tvCreator, tvSubject, tvDueDate, tvDateText, tvProgress, tvTo;
	private LinearLayout			lnTo, lnComment;
	private ListView				lvAttachment;
	private WebView					webview;
	private LayoutInflater			mflayter;
	private TodoViewDelegate		delegate;
	private TextView				tvAttachInfo;
	private View					tvCommentLabel, buttonsPart, expandPart;
	/**
	 * Passed to the body's getContent both in setData and in the detail click, so the full-screen
	 * view renders the same content as the inline WebView.
	 */
	private String					cn;
	/**
	 * Taken from the constructor's Context, and used both by the main attachment adapter and by
	 * the per-target attachment rows built in setCommentAttachment.
	 */
	private ListAttachmentAdapter.ListAttachmentDelegate	attachmentDelegate;
	private TodoViewModel			model;

	public interface TodoViewDelegate {
		public void onCompleteProgress(TodoViewModel todoViewModel);

		public void onCommentEditClicked(View view, TodoViewMemo todoViewMemo);
	}

	public TodoViewLayout(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The cast throws ClassCastException unless the hosting Context implements
		// ListAttachmentDelegate, so this layout can only be built from such a host.
		attachmentDelegate = (ListAttachmentAdapter.ListAttachmentDelegate) context;
		mflayter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout's children children of this view,
		// which is why the findViewById calls below find them.
		mflayter.inflate(R.layout.todo_view_layout, this, true);

		lnComment = (LinearLayout) findViewById(R.id.lnComment);
		lnTo = (LinearLayout) findViewById(R.id.lnTo);
		tvToLabel = (TextView) findViewById(R.id.tvToLabel);
		tvCreator = (TextView) findViewById(R.id.tvCreator);
		tvDateText = (TextView) findViewById(R.id.tvDateText);
		tvSubject = (TextView) findViewById(R.id.tvSubject);
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(WebViewSupporter.createClient());
		tvCommentLabel = findViewById(R.id.tvCommentLabel);
		tvDueDate = (TextView) findViewById(R.id.tvDueDate);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		tvTo = (TextView) findViewById(R.id.tvTo);

		expandPart = findViewById(R.id.expandPart);
		lvAttachment = (ListView) findViewById(R.id.lvAttachment);
		buttonsPart = findViewById(R.id.buttonsPart);
		tvAttachInfo = (TextView) findViewById(R.id.tvAttachInfor);
		findViewById(R.id.btExpandAttachment).setOnClickListener(this);
		findViewById(R.id.btExpand).setOnClickListener(this);
		findViewById(R.id.ivDetail).setOnClickListener(this);
	}

	public void setData(TodoViewModel model, String cn, TargetViewAdapter.TargetViewDelegate delegate, String key) {
		this.model = model;
		this.cn = cn;
		TodoViewHeader headers = model.getHeaders();
		if (headers != null) {
			setSubject(headers.getSubject());
			// Plain string concatenation, so a missing date shows as the text "null" on that side
			// of the " ~ ".
			setDueDate(headers.getStartdate() + " ~ " + headers.getTermdate());
			setProgress(headers.getEndmsg(), key);
			setDate(headers.getRegdate());
			setCreator(headers.getWriter());
			setCc(headers.getReader());
		}
		String domain = AppSetting.getInstance(getContext()).getDomain();
		setContent(model.getBody().getContent(domain, cn));
		setTarget(model.getTargetdata(), delegate);
		setAttachment(headers != null ? headers.getFiledata() : null);
		setMemos(model.getMemodata());
	}

	/**
	 * Skips inflation and view lookup, so only the single-argument constructor prepares the child
	 * views that setData uses.
	 */
	public TodoViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setSubject(String subject) {
		tvSubject.setText(subject);
	}

	private void setCreator(String creator) {
		tvCreator.setText(creator);
	}

	private void setDate(String date) {
		tvDateText.setText(date);
	}

	private void setContent(String content) {
		TextAppFormater.setTextForWebView(webview, content);
	}

	private void setDueDate(String duedate) {
		tvDueDate.setText(duedate);
	}

	private void setProgress(String progress, String key) {

		// The constant-first equals also handles a null progress. Progress is tappable only for
		// the writer of an unfinished item. Otherwise the listener is cleared so the view does not
		// keep an earlier handler.
		if (!"Completed".equals(progress) && model.getAttributes().getIswriter()) {
			tvProgress.setTextColor(Color.BLUE);
			tvProgress.setOnClickListener(this);
		} else {
			tvProgress.setTextColor(Color.BLACK);
			tvProgress.setOnClickListener(null);
		}
		tvProgress.setText(progress);
	}

	private void setCc(List<TodoViewReader> cc) {
		if (cc != null && cc.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (TodoViewReader ccData : cc) {
				// Each reader becomes dept/user with the position appended with no separator, then
				// ", ". Null parts become empty, and a position equal to the text "null" is
				// dropped. For example, dept D, user U, position P gives "D/UP, ".
				sb.append((null != ccData.getDeptname() ? ccData.getDeptname() : "") + "/"
						+ (null != ccData.getUsername() ? ccData.getUsername() : "")
						+ ((null != ccData.getPosname() && !"null".equals(ccData.getPosname())) ? ccData.getPosname(): "") + ", ");
			}
			// At least one entry was appended, so the buffer ends with ", " and removing its last
			// two characters is always in range.
			if (sb.length() > 0)
				sb.delete(sb.length() - 2, sb.length());
			tvTo.setText(sb.toString());
		}
	}

	private void setAttachment(List<TodoViewAttachment> attachment) {
		if (attachment != null && attachment.size() > 0) {
			ListAttachmentAdapter attachAdapter;
			// The bar is only ever switched on here; with no attachments it keeps the visibility
			// set in the layout.
			buttonsPart.setVisibility(View.VISIBLE);
			attachAdapter = new ListAttachmentAdapter<TodoViewAttachment>(getContext(), 0, attachment);
			lvAttachment.setAdapter(attachAdapter);
			attachAdapter.setDelegate(attachmentDelegate);
			// The count is shown in parentheses, so three files give "(3)".
			String txtAttachInfo= "(" + attachment.size() + ")";
			tvAttachInfo.setText(txtAttachInfo);
		}
	}

	private void setTarget(List<TodoViewTargetData> todoViewTargetData, TargetViewAdapter.TargetViewDelegate delegate) {
		if (todoViewTargetData != null && todoViewTargetData.size() > 0) {
			// The adapter only builds rows. Each row is added straight to lnTo, so every target is
			// shown without a ListView.
			TargetViewAdapter adapter = new TargetViewAdapter(getContext(), -1, todoViewTargetData);

			adapter.setDelegate(delegate);
			int i = 0;
			for (TodoViewTargetData data : todoViewTargetData) {
				lnTo.addView(adapter.getView(i++, null, null));
				// A target's files are inserted right after its own row, so they appear under that
				// target.
				if (data.getFiledata() != null && data.getFiledata().size() > 0)
					setCommentAttachment(data.getFiledata());

			}
			tvToLabel.setVisibility(View.VISIBLE);
		} else
			tvToLabel.setVisibility(View.GONE);
	}

	private void setCommentAttachment(List<TodoViewAttachment> list) {
		if (list != null && list.size() > 0) {
			for (TodoViewAttachment attch : list) {
				// Inflated with no parent and tagged with its attachment, so onClick can recover
				// the attachment from the tapped button's parent.
				View child = mflayter.inflate(R.layout.mail_attachment_item, null);
				TextView attachment = (TextView) child.findViewById(R.id.tvFileName);
				child.setTag(attch);
				attachment.setText(attch.getFilename());
				child.findViewById(R.id.ivView).setOnClickListener(this);
				child.findViewById(R.id.ivSave).setOnClickListener(this);
				View cloudView = child.findViewById(R.id.ivCloudDisk);
				cloudView.setOnClickListener(this);
				cloudView.setVisibility(View.VISIBLE);
				lnTo.addView(child);
			}
		}

	}

	private void setMemos(List<TodoViewMemo> memos) {
		// Unlike targets, comments replace whatever was shown before, also when none are left.
		lnComment.removeAllViews();
		if (memos != null && memos.size() > 0) {
			Iterator<TodoViewMemo> iterator = memos.iterator();
			// The label is joined directly before each comment's regdate with no space added.
			String dateModifyText = getResources().getString(R.string.date_modified_label);
			while (iterator.hasNext()) {
				final TodoViewMemo memodataObject = iterator.next();
				View child = mflayter.inflate(R.layout.todo_comment_view_item, null);
				TextView tvWriter = (TextView) child.findViewById(R.id.tvWriter);
				TextView tvDate = (TextView) child.findViewById(R.id.tvDate);
				TextView tvMemo = (TextView) child.findViewById(R.id.tvMemo);
				View tvEdit = child.findViewById(R.id.ivEdit);
				// Only the user's own comments get an edit button. The listener reads the delegate
				// field at click time, so setDelegate may be called after setData.
				if (memodataObject.isIsself()) {
					tvEdit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (delegate != null)
								delegate.onCommentEditClicked(v, memodataObject);
						}
					});
				} else
					tvEdit.setVisibility(View.GONE);
				tvWriter.setText(memodataObject.getUsername());
				tvDate.setText(dateModifyText + memodataObject.getRegdate());
				// The memo text is parsed as HTML, so tags in a comment are rendered rather than
				// shown.
				tvMemo.setText(Html.fromHtml(memodataObject.getMemo()));
				// Needed because inflating with a null parent drops the item root's layout params.
				child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				lnComment.addView(child);
			}
			tvCommentLabel.setVisibility(View.VISIBLE);

		} else {
			tvCommentLabel.setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvProgress:
			// This is reached only when setProgress attached the listener, that is, for the writer
			// of an unfinished item.
			delegate.onCompleteProgress(model);
			break;
		case R.id.ivDetail:
			if (model != null)
				ActivityUtils.startHtmlView(model.getBody().getContent(AppSetting.getInstance(getContext()).getDomain(), cn), getContext());
			break;
		// second argument of onSaveClicked: 1 = save, 2 = view, 3 = cloud disk
		case R.id.ivSave:
			// The view, save and cloud buttons sit directly inside a row tagged in
			// setCommentAttachment, so the parent's tag is the attachment.
			View parent = (View) v.getParent();
			attachmentDelegate.onSaveClicked((IAttachment) parent.getTag(), 1);
			break;
		case R.id.ivCloudDisk:
			parent = (View) v.getParent();
			attachmentDelegate.onSaveClicked((IAttachment) parent.getTag(), 3);
			break;
		case R.id.ivView:
			parent = (View) v.getParent();
			attachmentDelegate.onSaveClicked((IAttachment) parent.getTag(), 2);
			break;
		case R.id.btExpandAttachment:
			// The button's selected state serves as the expanded flag.
			v.setSelected(!v.isSelected());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsPart.getLayoutParams();
			if (v.isSelected()) {
				lvAttachment.setVisibility(View.VISIBLE);
				// Passing 0 removes the bottom alignment, so the bar moves up above the now
				// visible list. Collapsing pins the bar to the bottom again.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				lvAttachment.setVisibility(View.GONE);

			}
			// Setting the params again is what makes the layout apply the changed rule.
			buttonsPart.setLayoutParams(params);
			break;
		case R.id.btExpand:
			v.setSelected(!v.isSelected());
			// Each tap flips the state, so taps alternately show and hide expandPart.
			expandPart.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			break;
		}

	}

	/**
	 * @return the delegate
	 */
	public TodoViewDelegate getDelegate() {
		return delegate;
	}

	/**
	 * @param delegate
	 *            the delegate to set
	 */
	public void setDelegate(TodoViewDelegate delegate) {
		this.delegate = delegate;
	}

}
