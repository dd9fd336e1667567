/*
 * Shows a dialog for writing a memo with a secret flag, or for editing one. When the argument is a
 * BoardMemoInitEdit with data, the text and flag are filled in from it, with the stored HTML
 * turned into plain text. OK checks that the text is not empty, then passes the text, the flag and
 * the original argument to the host, which must implement BoardMemoDelegate. Close and a
 * successful OK both dismiss the dialog.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardMemoInitEdit;

public class BoardMemoFragment extends DialogFragment implements View.OnClickListener{
	
	public static final String TAB = "dialog";
	
	/**
	 * Passed back unchanged on save: null for a new memo, or the BoardMemoInitEdit being edited.
	 */
	private Parcelable data;
	private static final String DATA_KEY = "dt";
	private EditText etContent;
	private CheckBox cbSecret;
	private BoardMemoDelegate delegate;

	public static BoardMemoFragment createInstance(Parcelable data)
	{
		BoardMemoFragment boardMemoFragment = new BoardMemoFragment();
		Bundle bd = new Bundle();
		bd.putParcelable(DATA_KEY, data);
		boardMemoFragment.setArguments(bd);
		return boardMemoFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Applied in onAttach, which runs before the dialog is built, so the no-title style takes
		// effect.
		setStyle(STYLE_NO_TITLE, 0);
		delegate = (BoardMemoDelegate) activity;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.board_write_comment, null);
		// getDialog is non-null only when this fragment is shown as a dialog.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		etContent = (EditText) view.findViewById(R.id.etContent);
		cbSecret = (CheckBox) view.findViewById(R.id.cbSecret);
		if(getArguments() != null)
		{
			data = getArguments().getParcelable(DATA_KEY);
			if( data != null && data instanceof BoardMemoInitEdit )
			{
				BoardMemoInitEdit editData = (BoardMemoInitEdit) data;
				if(editData != null && editData.getData() != null)
				{
					etContent.setText(convertText(editData.getData().getContent()));
					cbSecret.setChecked(editData.getData().isIssecret());
				}
			}
			
		}
		
		
		view.findViewById(R.id.tvClose).setOnClickListener(this);
		view.findViewById(R.id.tvOk).setOnClickListener(this);

		return view;
	}
	
	private String convertText(String content)
	{
		// After fromHtml, any remaining literal "<br />" text becomes a newline; for example an
		// escaped "&lt;br /&gt;" becomes "<br />" and then a line break.
		return Html.fromHtml(content).toString().replaceAll("<br />", "\n");
	}
	
	public boolean canSave()
	{
		// Only empty text is rejected; text made only of spaces passes.
		if(etContent.getText().length() < 1)
		{
			Toast.makeText(getActivity(), R.string.todo_rate_missing_memo, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.tvClose:
			break;
		case R.id.tvOk:
			if (!canSave())
			{
				// Returning early skips dismiss, so the dialog stays open for input.
				return;
			}
			String textMemo = etContent.getText().toString();
			delegate.onSaveMemoClicked(textMemo, cbSecret.isChecked(), data);
			break;
		}
		dismiss();
	}
	
	public interface BoardMemoDelegate
	{
		public void onSaveMemoClicked(String memo, boolean isChecked, Parcelable data);
	}
}
