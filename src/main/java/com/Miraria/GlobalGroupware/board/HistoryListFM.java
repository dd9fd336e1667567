/*
 * Shows, in a dialog with no title bar, the board history items given in the arguments. Tapping a
 * row marks it as the adapter's selected index and redraws the list. OK closes the dialog only
 * once a row has been picked, and otherwise shows a message. Cancel always closes it.
 */
package com.Miraria.GlobalGroupware.board;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.board.model.BoardHistoryItem;
import com.Miraria.GlobalGroupware.board.view.BoardHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryListFM extends DialogFragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {

 
	private static final String KEY_DATA = "dt" ;
	private List<BoardHistoryItem> items ;
	private BoardHistoryAdapter adapter ;
	private ListView listView ;
	/**
	 * The items go into the arguments under KEY_DATA, and onCreateView reads them back to build
	 * the adapter.
	 */
	public static HistoryListFM createInstance(ArrayList<? extends Parcelable> items2) {
		HistoryListFM fm = new HistoryListFM() ;
		fm.setStyle(STYLE_NO_TITLE, 0) ;
		Bundle b = new Bundle() ;
		b.putParcelableArrayList(KEY_DATA, items2) ;
		fm.setArguments(b);
		return fm ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.board_history_list_layout, null) ;
		listView = (ListView) v.findViewById(R.id.listView) ;
		v.findViewById(R.id.tvCancel).setOnClickListener(this) ;
		v.findViewById(R.id.tvOk).setOnClickListener(this) ;
		// The list comes from the arguments each time the view is created, and the adapter shares
		// it.
		items  = getArguments().getParcelableArrayList(KEY_DATA) ;
		adapter = new BoardHistoryAdapter(items, getActivity()) ;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	 
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	super.onActivityResult(requestCode, resultCode, data);
	}
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			dismiss() ;
			break;
		case R.id.tvOk: 
			
			// An index of -1 means no row has been tapped yet, so the dialog stays open and shows
			// a message.
			if(adapter.getSelectedIndex() == -1)
			{
				Toast.makeText(getActivity(), R.string.mail_folder_error, Toast.LENGTH_LONG).show() ;
			}
			else 
				dismiss();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter only records the position. notifyDataSetChanged is needed so the rows redraw
		// with the new selection.
		adapter.setSelectedIndex(position) ;
		adapter.notifyDataSetChanged() ;
	}
}
