/*
 * Shows one reservation's details in a list and offers modify and cancel buttons only when the
 * reply allows editing and the reservation has not started yet. Button clicks are passed to the
 * host activity, which must implement onResourceDetailClick or onActivityCreated fails on the
 * cast. The cancel button picks the repeat or non-repeat callback from the reply's rpt_chks flag.
 */
package tai.resource.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import java.text.ParseException;
import java.util.Calendar;

import tai.resource.adapter.ResourceInfoAdapter;
import tai.resource.model.ResourceDetailRespond;

public class ResourceDetailFragment extends Fragment implements View.OnClickListener {
    private ResourceInfoAdapter detailAdapter;
    public static final String TAB = "detail";

    public static ResourceDetailFragment newInstance(ResourceDetailRespond resourceDetailRespond) {
        ResourceDetailFragment resourceDetailFragment = new ResourceDetailFragment();
        Bundle bundle =new Bundle();
        // Stored under "resource", the key onActivityCreated reads back.
        bundle.putParcelable("resource", resourceDetailRespond);
        resourceDetailFragment.setArguments(bundle);
        return resourceDetailFragment;
    }


    private ListView resourceListView;
    private TextView cancelTextView, modifyTextView,backTextView;
    private ResourceDetailRespond resourceDetail;
    private LinearLayout buttonLinearLayout;
    private View blackLine;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View resourceDetailView = inflater.inflate(R.layout.tai_resource_item_detail, container, false);
        resourceListView = (ListView) resourceDetailView.findViewById(R.id.calendarview_list_date);
        cancelTextView = (TextView) resourceDetailView.findViewById(R.id.tvClose);
        modifyTextView = (TextView) resourceDetailView.findViewById(R.id.tvOk);
        backTextView = (TextView) resourceDetailView.findViewById(R.id.calendarview_dispaly_month);
        buttonLinearLayout = (LinearLayout) resourceDetailView.findViewById(R.id.board_comment_re_button);
        blackLine = resourceDetailView.findViewById(R.id.blackLine);
        cancelTextView.setOnClickListener(this);
        modifyTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);

        return resourceDetailView;
    }

    @SuppressLint("ResourceAsColor") @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resourceDetail = getArguments().getParcelable("resource");
        detailAdapter = new ResourceInfoAdapter(resourceDetail.getDetailsInfo(getResources()), getActivity());
        resourceListView.setAdapter(detailAdapter);
        // The host activity is cast here, so any activity showing this fragment must implement
        // onResourceDetailClick.
        resourceDetailClick = (onResourceDetailClick) getActivity();
        //check button state
        buttonLinearLayout.setVisibility(View.INVISIBLE);
        blackLine.setVisibility(View.INVISIBLE);
        if(resourceDetail.isUsr_chks()){//can edit
            try {
                // Compares the start time with the current time in milliseconds; a reservation
                // that has already started cannot be changed.
                if((resourceDetail.getStartTimeCalendar() > Calendar.getInstance().getTime().getTime())){
                    buttonLinearLayout.setVisibility(View.VISIBLE);
                    blackLine.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private onResourceDetailClick resourceDetailClick;
    /**
     * Callbacks to the host activity; each one except onDetailBack receives the reply that is
     * shown.
     */
    public  interface onResourceDetailClick{
        void onDetailBack();
        void onDetailModify(ResourceDetailRespond resourceDetailRespond);
        void onDetailCancel(ResourceDetailRespond resourceDetailRespond);
        void onDetailNoRepeatCancel(ResourceDetailRespond resourceDetailRespond);
    }


    @Override
    public void onClick(View view) {
        if(view == cancelTextView){

            // Repeating reservations get onDetailCancel and single ones get
            // onDetailNoRepeatCancel, so the host can handle each kind separately.
            if(resourceDetail.isRpt_chks()){
                resourceDetailClick.onDetailCancel(resourceDetail);
            }
            else{
                resourceDetailClick.onDetailNoRepeatCancel(resourceDetail);
            }
        }
        else if (view == modifyTextView){
            resourceDetailClick.onDetailModify(resourceDetail);
        }
        else if(view == backTextView){
            resourceDetailClick.onDetailBack();
        }
    }
}
