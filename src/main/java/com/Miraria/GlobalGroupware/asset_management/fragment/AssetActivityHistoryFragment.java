/*
 * Shows an asset's activity history in a dialog. createInstance packs an activities object into
 * the arguments under the key "data". onCreateView inflates the layout and wires the close label
 * to dismiss the dialog. onActivityCreated then builds the adapter, attaches it to the list and
 * hands it the unpacked object. lvHistory is assigned in onCreateView, so onActivityCreated relies
 * on the view already existing.
 */
package com.Miraria.GlobalGroupware.asset_management.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.asset_management.adapter.AssetHistoryAdapter;
import com.Miraria.GlobalGroupware.asset_management.model.AssetViewModel;

public class AssetActivityHistoryFragment extends DialogFragment {

    private ListView lvHistory;

    private AssetHistoryAdapter adapter;

    private TextView tvClose;

    private AssetViewModel.RowsEntity.ActivitiesEntity model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_asset_history_activites, container, false);

        lvHistory = (ListView) rootView.findViewById(R.id.lv_history);
        tvClose = (TextView) rootView.findViewById(R.id.tvClose);
        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached even when no arguments were passed; setModel is called only when
        // a parcel was actually found under "data".
        adapter = new AssetHistoryAdapter(getActivity());
        lvHistory.setAdapter(adapter);
        if (getArguments() != null) {
            // The key must match the one used in createInstance, or the model comes back null and
            // the list is left without data.
            model = getArguments().getParcelable("data");
            if (model != null) {
                adapter.setModel(model);
            }
        }
    }

    public static AssetActivityHistoryFragment createInstance(AssetViewModel.RowsEntity.ActivitiesEntity model) {
        AssetActivityHistoryFragment fragment = new AssetActivityHistoryFragment();
        // A null model leaves the fragment with no arguments at all, which onActivityCreated
        // handles by skipping setModel.
        if (model != null) {
            Bundle bund = new Bundle();
            bund.putParcelable("data", model);
            fragment.setArguments(bund);
        }
        return fragment;
    }
}
