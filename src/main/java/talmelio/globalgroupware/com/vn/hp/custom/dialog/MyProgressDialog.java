/*
 * Inflates a progress layout into itself and works as an in-layout overlay rather than a window
 * dialog. show and dismiss only switch its visibility, isShowing reads that back, and setMessage
 * writes into the layout's message text view. While visible, it takes every touch so that none
 * reach the views beneath it.
 */
package talmelio.globalgroupware.com.vn.hp.custom.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.R;

public class MyProgressDialog extends LinearLayout {

    private TextView tvMessage;

    public MyProgressDialog(Context context) {
        super(context);
        init();
    }

    public MyProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) super.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated layout becomes a child of this LinearLayout.
        inflater.inflate(R.layout.custom_progress_bar, this, true);

        tvMessage = (TextView) findViewById(R.id.tvMessage);

        // Lay y ke ben duoi de k cho touch
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, including the initial DOWN, so the whole
                // gesture stays with this view.
                return true;
            }
        });
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // INVISIBLE keeps the view's layout space, and isShowing then reports false.
        this.setVisibility(View.INVISIBLE);
    }


}
