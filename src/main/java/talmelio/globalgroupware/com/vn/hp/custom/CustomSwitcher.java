/*
 * A button that works as a two-state switch. Each click flips a boolean flag, swaps the background
 * between the off and on drawables, and then notifies the optional listener. setOn and setOff
 * change the flag and the drawable without notifying the listener.
 */
package talmelio.globalgroupware.com.vn.hp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import talmelio.globalgroupware.com.vn.hp.R;

public class CustomSwitcher extends Button implements View.OnClickListener {
    private boolean isOn;
    private CustomSwitcherListener listener;
    
    public void setListener(CustomSwitcherListener listener) {
        this.listener = listener;
    }
    
    public CustomSwitcher(Context context) {
        super(context);
        init();
    }
    
    public CustomSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public CustomSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        isOn = false;
        setBackgroundResource(R.drawable.login_checkbox_off);
        // The view registers itself as its own click listener. A later outside call to
        // setOnClickListener replaces it, and the toggling stops.
        setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if(isOn) {
            setOff();
        } else {
            setOn();
        }
        // The state has already changed at this point, so the listener reads the new value through
        // isSwitchOn().
        if(listener!=null)
            listener.onSwitcherChange(v);
    }

    public void setOn() {
        isOn = true;
        setBackgroundResource(R.drawable.login_checkbox_on);
    }
    
    public void setOff() {
        isOn = false;
        setBackgroundResource(R.drawable.login_checkbox_off);
    }
    
    public boolean isSwitchOn() {
        return isOn;
    }
            
    
    public interface CustomSwitcherListener{
        public void onSwitcherChange(View v);
    }
}
