/*
 * Renders a mixed list of to-do target rows, where each item's deep value picks the layout. Deep 1
 * gives a progress row with user, status, receipt date and a progress bar. Deeps 2 and 3 give log
 * rows with HTML memo text, and deep 3 is indented and labelled with the username. Each getView
 * call inflates a new row. An optional delegate receives edit clicks on log rows the item marks as
 * the user's own, and it must be set before the rows are built.
 */
package com.Miraria.GlobalGroupware.todo.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.todo.model.TodoViewTargetData;

import java.util.List;

public class TargetViewAdapter extends ArrayAdapter<TodoViewTargetData> {

	/**
	 * Same list handed to the ArrayAdapter superclass; getView reads it directly by position.
	 */
	private List<TodoViewTargetData> tagetDataList;
	private LayoutInflater mflayter;
	private TargetViewDelegate delegate;
	
	public TargetViewAdapter(Context context, int resource,
			List<TodoViewTargetData> objects) {
		super(context, resource, objects);
		
		tagetDataList = objects;
		mflayter = (LayoutInflater)getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Builds a row for deep 1, 2 or 3; convertView is ignored and a new view is inflated on each
	 * call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TodoViewTargetData data = tagetDataList.get(position);
		Resources r = getContext().getResources();
		View viewItem = null;
		if (data.getDeep() == 1) {
			viewItem = mflayter.inflate(R.layout.todo_target_item, null);
			viewItem.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			TextView tvInfor = (TextView)viewItem.findViewById(R.id.tvInfor);
			TextView tvContent = (TextView)viewItem.findViewById(R.id.tvContent);
			TextView tvDueDate = (TextView)viewItem.findViewById(R.id.tvDueDate);
			ProgressBar pbRate = (ProgressBar)viewItem.findViewById(R.id.pbRate);

			// Exact string match, so only "100%" counts as complete; "100" without the sign falls
			// to the progressing branch.
			if (data.getPercent().equals("100%")) {
				// Complete : tiến độ hoàn thành
				// Percent: Tỷ lệ
				// Enddate: Thời hạn công việc
				String complete_label = r.getString(R.string.complete_label);
				tvInfor.setText(data.getUsername() + " - " + complete_label + "("
								+ data.getPercent() + ")");
							
				// A null regdate, or one equal to "0" after trimming, blanks the content line.
				if (data.getRegdate() != null &&
						!"0".equals(data.getRegdate().trim()) &&
						data.getRegdate().trim().length() >= 0) {
					String title = r.getString(R.string.receipt_label);
					tvContent.setText(title + ":" + data.getRegdate() + "\n");
				} else {
					tvContent.setText("");
				}
				tvDueDate.setText(r.getString(R.string.todo_work_end_date_msg) + ":"
						+ data.getEnddate());
				
			} else {
				// Progressing : Đang tiến hành
				String process_label = r.getString(R.string.progressing_label);
				tvInfor.setText(data.getUsername() + "- "
								+ process_label + "( "
								+ data.getPercent() + ")");
				
				if (data.getRegdate() != null &&
						!"0".equals(data.getRegdate().trim()) &&
						data.getRegdate().trim().length() >= 0) {
					String title = r.getString(R.string.receipt_label);
					tvContent.setText(title + ":" + data.getRegdate());
				} else {
					tvContent.setText("");
				}
				// INVISIBLE rather than GONE, so the hidden due date still keeps its space in the
				// layout.
				tvDueDate.setVisibility(View.INVISIBLE);
			}
			// Percent must be an integer with an optional percent sign: "75%" becomes 75, while
			// anything else makes parseInt throw NumberFormatException.
			pbRate.setProgress(Integer.parseInt(data.getPercent().replace(
								"%", "")));
			
		} else if (data.getDeep() == 2) {
			
			viewItem = mflayter.inflate(R.layout.todo_log_item, null);
			TextView tvInfor = (TextView)viewItem.findViewById(R.id.tvInfor);
			TextView tvContent = (TextView)viewItem.findViewById(R.id.tvContent);
			View ivEdit = viewItem.findViewById(R.id.ivEdit);
			
			// The edit icon is wired only when a delegate exists at build time and the item
			// belongs to the current user; otherwise it is removed from the layout.
			if (delegate != null && data.isIsself()) {
				ivEdit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						delegate.onEditClicked(arg0, data);
					}
				});
			} else {
				ivEdit.setVisibility(View.GONE);
			}
			
			RelativeLayout rlMain = (RelativeLayout) viewItem.findViewById(R.id.rlMain);
			// Deep 2 log rows sit flush; deep 3 rows use a left padding of 15 pixels to show
			// nesting.
			rlMain.setPadding(0, 0, 0, 0);
			
			String date_modified_label = r.getString(R.string.date_modified_label);
			tvInfor.setText(data.getPercent() + ", "
					+ date_modified_label + " "
					+ data.getRegdate());
			
			// A null memo is replaced on the item itself so Html.fromHtml gets a string. A memo
			// that renders to only whitespace leaves tvContent unchanged.
			if (data.getMemo() == null) {
				data.setMemo("");
			}
			
			Spanned s = Html.fromHtml(data.getMemo());
			if (s != null && s.toString().trim().length() > 0) {
				tvContent.setText(s);
			}
			
		} else if (data.getDeep() == 3) {
			
			viewItem = mflayter.inflate(R.layout.todo_log_item, null);
			TextView tvInfor = (TextView)viewItem.findViewById(R.id.tvInfor);
			TextView tvContent = (TextView)viewItem.findViewById(R.id.tvContent);
			View ivEdit = viewItem.findViewById(R.id.ivEdit);
			
			if (delegate != null && data.isIsself()) {
				ivEdit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						delegate.onEditClicked(arg0, data);
					}
				});
			} else {
				ivEdit.setVisibility(View.GONE);
			}
			
			RelativeLayout rlMain = (RelativeLayout) viewItem.findViewById(R.id.rlMain);
			rlMain.setPadding(15, 0, 0, 0);
			
			// Reuses the date-modified label, appended directly after the username with no space
			// between.
			String reply_label = r.getString(R.string.date_modified_label);
			tvInfor.setText(data.getUsername() + reply_label + ": "
					+ data.getRegdate());
			
			if (data.getMemo() == null) {
				data.setMemo("");
			}
			Spanned s = Html.fromHtml(data.getMemo());
			if (s != null && s.toString().trim().length() > 0) {
				tvContent.setText(s);
			}
			
		}
		return viewItem;
	}
	
	public TargetViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(TargetViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Callback for the edit icon on log rows, given the tapped view and its item.
	 */
	public static interface TargetViewDelegate {
		
		public void onEditClicked(View view, TodoViewTargetData data);
		
	}
}
