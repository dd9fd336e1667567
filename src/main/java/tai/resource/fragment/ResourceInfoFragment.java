/*
 * Shows the detail rows of one resource from a ResourceInfoRespond passed as the "data" argument.
 * The edit and back buttons are passed to the host activity through onResourceInfoClick. The
 * activity is cast only on a click, so a host that does not implement the interface fails only
 * when a button is pressed.
 */
package tai.resource.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;

import tai.resource.adapter.ResourceInfoAdapter;
import tai.resource.model.ResourceInfoRespond;

public class ResourceInfoFragment extends Fragment implements View.OnClickListener {
    private ResourceInfoAdapter resourceInfoAdapter;
    public static final String TAB = "INFO";

    public static ResourceInfoFragment newInstance(ResourceInfoRespond resourceInfoRespond) {

        ResourceInfoFragment resourceInfoFragment = new ResourceInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", resourceInfoRespond);
        resourceInfoFragment.setArguments(bundle);
        return resourceInfoFragment;
    }

    private ListView resourceListView;
    private ResourceInfoRespond resourceInfoRespond;
    private ImageView editImageView, backImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View resourceInfoView = inflater.inflate(R.layout.tai_resource_info_layout, container, false);
        resourceListView = (ListView) resourceInfoView.findViewById(R.id.resource_info_list);
        backImageView = (ImageView) resourceInfoView.findViewById(R.id.imageButtonBack_);
        editImageView = (ImageView) resourceInfoView.findViewById(R.id.imageButtonSave);
        backImageView.setOnClickListener(this);
        editImageView.setOnClickListener(this);
        return resourceInfoView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resourceInfoRespond = getArguments().getParcelable("data");
        // The adapter gets the application context rather than the activity.
        resourceInfoAdapter =
                new ResourceInfoAdapter(
                        resourceInfoRespond.getInfoList(getResources()),
                        getActivity().getApplicationContext());
        resourceListView.setAdapter(resourceInfoAdapter);
    }


    private onResourceInfoClick resourceInfoClick;

    @Override
    public void onClick(View view) {

        // The cast runs on every click rather than once when the fragment attaches.
        resourceInfoClick = (onResourceInfoClick) getActivity();
        if (view == editImageView) {
             resourceInfoClick.onResourceInfoEdit();
        }else if(view == backImageView){
             resourceInfoClick.onResourceInfoBack();
        }
    }

    /**
     * Implemented by the host activity to handle the edit and back buttons.
     */
    public interface  onResourceInfoClick{
        void onResourceInfoEdit();
        void onResourceInfoBack();
    }
}
