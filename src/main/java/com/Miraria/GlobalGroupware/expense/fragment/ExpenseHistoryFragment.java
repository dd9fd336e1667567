/*
 * Shows an expense's history in a dialog as an expandable list with every group opened.
 * createInstance stores the parcelable model under "data", and onCreateView binds its rows to an
 * ExpenseHistoryAdapter. The close label dismisses the dialog.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.adapter.ExpenseHistoryAdapter;
import com.Miraria.GlobalGroupware.expense.model.ExpenseHistoryModel;

import java.util.List;

public class ExpenseHistoryFragment extends DialogFragment implements View.OnClickListener {

    private ExpandableListView listView;
    private ExpenseHistoryAdapter adapter;

    private List<ExpenseHistoryModel.ExpenseItemHistory> items;

    public static ExpenseHistoryFragment createInstance(ExpenseHistoryModel model) {
        ExpenseHistoryFragment fragment = new ExpenseHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.expense_history_list, null);
        listView = (ExpandableListView) v.findViewById(R.id.listView);
        ExpenseHistoryModel model = getArguments().getParcelable("data");
        items = model.getRows();
        // The adapter is created once per fragment instance; later calls to onCreateView reuse it
        // with the list it was first given.
        if (adapter == null) {
            adapter = new ExpenseHistoryAdapter(getActivity(), items);
        }

        v.findViewById(R.id.tvClose).setOnClickListener(this);
        listView.setAdapter(adapter);
        // Groups can only be expanded after setAdapter, and each one is opened so the whole
        // history shows at once.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            listView.expandGroup(i);
        return v;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tvClose) {
            dismiss();
        }
    }
}
