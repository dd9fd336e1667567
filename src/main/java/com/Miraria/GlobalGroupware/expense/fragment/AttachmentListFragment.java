/*
 * Shows the attachment files of an expense in a dialog. createInstance stores the parcelable model
 * under "data", and onCreateView reads it back, takes the file rows and binds them to a
 * ListAttachmentAdapter. The host activity receives the adapter's callbacks, so it must implement
 * ListAttachmentAdapter.ListAttachmentDelegate. The close label dismisses the dialog.
 */
package com.Miraria.GlobalGroupware.expense.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseAttachmentModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseViewAttachment;
import com.Miraria.GlobalGroupware.mail.views.ListAttachmentAdapter;

import java.util.List;

public class AttachmentListFragment extends DialogFragment implements View.OnClickListener {
    private ListView listView;
    private List<ExpenseViewAttachment> items;

    public static AttachmentListFragment createInstance(ExpenseAttachmentModel model) {
        AttachmentListFragment frg = new AttachmentListFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", model);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the participant list layout and only swaps its title text for the attachment
        // label.
        View view = inflater.inflate(R.layout.expense_participant_list, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.attachment_label);
        listView = (ListView) view.findViewById(R.id.listView);
        ExpenseAttachmentModel model = getArguments().getParcelable("data");
        // The list shown is the model's own file list, handed to the adapter as is.
        items = model.getRows().getFiles();
        ListAttachmentAdapter adapter = new ListAttachmentAdapter(getActivity(), 0, items);
        view.findViewById(R.id.tvClose).setOnClickListener(this);

        listView.setAdapter(adapter);
        // The cast throws ClassCastException when the host activity does not implement the
        // delegate interface.
        adapter.setDelegate((ListAttachmentAdapter.ListAttachmentDelegate) getActivity());
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvClose) {
            dismiss();
        }
    }
}
