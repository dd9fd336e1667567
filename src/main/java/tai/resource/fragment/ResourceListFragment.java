/*
 * Lists resources from a ResourceListRespond passed as the "data" argument and handles the toolbar
 * buttons. The add button opens a ResourceSelectDialog and the back button goes back through the
 * activity. Clicks from the edit and remove buttons and the layout also reach onClick.
 */
package tai.resource.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.adapter.ResourceListAdapter;
import tai.resource.dialog.ResourceSelectDialog;
import tai.resource.model.ResourceListRespond;

public class ResourceListFragment extends Fragment implements View.OnClickListener {

    private ResourceListRespond resourceListRespond;
    public static final String TAB = "LIST";

    public static ResourceListFragment newInstance(ResourceListRespond resourceListRespond) {

        ResourceListFragment resourceListFragment = new ResourceListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", resourceListRespond);
        resourceListFragment.setArguments(bundle);
        return resourceListFragment;
    }

    private ListView listView;
    private ImageButton imgBtnBack, imgBtnEdit, imgBtnAdd, imgBtnRemove;
    private LinearLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tai_resource_list_layout, container, false);
        listView = (ListView) view.findViewById(R.id.calendarview_list_date);
        imgBtnBack = (ImageButton) view.findViewById(R.id.imageButtonBack);
        imgBtnEdit = (ImageButton) view.findViewById(R.id.imageButtonList);
        imgBtnAdd = (ImageButton) view.findViewById(R.id.imageButtonPie);
        imgBtnRemove = (ImageButton) view.findViewById(R.id.imageButtonWrite);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        imgBtnBack.setOnClickListener(this);
        imgBtnEdit.setOnClickListener(this);
        imgBtnAdd.setOnClickListener(this);
        imgBtnRemove.setOnClickListener(this);
        layout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resourceListRespond = getArguments().getParcelable("data");
        // The adapter gets the whole reply object rather than a list taken from it.
        ResourceListAdapter adapter = new ResourceListAdapter(resourceListRespond, getActivity());
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {

        // The dialog is shown with this fragment's fragment manager under the tag "dialog".
        if(view == imgBtnAdd) {
            ResourceSelectDialog resourceSelectDialog = ResourceSelectDialog.newInstance();
            resourceSelectDialog.show(getFragmentManager(), "dialog");
        }
        else if(view == imgBtnBack){
            // Back goes through the activity's own back handling.
            getActivity().onBackPressed();
        }
        else if(view == imgBtnEdit){

        }
        else if(view == imgBtnRemove){

        }

    }
}
