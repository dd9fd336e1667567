/*
 * Dialog that lists vote choices passed in as a parcelable list, lets the user highlight one, and
 * on OK reports it to the host activity through CircularRateDelegate. A row tap only stores its
 * position in the adapter and redraws the list, and each button press dismisses the dialog.
 */
package com.Miraria.GlobalGroupware.circular;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.circular.model.CircularViewVoteItem;
import com.Miraria.GlobalGroupware.circular.view.CircularRateAdapter;

import java.util.ArrayList;
import java.util.List;

public class CircularRateDialog extends DialogFragment implements OnClickListener, OnItemClickListener {

	public static final String KEY_DAT = "dt";
	private ListView listView;
	private List<CircularViewVoteItem> data;
	private CircularRateAdapter adapter;
	private CircularRateDelegate delegate;
	
	/**
	 * The items are stored under KEY_DAT, and onAttach reads them back from the same key.
	 */
	public static CircularRateDialog createInstance(ArrayList<CircularViewVoteItem> items) {
		CircularRateDialog dialog = new CircularRateDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(KEY_DAT, items);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	public CircularRateDialog() {
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		data = getArguments().getParcelableArrayList(KEY_DAT);
		// Throws ClassCastException if the host activity does not implement CircularRateDelegate.
		delegate = (CircularRateDelegate) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cir_rate_layout, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new CircularRateAdapter(getActivity(), data);
		view.findViewById(R.id.tvClose).setOnClickListener(this);
		view.findViewById(R.id.tvOk).setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvClose:
			break;
		case R.id.tvOk:
			// A negative index means no row was picked, so OK then closes the dialog without a
			// callback.
			if (adapter.getSelectedIndex() >= 0) {
				CircularViewVoteItem vote = data.get(adapter.getSelectedIndex());
				delegate.onRated(vote);
			}
			break;
		}
		// Runs for both buttons, so close and OK each dismiss the dialog.
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
	}
	
	public interface CircularRateDelegate {
		void onRated(CircularViewVoteItem item);
	}

}
