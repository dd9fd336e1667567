/*
 * Fragment that lists the home menu entries from AppSetting and opens the activity for the entry
 * the user taps. createInstance stores a string argument that is passed to every SliderAdapter it
 * builds. onCreateView registers the fragment as a home-data listener and fills the list, each
 * data change rebuilds the adapter, and onDestroy unregisters. The host activity must implement
 * SliderFragmentDelegate, which is told about each selection before the new activity starts.
 */
package com.Miraria.GlobalGroupware.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.login.model.HomeItemModel;
import com.Miraria.GlobalGroupware.login.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

public class SliderFragment extends Fragment implements IHttpManagerDelegate ,LoginModel.OnHomeDataChanged ,AdapterView.OnItemClickListener{

    private SliderFragmentDelegate delegate ;
    
    private ListView listView ;
    
    public interface SliderFragmentDelegate {
        void onMenuSelected(HomeItemModel model) ;
    }
    
    /**
     * Use this factory so the "data" argument exists; onCreateView and onHomeDataChanged read it
     * from getArguments().
     */
    public static SliderFragment createInstance(String src) {
        SliderFragment fragment = new SliderFragment() ;
        Bundle bundle = new Bundle() ;
        bundle.putString("data", src) ;
        fragment.setArguments(bundle);
        return fragment ;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // The cast throws ClassCastException if the host does not implement
        // SliderFragmentDelegate.
        delegate = (SliderFragmentDelegate)activity ;
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.slider_layout, null);
        ListView lv =(ListView) inflate.findViewById(R.id.listView);
        listView = lv ;
        AppSetting appSetting = AppSetting.getInstance(getActivity());
        // Registering here means listView is already set before any change callback can use it.
        appSetting.addHomeChangedListener(this);
        // The adapter gets its own shallow copy of the list, so later changes to the list
        // AppSetting returned do not alter the rows shown.
        ArrayList<HomeItemModel> data = new ArrayList<HomeItemModel>(appSetting.getHomeData());
        SliderAdapter sliderAdapter = new SliderAdapter(getActivity(), data, getArguments().getString("data"));
        lv.setAdapter(sliderAdapter);
        lv.setOnItemClickListener(this);
        return inflate ;
    }

    @Override
    public void onDestroy() {
        // Unregisters so AppSetting stops calling a destroyed fragment.
        AppSetting.getInstance(getActivity()).removeHomeChangedListener(this) ;
        super.onDestroy();
    }
    
    /**
     * Both request callbacks do nothing.
     */
    @Override
    public void onHttpCompleted(int requestKey, IRequestItem requestItem,
            byte[] response) {
    }

    @Override
    public void onHttpError(int requestKey, IRequestItem requestItem) {
    }

    @Override
    public void onHomeDataChanged(List<HomeItemModel> arrayList) {
        ArrayList<HomeItemModel> data = new ArrayList<HomeItemModel>(arrayList);
        // A new adapter is set rather than updating the old one, so the list always shows a fresh
        // copy of the given data.
        listView.setAdapter(new SliderAdapter(getActivity(), data, getArguments().getString("data")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        HomeItemModel model = (HomeItemModel)parent.getItemAtPosition(position);
        // The delegate is notified first; ActivityMap then maps the entry's name to the activity
        // class to start.
        delegate.onMenuSelected(model);
        ActivityMap activityMap = new ActivityMap();
        Intent intent = new Intent(getActivity(),activityMap.getActivity(model.getName()));
        // REORDER_TO_FRONT brings an existing instance of that activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
    
    
}
