/*
 * Shows a memo as HTML in a WebView inside a dialog. It reuses the participant-list layout by
 * hiding that layout's list and note text views and showing its memo section. The memo text comes
 * from the "data" argument set by createInstance. The close link dismisses the dialog, and the
 * detail icon opens the same memo in a full HTML view through ActivityUtils.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.TextAppFormater;
import com.Miraria.GlobalGroupware.utils.WebViewSupporter;

public class ExpenseMemoFragment extends DialogFragment implements View.OnClickListener
{
	private String memo;
	private WebView webview;

	public static ExpenseMemoFragment createInstance(String memo)
	{
		ExpenseMemoFragment dialog = new ExpenseMemoFragment();
		Bundle args = new Bundle();
		args.putString("data", memo);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.expense_participant_list, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.history_type_memo);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setVisibility(View.GONE);
		LinearLayout layoutMemo = (LinearLayout) view.findViewById(R.id.layout_memo);
		layoutMemo.setVisibility(View.VISIBLE);
		webview = (WebView) view.findViewById(R.id.webview);
		// memo is kept in a field so onClick can pass the same text to the HTML viewer.
		memo = getArguments().getString("data");
		TextView txt_note_content = (TextView) view.findViewById(R.id.txt_note_content);
		txt_note_content.setVisibility(View.GONE);
		TextView txt_note = (TextView) view.findViewById(R.id.txt_note);
		txt_note.setVisibility(View.GONE);
		TextView txt_memo = (TextView) view.findViewById(R.id.txt_memo);
		txt_memo.setVisibility(View.GONE);
		// The client from WebViewSupporter is set before the memo is loaded, so it is in place for
		// that first load.
		webview.setWebViewClient(WebViewSupporter.createClient());
		TextAppFormater.setTextForWebView(webview, memo);
		view.findViewById(R.id.tvClose).setOnClickListener(this);
		view.findViewById(R.id.ivDetail).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tvClose:
				dismiss();
				break;
			case R.id.ivDetail:
				ActivityUtils.startHtmlView(memo, getActivity());
				break;
			default:
				break;
		}
	}
}
