/*
 * Builds the detail screen for one board post by inflating its layout into itself and binding
 * child views in the one-argument constructor. setModel then fills the web-view body, subject,
 * author, date, attachment list and one inflated row per comment, each comment followed by its own
 * attachment rows. A single onClick handles the attachment toggle and the detail icon. It also
 * handles attachment icons, whose actions go to the context as ListAttachmentDelegate with codes
 * 1, 2 or 3, and comment edit icons, which go to the optional BoardViewDelegate.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardViewAttachment;
import com.Miraria.GlobalGroupware.board.model.BoardViewHeader;
import com.Miraria.GlobalGroupware.board.model.BoardViewModel;
import com.Miraria.GlobalGroupware.board.model.BoardViewReply;
import com.Miraria.GlobalGroupware.board.model.BoardViewReplyItem;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.List;

public class BoardViewLayout extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "BoardViewDetailLayout";
	private TextView tvSubject, tvAuthor, tvDateText, tvAttachInfo;
	private WebView webview;
	private LinearLayout lnComment;
	private View tvCommentLabel;
	private BoardViewModel model;
	private View buttonsPart;
	private LayoutInflater mflayter;
	private ListView lvAttachment;
	private ListAttachmentAdapter.ListAttachmentDelegate attachmentDelegate;
	private BoardViewDelegate delegate;
	private String btype;
	public BoardViewLayout(Context context) {
		super(context);
		setId(R.id.view_layout);
		setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mflayter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mflayter.inflate(R.layout.board_view_detail_layout, this, true);
		
		// The context must implement ListAttachmentAdapter.ListAttachmentDelegate, or construction
		// fails with a ClassCastException.
		attachmentDelegate = (ListAttachmentAdapter.ListAttachmentDelegate) context;
		
		lnComment = (LinearLayout) findViewById(R.id.lnComment);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		tvDateText = (TextView) findViewById(R.id.tvDateText);
		tvSubject = (TextView) findViewById(R.id.tvSubject);
		webview = (WebView) findViewById(R.id.webview);
		tvCommentLabel = findViewById(R.id.tvCommentLabel);
		lvAttachment = (ListView) findViewById(R.id.lvAttachment);
		buttonsPart = findViewById(R.id.buttonsPart);
		tvAttachInfo = (TextView) findViewById(R.id.tvAttachInfor);
		
		// Only these two views are wired here; comment edit icons and comment attachment icons are
		// wired per row as they are inflated.
		findViewById(R.id.btExpandAttachment).setOnClickListener(this);
		findViewById(R.id.ivDetail).setOnClickListener(this);
	}
	
	/**
	 * btype is stored because the detail click rebuilds the same body content with it. getReply()
	 * is dereferenced directly on the last line, so the reply object must be non-null. Comment
	 * rows are appended to lnComment without clearing, so a second call adds them again.
	 */
	public void setModel(BoardViewModel model, String btype) {
		this.model = model;
		this.btype = btype;
		BoardViewHeader headers = model.getHeaders();
		setDetailItemContent(model.getBody().getContent(AppSetting.getInstance(getContext()).getDomain(), btype));
		setSubject(headers.getSubject());
		setAuthorTitle(headers.getWriter());
		setDate(headers.getRegdate());
		setAttachment(model.getHeaders().getFiledata());
		setComments(model.getReply());
		setCommentLabelVisible(model.getReply().isIsreply());
	}
	
	/**
	 * This constructor neither inflates the layout nor binds the view fields.
	 */
	public BoardViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setSubject(String subject){
		tvSubject.setText(subject);
	}
	
	private void setAuthorTitle(String author){
		tvAuthor.setText(author);
	}
	
	private void setDate(String date){
		tvDateText.setText(date);
	}
	
	private void setCommentLabelVisible(boolean res){
		tvCommentLabel.setVisibility(res ? View.VISIBLE : View.GONE);
	}
	
	private void setDetailItemContent(String content){
		TextAppFormater.setTextForWebView(webview, content);
	}
	
	private void setAttachment(List<BoardViewAttachment> list){
		// A null or empty list leaves buttonsPart as the layout defines it; three files show
		// "(3)".
		if(list != null && list.size() > 0){
			buttonsPart.setVisibility(View.VISIBLE);
			ListAttachmentAdapter adapter = new ListAttachmentAdapter<BoardViewAttachment>(getContext(), 0, list);
			lvAttachment.setAdapter(adapter);
			adapter.setDelegate(attachmentDelegate);
			String mark = "(" + list.size() + ")";
			tvAttachInfo.setText(mark);
		}
	}
	
	private void setCommentAttachment(List<BoardViewAttachment> list){
		if(list != null && list.size() > 0){
			for (BoardViewAttachment a : list) {
				// Each row is tagged with its attachment, and onClick reads that tag from the
				// clicked icon's parent. The icons must therefore be direct children of the
				// inflated row.
				View view = mflayter.inflate( R.layout.mail_attachment_item, null);
				TextView tvFileName = (TextView) view.findViewById(R.id.tvFileName);
				view.setTag(a);
				tvFileName.setText(a.getFilename());
				view.findViewById(R.id.ivView).setOnClickListener(this);
				view.findViewById(R.id.ivSave).setOnClickListener(this);
				View iv = view.findViewById(R.id.ivCloudDisk);
				iv.setOnClickListener(this);
				iv.setVisibility(View.VISIBLE);
				lnComment.addView(view);
			}
		}
	}
	
	private void setComments(BoardViewReply bmodel){
		if(bmodel != null && bmodel.isIsreply() && bmodel.getReplydata() != null){
			boolean isEdit, willEdit;
			for (BoardViewReplyItem reply : bmodel.getReplydata()) {
				View view = mflayter.inflate( R.layout.boardview_comment_item, null);
				TextView tvWriter = (TextView) view.findViewById(R.id.tvWriter);
				TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
				TextView tvMemo = (TextView) view.findViewById(R.id.tvMemo);
				ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
				// Deleted comments are never editable. Otherwise your own comments are always
				// editable, secret comments by others only for admins, and any other comment for
				// everyone. For example, another user's secret comment viewed by an admin gives
				// true, but the branch below still removes that listener.
				isEdit = reply.isIsdel() ? false : (reply.isIsself() || reply.isIsadmin());
				willEdit = reply.isIsdel() || reply.isIssecret() ? isEdit : true;
				willEdit = reply.isIsdel() ? isEdit : reply.isIsself() ? true : willEdit;
				if(willEdit){ 
					ivEdit.setOnClickListener(this);
					ivEdit.setTag(reply);
				} else {
					ivEdit.setVisibility(View.INVISIBLE);
				}
				tvWriter.setText(reply.getWriter());
				tvDate.setText(reply.getRegdate());
				// A secret comment shows a red notice. Its author also sees the content on the
				// next line. Others get only the notice and a visible but unclickable secret icon
				// in place of the edit button.
				if(reply.isIssecret()){
					String secretMsg = getContext().getString(R.string.secret_comment_msg);
					SpannableStringBuilder s = new SpannableStringBuilder(secretMsg);
					s.setSpan(new ForegroundColorSpan(Color.RED), 0, secretMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if(reply.isIsself()){
						s.append('\n');
						s.append(Html.fromHtml(reply.getContent()));
					} else {
						ivEdit.setImageResource(R.drawable.ic_secret_comment);
						ivEdit.setVisibility(View.VISIBLE);
						ivEdit.setOnClickListener(null);
					}
					tvMemo.setText(s);
				} else {
					tvMemo.setText(Html.fromHtml(reply.getContent()));
				}
				// Indents by reply depth: depth 0 gives 15 px left padding, depth 2 gives 45 px.
				ivEdit.setPadding((1 + reply.getDepth()) * 15, ivEdit.getPaddingTop(), ivEdit.getPaddingRight(), ivEdit.getPaddingBottom());
				lnComment.addView(view);
				if(reply.getFiledata() != null)
					setCommentAttachment(reply.getFiledata());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btExpandAttachment:{
			// Selecting shows the list and drops the bottom anchoring (0 removes the rule);
			// deselecting re-anchors with -1 (RelativeLayout.TRUE). The cast assumes buttonsPart
			// sits in a RelativeLayout.
			v.setSelected(!v.isSelected());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsPart.getLayoutParams();
			if(v.isSelected()){
				lvAttachment.setVisibility(View.VISIBLE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				lvAttachment.setVisibility(View.GONE);
			}
			buttonsPart.setLayoutParams(params);
			break;
		}
		// The three attachment icons share one delegate call: ivSave passes 1, ivView passes 2 and
		// ivCloudDisk passes 3, with the attachment taken from the row's tag.
		case R.id.ivSave:{
			View parent = (View) v.getParent();
			attachmentDelegate.onSaveClicked((IAttachment) parent.getTag(), 1);
			break;
		}
		case R.id.ivEdit:{
			// Without a delegate, edit clicks are ignored.
			if(delegate != null){
				BoardViewReplyItem it = (BoardViewReplyItem) v.getTag();
				delegate.onCommentEditClicked(v, it);
			}
			break;
		}
		case R.id.ivView:{
			View parent = (View) v.getParent();
			attachmentDelegate.onSaveClicked((IAttachment) parent.getTag(), 2);
			break;
		}
		case R.id.ivCloudDisk:{
			View parent = (View) v.getParent();
			attachmentDelegate.onSaveClicked((IAttachment) parent.getTag(), 3);
			break;
		}
		case R.id.ivDetail:{
			if(model != null && model.getBody() != null){
				// Recomputes the body with the current domain and the btype saved by setModel.
				ActivityUtils.startHtmlView(model.getBody().getContent(AppSetting.getInstance(getContext()).getDomain(), btype), getContext());
			}
			break;
		}
		default:
			break;
		}
	}

	public BoardViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(BoardViewDelegate delegate) {
		this.delegate = delegate;
	}
	
	public BoardViewModel getModel() {
		return model;
	}

	public interface BoardViewDelegate {
		public void onCommentEditClicked(View v, BoardViewReplyItem item);
	}
}
