/*
 * Dialog that lists the history items passed in the arguments and lets the user mark one row.
 * Tapping a row stores its position in the adapter and redraws the list. OK closes the dialog only
 * when a row is marked and shows a toast otherwise; Cancel always closes it.
 */
package com.Miraria.GlobalGroupware.approval;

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
import com.Miraria.GlobalGroupware.approval.model.HistoryItem;
import com.Miraria.GlobalGroupware.approval.view.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryListFM extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private List<HistoryItem> items;
	private static final String KEY_DATA = "dt";
    private ListView listView;
    private HistoryAdapter adapter;

	public HistoryListFM() {
	}
	
	public static HistoryListFM createInstance( ArrayList<? extends Parcelable> items ) {
		HistoryListFM instance = new HistoryListFM();
		// The no-title style is set at creation, before the dialog is built.
		instance.setStyle( DialogFragment.STYLE_NO_TITLE , 0);
		Bundle data = new Bundle();
		data.putParcelableArrayList( KEY_DATA, items );
		instance.setArguments( data );
		return instance;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View mView = inflater.inflate( R.layout.board_history_list_layout, null );
    	listView = (ListView) mView.findViewById( R.id.listView );
    	mView.findViewById( R.id.tvCancel ).setOnClickListener( this );
    	mView.findViewById( R.id.tvOk ).setOnClickListener( this );
    	
    	// The adapter is rebuilt from the arguments whenever the view is created, so a new adapter
    	// starts with the selection it is constructed with.
    	items = getArguments().getParcelableArrayList( KEY_DATA );
    	adapter = new HistoryAdapter( items, getActivity());
    	listView.setAdapter( adapter);
    	listView.setOnItemClickListener( this );
    	return mView;
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
	}
	
	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}

	@Override
	public void onClick( View v ) {
		switch( v.getId() ) {
			case R.id.tvCancel:
				dismiss();
				break;
			case R.id.tvOk:
				// An index of -1 means no row has been tapped yet.
				if( adapter.getSelectedIndex() == -1 )
					Toast.makeText( getActivity(), R.string.mail_folder_error, Toast.LENGTH_LONG ).show();
				else
					dismiss();
				break;
		}
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		adapter.setSelectedIndex( position );
		// Redraws the rows so the newly selected position is shown.
		adapter.notifyDataSetChanged();
	}
}
