/*
 * Shows a work-history model, passed in as a Parcelable argument, as an expandable list inside a
 * dialog. Every group is opened once the data is set, and tapping the close view dismisses the
 * dialog.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjWorkHistoryAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjWorkHistoryModel;

public class PrjWorkHistoryDialogFragment extends DialogFragment implements View.OnClickListener{
	private ExpandableListView lv_history;
	private PrjWorkHistoryAdapter adapter;
	private static final String KEY_WHIS = "key_work_his";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_history_by_date, container, false);
		lv_history = (ExpandableListView) view.findViewById(R.id.lv_history);
		view.findViewById(R.id.tv_close).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new PrjWorkHistoryAdapter(getActivity());
		lv_history.setAdapter(adapter);
		if(getArguments() != null){
			// If the entry is missing, or its list is null or empty, the adapter stays empty.
			PrjWorkHistoryModel whis = getArguments().getParcelable(KEY_WHIS);
			if(whis != null && whis.getHistoryItemList() != null && whis.getHistoryItemList().size() > 0){
				adapter.setListDatas(whis.getHistoryItemList());
				// Groups can be expanded only after setListDatas, since getGroupCount reflects the
				// data set on the adapter.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					lv_history.expandGroup(i);
				}
			}
		}
	}

	public static PrjWorkHistoryDialogFragment createInstance(PrjWorkHistoryModel whis){
		PrjWorkHistoryDialogFragment fragment = new PrjWorkHistoryDialogFragment();
		Bundle bundle = new Bundle();
		// A null model is simply not stored. The empty bundle is still set, so getArguments is
		// non-null and the read returns null.
		if(whis != null){
			bundle.putParcelable(KEY_WHIS, whis);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// The close view is the only view registered with this listener, so any click dismisses
		// the dialog.
		dismiss();
	}
}
