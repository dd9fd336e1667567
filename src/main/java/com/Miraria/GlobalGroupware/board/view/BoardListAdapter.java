/*
 * Adapter that supplies the rows of a board post list. getView reuses a recycled
 * CustomBoardDetailItem or creates one, then fills it from the model at that position. The subject
 * may get a secure or secret label, and the row shows author and date. Unread posts are set in
 * bold, and a zero or missing count is blanked. addTail appends a further page to the same list
 * and triggers a redraw.
 */
package com.Miraria.GlobalGroupware.board.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardListItemModel;

import java.util.ArrayList;
import java.util.List;

public class BoardListAdapter extends BaseAdapter {

	private List<BoardListItemModel> items;
	private Context context;

	public BoardListAdapter(Context context, List<BoardListItemModel> boardItemModel) {
		// The list reference is kept as passed, so addTail also grows the caller's list; getCount
		// treats a null list as empty.
		this.items = boardItemModel;
		this.context = context;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup viewgroup) {
		CustomBoardDetailItem item = null;
		if (convertView == null)
			item = new CustomBoardDetailItem(context);
		else
			item = (CustomBoardDetailItem) convertView;
		
		BoardListItemModel model = items.get(p);
		if(model != null){
			TextView name = item.name;
			TextView detail = item.detail;
			TextView like = item.count;
			// Only one flag set adds a prefix: secure alone gives "[<secure_label>]Subject", and
			// secret alone gives the secret label. Both flags or neither show the bare subject.
			if(!model.isIs_secret() && !model.isIs_secure())
				name.setText(model.getSubject());
			else if(!model.isIs_secret() && model.isIs_secure())
				name.setText("["+ getContext().getString(R.string.secure_label)+"]" +model.getSubject());
			else if(!model.isIs_secure() && model.isIs_secret())
				name.setText("["+ getContext().getString(R.string.secret_label)+"]" +model.getSubject());
			else 
				name.setText(model.getSubject());
			detail.setText(model.getName() + " " + model.getReg_date());
			// Both branches set the style, so a recycled row never keeps the previous post's bold
			// state.
			if(model.isViewed()){
				name.setTypeface(null, Typeface.NORMAL);
			}else{
				name.setTypeface(null, Typeface.BOLD);
			}
			
			// A null count or "0" clears the view, which also wipes a recycled row's old number;
			// "12" is shown as is.
			if(model != null && model.getClick_total() != null && !model.getClick_total().equals("0"))
				like.setText(model.getClick_total());
			else like.setText(null);
		}
		return item;
	}
	
	/**
	 * Items are appended in their given order, and notifyDataSetChanged makes the list re-query
	 * getCount and getView.
	 */
	public void addTail(ArrayList<BoardListItemModel> listNeedToTail){
		for(int i=0; i <listNeedToTail.size(); i++)
			items.add(listNeedToTail.get(i));
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int p) {
		return items.get(p);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int p) {
		// Row ids are just positions, so ids shift when items move.
		return p;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

}
