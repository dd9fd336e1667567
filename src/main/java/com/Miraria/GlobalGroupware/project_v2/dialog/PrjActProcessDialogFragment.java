/*
 * Shows a title-less dialog where the user picks a progress value on a seek bar and returns it to
 * a delegate. createInstance stores the starting value, and onActivityCreated moves the bar and
 * its percent label to that value. onProgressChanged keeps the label in step while the user drags.
 * OK reports the bar's current position, not the stored process field.
 */
package com.Miraria.GlobalGroupware.project_v2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

public class PrjActProcessDialogFragment extends DialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar sb_rate;
    private TextView tv_percent;
    private TextView tv_close;
    private TextView tv_ok;

    /*CONSTANTS*/
    private static final String KEY_PROCESS                     = "key_process";

    /*SAVE DATA*/
    private int process;
    private PrjActProcessDialogFragmentDelegate delegate;

    public void setDelegate(PrjActProcessDialogFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_act_process, container, false);
        sb_rate = (SeekBar) root.findViewById(R.id.sb_rate);
        tv_percent = (TextView) root.findViewById(R.id.tv_percent);
        tv_close = (TextView) root.findViewById(R.id.tv_close);
        tv_ok = (TextView) root.findViewById(R.id.tv_ok);

        sb_rate.setOnSeekBarChangeListener(this);
        tv_ok.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            process     = getArguments().getInt(KEY_PROCESS, 0);
            // setProgress fires onProgressChanged only when the value actually changes, and it
            // keeps the value within the bar's range.
            sb_rate.setProgress(process);
            // The label is set explicitly because, for example, process 0 on a bar already at 0
            // triggers no callback and would leave the label at its layout text.
            tv_percent.setText(process + "%");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (delegate != null) {
                // The bar is read at click time, so starting at 30 and dragging to 70 sends 70.
                delegate.PrjActProcessDialogFragmentDelegate_OnChooseProgress(sb_rate.getProgress());
            }
        }
        dismiss();
    }

    public static PrjActProcessDialogFragment createInstance(int process) {
        PrjActProcessDialogFragment prjActProcessDialogFragment = new PrjActProcessDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PROCESS, process);
        prjActProcessDialogFragment.setArguments(bundle);
        return prjActProcessDialogFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both user drags and programmatic setProgress calls, so the label always shows
        // the bar's latest value.
        tv_percent.setText(progress + "%");
    }

    /**
     * Left empty because only the final value matters, not when dragging starts or stops.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface PrjActProcessDialogFragmentDelegate {
        void PrjActProcessDialogFragmentDelegate_OnChooseProgress(final int progress);
    }
}
