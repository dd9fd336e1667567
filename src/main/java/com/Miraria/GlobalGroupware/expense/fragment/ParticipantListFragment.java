/*
 * A dialog that lists the rows of a ParticipantListModel, which it receives as a parcelable
 * argument. It closes when the close label is tapped.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.adapter.ParticipantListAdapter;
import com.Miraria.GlobalGroupware.expense.model.ParticipantItemModel;
import com.Miraria.GlobalGroupware.expense.model.ParticipantListModel;

import java.util.List;

/**
 * participant dialog showing the rows of a participant list
 */

public class ParticipantListFragment extends DialogFragment implements View.OnClickListener {

    private List<ParticipantItemModel> items;

    private ListView listView;

    private ParticipantListAdapter adapter;

    /**
     * Always sets arguments, so onCreateView can read "data" without a null check on the bundle
     * when the fragment is built here.
     */
    public static ParticipantListFragment createInstance(ParticipantListModel model) {
        ParticipantListFragment fm = new ParticipantListFragment();
        Bundle data = new Bundle();
        data.putParcelable("data", model);
        fm.setArguments(data);
        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the dialog window determines the size of this view.
        View root = inflater.inflate(R.layout.expense_participant_list, null);

        listView = (ListView) root.findViewById(R.id.listView);

        ParticipantListModel model = getArguments().getParcelable("data");
        items = model.getRows();

        // The adapter is created only once per fragment instance. If the view is recreated, the
        // adapter keeps the list it was first built with, even though items is reassigned.
        if (adapter == null) adapter = new ParticipantListAdapter(getActivity(), items);

        root.findViewById(R.id.tvClose).setOnClickListener(this);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                dismiss();
                break;
        }
    }
}
