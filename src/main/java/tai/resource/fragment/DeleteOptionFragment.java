/*
 * Shows a panel of delete choices for a reservation and passes the chosen option to the host
 * activity. newInstance packs a ReserveCalendar and a ResourceDetailRespond into the arguments.
 * onCreateView wires four clickable views to this fragment, and onActivityCreated unpacks the
 * arguments. onClick then passes both objects to the matching method of onDeleteButtonClick, which
 * the host activity must implement.
 */
package tai.resource.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.model.ReserveCalendar;
import tai.resource.model.ResourceDetailRespond;

public class DeleteOptionFragment extends Fragment implements View.OnClickListener {
	public static final String TAB = "delete";
	private Button thisReservationButton;
	private Button formThisToEndButton;
	private Button allRepeatedButton;
	private ReserveCalendar resourceCalendar;
	private ResourceDetailRespond resourceDetailRespond;
	private TextView cancelBtn;
	/**
	 * Set from getActivity on every click rather than once on attach, so it is only valid while
	 * the fragment is attached. A host that does not implement onDeleteButtonClick fails with
	 * ClassCastException on the first click.
	 */
	private onDeleteButtonClick deleteButtonClick;

	/**
	 * The ReserveCalendar goes under the key "resource" and the ResourceDetailRespond under
	 * "reserve". onActivityCreated must read them back with these same keys.
	 */
	public static DeleteOptionFragment newInstance(ReserveCalendar reserveCalendar, ResourceDetailRespond respond) {
		DeleteOptionFragment fragment = new DeleteOptionFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("resource", reserveCalendar);
		bundle.putParcelable("reserve", respond);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_resource_detail_delete_option, container, false);
		thisReservationButton = (Button) view.findViewById(R.id.button_api_6_1);
		formThisToEndButton = (Button) view.findViewById(R.id.button_api_6_2);
		allRepeatedButton = (Button) view.findViewById(R.id.button_api_6_3);
		cancelBtn = (TextView) view.findViewById(R.id.tvClose);
		thisReservationButton.setOnClickListener(this);
		formThisToEndButton.setOnClickListener(this);
		allRepeatedButton.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reading the arguments here is enough because onActivityCreated runs after onCreateView
		// and before the views can be clicked. Both fields are therefore set by the time onClick
		// uses them.
		resourceCalendar = getArguments().getParcelable("resource");
		resourceDetailRespond = getArguments().getParcelable("reserve");
	}

	@Override
	public void onClick(View v) {
		deleteButtonClick = (onDeleteButtonClick) getActivity();
		// Views are matched by identity against the fields set in onCreateView; a click from any
		// other view does nothing.
		if (v == thisReservationButton) {
			deleteButtonClick.deleteThisReservation(resourceCalendar, resourceDetailRespond);
		} else if (v == formThisToEndButton) {
			deleteButtonClick.deleteFromThisToEnd(resourceCalendar, resourceDetailRespond);
		} else if (v == allRepeatedButton) {
			deleteButtonClick.deleteAllRepeat(resourceCalendar, resourceDetailRespond);
		} else if(v == cancelBtn){
			deleteButtonClick.cancelDeleteOption();
		}
	}

	public interface onDeleteButtonClick {
		void deleteThisReservation(ReserveCalendar resourceCalendar, ResourceDetailRespond reserve);

		void deleteFromThisToEnd(ReserveCalendar resourceCalendar, ResourceDetailRespond reserve);

		void deleteAllRepeat(ReserveCalendar resourceCalendar, ResourceDetailRespond reserve);
		
		void cancelDeleteOption();
	}
}
