/*
 * Provides a name-entry dialog with a title, a text field, and OK and Cancel buttons. setData
 * stores an action code and an optional payload. When the payload is a BaseItem, it also pre-fills
 * the item's name, selects it and shows the keyboard. OK returns the action, the text and the
 * payload to the listener and then closes. Typing is limited by a filter that accepts letters and
 * digits, or any inserted chunk that contains a dot.
 */
package talmelio.globalgroupware.com.vn.hp.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.BaseActivity;
import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.model.BaseItem;

/*
 * 
 *  	Common Dialog 
 * 		Khi setData va setListener xong thi phai show dialog len
 * 
 * */
public class CommonDialog extends Dialog implements View.OnClickListener {
	private TextView tvTitle;
	private EditText edName;
	private Button btCancel, btOk;
	private CommonDialogListener listener;
	private BaseActivity mainActivity;
	/**
	 * Echoed back to the listener, so a single callback can tell different uses of the dialog
	 * apart.
	 */
	private int action;
	private Object data;

	public void setListener(CommonDialogListener listener) {
		this.listener = listener;
	}
	public void setData(String text, int actionCode) {
		action = actionCode;
		tvTitle.setText(text);
	}
	private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager)super.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)super.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edName.getWindowToken(), 0);
	}
	
	public void setData(String text, int actionCode, Object obj) {
		action = actionCode;
		tvTitle.setText(text);
		data = obj;
		if (data instanceof BaseItem) {
			BaseItem item = (BaseItem) data;
			
			// The filter is taken off while the existing name is set, so names containing
			// characters it would reject are still shown; it is put back afterwards.
			InputFilter[] filters = edName.getFilters();
			edName.setFilters(new InputFilter[0]);
			edName.setText(item.mName);
			edName.setFilters(filters);
			// Select the name without its extension
			int numDots = item.mName.lastIndexOf(".");
			// For example, "report.pdf" has its last dot at 6, so "report" is selected. A name
			// with no dot, or a leading dot as in ".env" (index 0), is selected in full.
			if(numDots > 0){
				edName.setSelection(0, numDots);
			}else{
				edName.selectAll();	
			}
			showKeyboard();
		}
	}

	public CommonDialog(BaseActivity context) {
		super(context);
		mainActivity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common_layout);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		edName = (EditText) findViewById(R.id.edName);
		edName.setFilters(new InputFilter[]{alphaNumericFilter});
		btCancel = (Button) findViewById(R.id.btCancel);
		btOk = (Button) findViewById(R.id.btOK);

		btOk.setOnClickListener(this);
		btCancel.setOnClickListener(this);
	}
	
	/**
	 * Returning "" drops the whole inserted chunk when any character is neither a letter nor a
	 * digit, unless that chunk contains a dot; returning null keeps the input. So typing a space
	 * is rejected, but pasting "my file.txt" is accepted whole.
	 */
	InputFilter alphaNumericFilter = new InputFilter() {  
        @Override  
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
            for (int i = start; i < end; i++) {  
                if (!Character.isLetterOrDigit(source.charAt(i)) && (source.subSequence(start, end).toString().contains(".") == false)) {
                	return "";  
                }  
            }  
            return null;  
        }  
    };

	@Override
	public void onClick(View view) {
		if (view == btOk) {
			// With no listener set, OK does nothing and the dialog stays open.
			if (listener != null) {
				String nameDirectory = edName.getText().toString();
				int firstDot = nameDirectory.lastIndexOf(".");
				// An empty name, or one whose last dot is its first character such as ".txt", is
				// ignored and the dialog stays open; ".a.b" passes because its last dot is at 2.
				if (nameDirectory == null || nameDirectory.equals("") || firstDot == 0) {
				} else {
					listener.onCommongDialogResponse(action,
							nameDirectory, data);
					hideKeyboard();
					dismiss();
				}
			}
		} else if (view == btCancel) {
			hideKeyboard();
			dismiss();
		}
	}

	public static interface CommonDialogListener {
		void onCommongDialogResponse(int action, String name, Object data);
	}

}
