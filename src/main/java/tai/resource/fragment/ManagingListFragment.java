/*
 * Shows the equipment list from a ManagingListRespond in a ListView, with one text view that acts
 * as a back button. newInstance stores the respond under "data" and onCreateView finds the list
 * and back views. onActivityCreated then reads the respond and builds a ListManagingAdapter from
 * getEquip_List.
 */
package tai.resource.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.adapter.ListManagingAdapter;
import tai.resource.model.ManagingListRespond;

public class ManagingListFragment extends Fragment implements View.OnClickListener{
	public static final String TAB = "managing";
	private ManagingListRespond listRespond;
	private ListView listView;
	private ListManagingAdapter listManagingAdapter;
	private TextView backBtn;

	public static ManagingListFragment newInstance(ManagingListRespond listRespond) {
		ManagingListFragment fragment = new ManagingListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", listRespond);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_reserve_list_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.list_resource);
		backBtn = (TextView) view.findViewById(R.id.calendarview_dispaly_month);
		backBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here rather than in onCreateView; listView is already set because
		// onCreateView runs first.
		listRespond = getArguments().getParcelable("data");
		listManagingAdapter = new ListManagingAdapter(getActivity(), listRespond.getEquip_List());
		listView.setAdapter(listManagingAdapter);
	}

	@Override
	public void onClick(View v) {
		if(v == backBtn){
			// Back navigation is handed to the host activity instead of changing the fragment
			// stack here.
			getActivity().onBackPressed();
		}
	}
}
