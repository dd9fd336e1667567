/*
 * Dialog that lists the workers of one activity model. The model is handed in as a Parcelable
 * argument by createInstance and read back in onActivityCreated, after onCreateView has built the
 * adapter. The close text dismisses the dialog.
 */
package com.Miraria.GlobalGroupware.project_v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.adapter.PrjMyActDialogPersonAdapter;
import com.Miraria.GlobalGroupware.project_v2.model.PrjMyActivitiesResponseModel;

public class PrjPersonInchargeListFragment extends DialogFragment{
    private static final String KEY_MYACT = "key_myact";

    private PrjMyActDialogPersonAdapter adapter;
    private ListView lv_person;
    private PrjMyActivitiesResponseModel.MyActModel myActModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prj_person_incharge_dialog, container, false);
        lv_person=(ListView)view.findViewById(R.id.lv_person);
        // The close text is the only dismiss control set up here.
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        adapter=new PrjMyActDialogPersonAdapter(getActivity());
        lv_person.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments()!=null){
            // The model is unparcelled from the arguments, so it is a separate object from the
            // caller's instance.
            myActModel=getArguments().getParcelable(KEY_MYACT);
        }
        // A null model, null workers or an empty worker list leaves the adapter as it was created,
        // so the dialog shows no rows.
        if(myActModel!=null&&myActModel.getWorkers()!=null&&myActModel.getWorkers().size()>0){
            if(adapter!=null){
                adapter.setListWorkers(myActModel.getWorkers());
            }
        }

    }

    public static PrjPersonInchargeListFragment createInstance(PrjMyActivitiesResponseModel.MyActModel myact){
        PrjPersonInchargeListFragment fragment=new PrjPersonInchargeListFragment();
        Bundle bundle=new Bundle();
        // A null model is simply not stored, so the dialog opens empty.
        if(myact!=null){
            bundle.putParcelable(KEY_MYACT, myact);
        }
        // Arguments are always set, even when the bundle is empty, so getArguments is non-null
        // later.
        fragment.setArguments(bundle);
        return fragment;
    }

}
