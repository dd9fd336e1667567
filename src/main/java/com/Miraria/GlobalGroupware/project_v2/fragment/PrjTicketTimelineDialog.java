package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjTicketTimelineAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjTicketTimelineModel;

/**
 * show timeline of ticket
 */
public class PrjTicketTimelineDialog extends DialogFragment{
	/**
	 * argument key for the ticket timeline model
	 */
	private static final String KEY_TIMELINE_MODEL = "key_timeline";
	/**
	 * {@link ListView} timeline
	 */
	private ListView lv_timeline;
	/**
	 * {@link TextView} close dialog
	 */
	private TextView tv_close;
	/**
	 * {@link ListView} data
	 */
	private PrjTicketTimelineModel timelineModel;
	/**
	 * {@link ListView} adapter
	 */
	private PrjTicketTimelineAdapter adapter; 
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_prj_dialog_ticket_timeline, container, false);
		findView(view);
		// The adapter is created here, before onActivityCreated, so it is already set when the
		// arguments are read.
		adapter = new PrjTicketTimelineAdapter(getActivity());
		lv_timeline.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init model
		if (getArguments() != null) {
			timelineModel = (PrjTicketTimelineModel) getArguments().getParcelable(KEY_TIMELINE_MODEL);
			if(adapter !=null )
				adapter.setListData(timelineModel);
		}
	}
	
	private void findView(View v){
		lv_timeline = (ListView) v.findViewById(R.id.lv_timeline);
		tv_close = (TextView) v.findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only dismisses the dialog; nothing is returned to the caller.
				dismiss();
			}
		});
	}
	
	/**
	 * This factory method is used to init PrjTicketTimelineDialog
	 * class and support put data push to bundler
	 * @param data Data will show
	 * @return {@link PrjTicketTimelineDialog}
	 */
	public static PrjTicketTimelineDialog createInstance(PrjTicketTimelineModel data){
		PrjTicketTimelineDialog dialog = new PrjTicketTimelineDialog();
		// Arguments are always set, even for null data, so onActivityCreated always takes its
		// branch. With null data, getParcelable returns null and null is handed to the adapter.
		Bundle argument = new Bundle();
		if(data!=null)
			argument.putParcelable(KEY_TIMELINE_MODEL, data);
		dialog.setArguments(argument);
		return dialog;
	}
}
