/*
 * Wraps DatePickerDialog in a fragment whose initial day, month, year and caller id are kept in
 * its arguments. The chosen date goes back to the host activity as a Calendar together with that
 * id, so one activity can tell several pickers apart.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class FDayPickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface FDayPickerDialogDelegate {
        void onDateSet(Calendar calendar, int id);
    }

    private static final String DAY_KEY = "D";
    private static final String MONTH_KEY = "M";
    private static final String YEAR_KEY = "Y";
    private static final String ID_KEY = "IDS";

    /**
     * Read from the arguments in onCreateDialog and returned unchanged with the picked date.
     */
    private int id;

    private FDayPickerDialogDelegate delegate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FDayPickerDialogDelegate, or this cast throws
        // ClassCastException.
        delegate = (FDayPickerDialogDelegate) activity;
    }

    public static FDayPickerDialog createInstance(final int D, final int M, final int Y, final int ID) {
        Bundle bun = new Bundle();
        bun.putInt(DAY_KEY, D);
        bun.putInt(MONTH_KEY, M);
        bun.putInt(YEAR_KEY, Y);
        bun.putInt(ID_KEY, ID);
        FDayPickerDialog dayPickerDialog = new FDayPickerDialog();
        dayPickerDialog.setArguments(bun);
        return dayPickerDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bun = getArguments();
        int day = bun.getInt(DAY_KEY);
        int month = bun.getInt(MONTH_KEY);
        int year = bun.getInt(YEAR_KEY);
        this.id = bun.getInt(ID_KEY);
        // The month is zero-based, as in Calendar, so 0 opens the picker on January.
        DatePickerDialog dataPickerDialog = new DatePickerDialog(
                getActivity(), this, year, month, day);
        return dataPickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // Only the date fields are replaced, so the Calendar keeps the current time of day at the
        // moment of picking.
        cal.set(year, monthOfYear, dayOfMonth);
        delegate.onDateSet(cal, id);
    }
}
