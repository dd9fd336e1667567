/*
 * Wraps TimePickerDialog in a fragment whose initial hour, minute and caller id are kept in its
 * arguments. The chosen time goes back to the host activity as a Calendar together with that id.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

public class FTimePickerDialog extends DialogFragment implements
        TimePickerDialog.OnTimeSetListener {

    public interface FTimePickerDialogDelegate {
        void onNewTime(Calendar cal, int id);
    }

    private static final String HOUR_KEY = "D";
    private static final String MINU_KEY = "M";
    private static final String ID_KEY = "IDS";

    private FTimePickerDialogDelegate delegate;

    private int id;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FTimePickerDialogDelegate, or this cast throws
        // ClassCastException.
        delegate = (FTimePickerDialogDelegate) activity;
    }

    public static FTimePickerDialog createInstance(final int H, final int M, final int ID) {
        Bundle bun = new Bundle();
        bun.putInt(HOUR_KEY, H);
        bun.putInt(MINU_KEY, M);
        bun.putInt(ID_KEY, ID);
        FTimePickerDialog fTimePickerDialog = new FTimePickerDialog();
        fTimePickerDialog.setArguments(bun);
        return fTimePickerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bun = getArguments();
        int H = bun.getInt(HOUR_KEY);
        int M = bun.getInt(MINU_KEY);
        id = bun.getInt(ID_KEY);
        // false selects the 12-hour AM/PM display; H is still expected as an hour from 0 to 23.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, H, M, false);
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (delegate != null) {
            // Starts from now and replaces only hour and minute, so the date is today and the
            // seconds are those at the moment of picking.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            delegate.onNewTime(cal, id);
        }
    }
}
