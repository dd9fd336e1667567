package com.Miraria.GlobalGroupware.project.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project.ActivityDetailFragment;

/**
 * Dialog for choosing a progress percentage. OK reports the seek bar value to the
 * "project_ticket_detail" fragment.
 */
public class WorkProcessFragment extends DialogFragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView seekBarText;
    private ActivitProcessDelegate delegate;
    private int percent;
    private static final  String DATA_KEY = "percent";
    public static final String TAB = "dialog";

    public static WorkProcessFragment createInstance(int percent) {
        WorkProcessFragment fragment = new WorkProcessFragment();
        Bundle dt = new Bundle();
        dt.putInt(DATA_KEY, percent);
        fragment.setArguments(dt);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment with this tag must be an ActivityDetailFragment, or the cast throws. If it
        // is absent, delegate stays null and OK only dismisses.
        ActivityDetailFragment fragment = (ActivityDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("project_ticket_detail");
        if (fragment != null) {
            delegate = fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_work_process, null);
        seekBar = (SeekBar) view.findViewById(R.id.etContent);
        seekBarText = (TextView) view.findViewById(R.id.board_comment_text2);
        // With no arguments the bar shows 0 and the label keeps its layout text. A missing key
        // also yields 0 from getInt.
        seekBar.setProgress(0);
        Bundle arguments = getArguments();
        if (arguments != null) {
            percent = arguments.getInt(DATA_KEY);
            // SeekBar clamps the value to 0..max, which is 100 by default. A stored percent of 150
            // would display as 100.
            seekBar.setProgress(percent);
            seekBarText.setText(percent + " %");
        }
        // The listener is attached after the initial setProgress, so the label for the initial
        // value is set by hand above.
        seekBar.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.tvClose).setOnClickListener(this);
        view.findViewById(R.id.tvOk).setOnClickListener(this);
        return view;
    }



    public interface ActivitProcessDelegate {
        void onDelegateChange(int percent);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:

                break;
            case R.id.tvOk:
                if (delegate != null) {
                    // Reports the current bar position rather than the initial percent, so an
                    // untouched bar returns the clamped initial value.
                    delegate.onDelegateChange(seekBar.getProgress());
                }

                break;
        }
        dismiss();
    }

    /**
     * Notification that the progress level has changed. Clients can use the
     * fromUser parameter to distinguish user-initiated changes from those that
     * occurred programmatically.
     *
     * @param seekBar  The SeekBar whose progress has changed
     * @param progress The current progress level. This will be in the range
     *                 0..max where max was set by
     *                 {@link android.widget.ProgressBar#setMax(int)}. (The
     *                 default value for max is 100.)
     * @param fromUser True if the progress change was initiated by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and programmatic changes alike. Example: progress 45 shows "45 %".
        seekBarText.setText(progress + " %");
    }

    /**
     * Notification that the user has started a touch gesture. Clients may want to use this
     * to disable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this
     * to re-enable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
