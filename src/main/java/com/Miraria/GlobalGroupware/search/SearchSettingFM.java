/*
 * Dialog that lets the user pick which categories the unified search covers and returns the choice
 * to the hosting activity. createInstance stores the SearchSettingModel as a Parcelable argument,
 * and onCreateView reads it back and binds its items to a SearchSettingAdapter. Each row tap goes
 * to the adapter's onItemClicked, after which the list is redrawn. OK passes that same model
 * instance to the activity's SearchSettingDelegate, while Cancel only dismisses. The host activity
 * must implement SearchSettingDelegate, because onAttach casts to it.
 */
package com.Miraria.GlobalGroupware.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.search.model.SearchSettingModel;
import com.Miraria.GlobalGroupware.search.view.SearchSettingAdapter;

public class SearchSettingFM extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Bundle key under which createInstance stores the model and onCreateView reads it.
     */
    private static final String KEY_DATA = "dt";
    private SearchSettingAdapter adapter;
    private ListView listView;
    private SearchSettingDelegate delegate;
    private SearchSettingModel model;

    /**
     * Use this factory rather than the constructor: the model travels in the arguments bundle,
     * which the system keeps when it recreates the fragment.
     */
    public static SearchSettingFM createInstance(SearchSettingModel model) {
        SearchSettingFM fm = new SearchSettingFM();
        fm.setStyle(STYLE_NO_TITLE, 0);

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DATA, model);
        fm.setArguments(bundle);

        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_setting_layout, null);
        listView = (ListView) root.findViewById(R.id.listView);
        root.findViewById(R.id.tvCancel).setOnClickListener(this);
        root.findViewById(R.id.tvOk).setOnClickListener(this);

        // If no model was passed, no adapter or item listener is set, so taps do nothing and OK
        // hands null to the delegate.
        model = getArguments().getParcelable(KEY_DATA);
        if (model != null) {
            adapter = new SearchSettingAdapter(model.getData(), getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement SearchSettingDelegate.
        delegate = ((SearchSettingDelegate) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvCancel:
            dismiss();
            break;

        case R.id.tvOk:
            // Called before dismiss, with the model whose item list the adapter was built on.
            delegate.onSettingSave(model);
            dismiss();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter handles the row at this position, and notifyDataSetChanged redraws the list
        // so any change shows.
        adapter.onItemClicked(position);
        adapter.notifyDataSetChanged();
    }

    public interface SearchSettingDelegate {
        void onSettingSave(SearchSettingModel setting);
    }
}
