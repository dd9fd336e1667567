/*
 * Fragment for editing a calendar entry's guest list of email addresses and its comment. The
 * starting list and comment come from the arguments. The emails field holds that list, and three
 * actions change it directly: the add button, a contact-picker result, and the delete icon on each
 * row. Each change rebuilds every row through addGuest. Save passes the list and the comment
 * field's current text to the host's GuestFragmentDelegate.
 */
package com.Miraria.GlobalGroupware.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.base.BaseFragment;
import com.Miraria.GlobalGroupware.contact.models.ContactTreeModelItem;
import com.Miraria.GlobalGroupware.contants.C;
import com.Miraria.GlobalGroupware.utils.ActivityUtils;
import com.Miraria.GlobalGroupware.utils.EmailValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CalendarGuestFragment extends BaseFragment implements
        View.OnClickListener {
    public static final String TAG = "CalendarGuestFragment";
    private GuestFragmentDelegate delegate;
    private ViewGroup lnMailList;
    private EditText edEmail;
    private ArrayList<String> emails;
    private String comment;
    private EditText edComment;

    /**
     * The fragment edits the list it reads back from the "data" argument, and "data1" carries the
     * starting comment.
     */
    public static CalendarGuestFragment newInstance(
            ArrayList<String> emails, String comment) {
        CalendarGuestFragment fragment = new CalendarGuestFragment();
        Bundle b = new Bundle();
        b.putStringArrayList("data", emails);
        b.putString("data1", comment);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // The host activity must implement GuestFragmentDelegate, or this cast throws on attach.
        delegate = (GuestFragmentDelegate) act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_add_guess_layout,
                container, false);
        view.findViewById(R.id.ivAdd).setOnClickListener(this);
        view.findViewById(R.id.ivSearch).setOnClickListener(this);
        edEmail = (EditText) view.findViewById(R.id.edEmail);
        edComment = (EditText) view.findViewById(R.id.edComment);
        lnMailList = (ViewGroup) view.findViewById(R.id.lnMailList);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null checks keep the edited list and comment when the view is recreated on the same
        // fragment instance, so additions are not reset to the arguments.
        if (null == emails) {
            emails = getArguments().getStringArrayList("data");
        }
        if (null == comment) {
            comment = getArguments().getString("data1");
            edComment.setText(comment);
        }
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        addGuest(lnMailList, emails);
    }

    @Override
    public boolean onOptionsItemSelected(View item) {
        switch (item.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibSave:
                // The comment is read from the field at save time, not from the comment field set
                // at load.
                delegate.onGestSaved(emails, edComment.getText().toString());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parent's children are cleared, then one row is added per address, with a 1-pixel black
     * divider only between rows. For example, three addresses give three rows and two dividers,
     * and an empty list leaves the parent empty. Deleting a row removes the first equal string
     * from emails and rebuilds the whole list.
     */
    private void addGuest(final ViewGroup parent, List<String> list) {
        Iterator<String> iterator = list.iterator();
        parent.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        while (iterator.hasNext()) {
            final String item = iterator.next();
            LinearLayout convertView = (LinearLayout) mInflater.inflate(
                    R.layout.calendar_guest_item, null);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.address_item_title);
            ImageView ivDelete = (ImageView) convertView
                    .findViewById(R.id.address_item_delete);
            textView.setText(item);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emails.remove(item);
                    addGuest(parent, emails);
                }
            });
            parent.addView(convertView);
            if (iterator.hasNext()) {
                View view = new View(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(params);
                view.setBackgroundColor(Color.BLACK);
                parent.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdd:
                String email = edEmail.getText().toString();
                EmailValidator validator = new EmailValidator();
                // An invalid address only shows a toast and stays in the field for correction.
                if (validator.validateEmails(email)) {
                    emails.add(email);
                    edEmail.setText("");
                    notifyDataChanged();
                } else {
                    Toast.makeText(getActivity(),
                            R.string.setting_this_mail_invalid_message,
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.ivSearch:
                // The result comes back to onActivityResult.
                ActivityUtils.startContacts(this,
                        C.ID_TO_LIST, 0, null, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is handled here, whatever its request code. For each contact, a non-empty
        // top-level email is used; otherwise the attributes' email is used if it is not null, and
        // a contact with neither is skipped.
        if (Activity.RESULT_OK == resultCode) {
            Bundle Bn = data.getExtras();
            ArrayList<ContactTreeModelItem> pnsl = Bn
                    .getParcelableArrayList("result");
            for (ContactTreeModelItem item : pnsl) {
                if (item.getEmail() != null && item.getEmail().length() > 0) {
                    emails.add(item.getEmail());
                } else {
                    if (item.getAttributes().getEmail() != null) {
                        emails.add(item.getAttributes().getEmail());
                    }
                }
            }
            notifyDataChanged();
        }
    }

    @Override
    public int getMyOptionMenuId() {
        return R.layout.calendar_guest_options;
    }

    /**
     * The host implements this to receive the final list and comment on save.
     */
    public interface GuestFragmentDelegate {
        void onGestSaved(ArrayList<String> emails, String comment);
    }
}
