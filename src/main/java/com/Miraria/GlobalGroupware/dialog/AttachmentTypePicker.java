/*
 * Shows the available attachment sources as a radio list inside a dialog fragment. A bitmask
 * stored under "data" in the arguments decides which options are visible, with bit i controlling
 * the option at typesId[i]. The first option the user checks is passed to the host activity
 * through OnAttachTypePicked, and the dialog then closes.
 */
package com.Miraria.GlobalGroupware.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;

public class AttachmentTypePicker extends DialogFragment implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * All eight bits are set (255), so every option is shown.
     */
    public static final int FULL_ATTACHMENTTYPE = 1 << 0 | 1 << 1 | 1 << 2
            | 1 << 3 | 1 << 4 | 1 << 5 | 1 << 6 | 1 << 7;
    /**
     * Bits 0 to 6 give 127, which leaves bit 7, the rbCloud option, hidden.
     */
    public static final int EXCEPT_CLOUD = 1 << 0 | 1 << 1 | 1 << 2 | 1 << 3 | 1 << 4 | 1 << 5 | 1 << 6;

    /**
     * 255 with bit 4 cleared gives 239, which hides rbDrawing, the fifth entry in typesId.
     */
    public static final int EXCEPT_NOTE = FULL_ATTACHMENTTYPE & ~(1 << 4);

    private static final int[] typesId = {R.id.rbVideoGalery,
            R.id.rbImgGalery, R.id.rbCamera, R.id.rbVideo,
            R.id.rbDrawing, R.id.rbRecord, R.id.rbOther, R.id.rbCloud};

    /**
     * Holds seven separators for eight options; lineId[a-1] is hidden together with option a, so
     * option 0 has no separator of its own.
     */
    private static final int[] lineId = {R.id.line1, R.id.line2, R.id.line3,
            R.id.line4, R.id.line5, R.id.line6, R.id.line7};

    private static final int[] flagsList = {1 << 0, 1 << 1, 1 << 2, 1 << 3,
            1 << 4, 1 << 5, 1 << 6, 1 << 7};

    private static final String KEY_NOTE = "note";

    private OnAttachTypePicked delegate;

    private int flags;

    public interface OnAttachTypePicked {
        void onAttachmentTypePicked(int typeId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        // The host activity must implement OnAttachTypePicked, or this cast throws
        // ClassCastException.
        delegate = (OnAttachTypePicked) activity;
    }

    public static AttachmentTypePicker createInstance() {
        Bundle bun = new Bundle();
        bun.putInt("data", FULL_ATTACHMENTTYPE);
        AttachmentTypePicker pickerInstance = new AttachmentTypePicker();
        pickerInstance.setArguments(bun);
        return pickerInstance;
    }


    public static AttachmentTypePicker createInstance(int flagType) {
        Bundle bun = new Bundle();
        bun.putInt("data", flagType);
        AttachmentTypePicker pickerInstance = new AttachmentTypePicker();
        pickerInstance.setArguments(bun);
        return pickerInstance;
    }

    public AttachmentTypePicker() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RadioGroup rgroup = (RadioGroup) inflater.inflate(
                R.layout.attachment_type_picker_layout, null);
        // When KEY_NOTE is absent this defaults to true and rbDrawing starts visible; the flag
        // loop below can still hide it.
        final boolean shouldShow = getArguments().getBoolean(KEY_NOTE, true);
        rgroup.findViewById(R.id.rbDrawing).setVisibility(
                shouldShow ? View.VISIBLE : View.GONE);
        rgroup.setOnCheckedChangeListener(this);
        this.flags = getArguments().getInt("data");
        for (int a = 0; a < flagsList.length; ++a) {
            // Worked case with EXCEPT_NOTE: at a=4, 239 & 16 is 0, so rbDrawing and lineId[3] are
            // set to GONE, while every other option is shown.
            if ((flagsList[a] & this.flags) == flagsList[a]) {
                rgroup.findViewById(typesId[a]).setVisibility(View.VISIBLE);
            } else {
                rgroup.findViewById(typesId[a]).setVisibility(View.GONE);
                if (a > 0) {
                    rgroup.findViewById(lineId[a - 1]).setVisibility(View.GONE);
                }
            }
        }
        // The cloud option is hidden whenever the app's cloud setting is off, even if bit 7 is set
        // in the flags.
        if (!(AppSetting.getInstance(this.getActivity()).isCloud())) {
            rgroup.findViewById(R.id.rbCloud).setVisibility(View.GONE);
        }
        return rgroup;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The delegate receives the checked RadioButton's view id, not a flag bit; dismissing
        // right away means each dialog reports one pick.
        delegate.onAttachmentTypePicked(checkedId);
        dismiss();
    }

}
