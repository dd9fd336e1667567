/*
 * Shows a folder-picker dialog for a move. The caller passes the folder list and an opaque id in
 * the arguments. Tapping a row marks it selected in the adapter. OK hands the selected folder and
 * the same id to the host activity, which must implement FolderListDelegate; Cancel only
 * dismisses.
 */
package com.Miraria.GlobalGroupware.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.contact.models.FolderMoveItem;
import com.Miraria.GlobalGroupware.contact.view.ContactFoldersListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoveFoldersFM extends DialogFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	public static interface FolderListDelegate{
		public void onFolderSelected(FolderMoveItem item,int id);
	}

	private ContactFoldersListAdapter adapter;
	private ListView listView;
	private FolderListDelegate delegate;
	private List<FolderMoveItem> items;
	
	/**
	 * Argument keys for the folder list and the caller's id.
	 */
	private static final String KEY_DATA = "dt";
	private static final String KEY_ID = "id";

	/**
	 * create an instance of the dialog
	 */
	public static MoveFoldersFM createInstance(ArrayList<FolderMoveItem> folderItems,int id){
		MoveFoldersFM f = new MoveFoldersFM();
		f.setStyle(STYLE_NO_TITLE, 0);
		Bundle args = new Bundle();
		args.putInt(KEY_ID, id);
		args.putParcelableArrayList(KEY_DATA, folderItems);
		f.setArguments(args);
		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.contact_folder_list_layout,null);
		listView = (ListView)v.findViewById(R.id.listView);
		v.findViewById(R.id.tvCancel).setOnClickListener(this);
		v.findViewById(R.id.tvOk).setOnClickListener(this);
		// The adapter is built on this same list, so its selected index indexes items directly.
		items = getArguments().getParcelableArrayList(KEY_DATA);
		adapter = new ContactFoldersListAdapter(items, getActivity());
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
		delegate = (FolderListDelegate)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvCancel:
				dismiss();
				break;
			case R.id.tvOk:
				int selectedIndex = adapter.getSelectedIndex();
				// -1 means no row has been tapped yet; a toast is shown and the dialog stays open.
				if(selectedIndex == -1){
					Toast.makeText(getActivity(), R.string.mail_folder_error, Toast.LENGTH_LONG).show();
				}
				else{
					delegate.onFolderSelected(items.get(selectedIndex), getArguments().getInt(KEY_ID));
					dismiss();
				}
				break;
			default:
				break;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection lives only in the adapter, and tapping another row replaces it;
		// notifyDataSetChanged redraws the rows to show the change.
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
	}
	
}
