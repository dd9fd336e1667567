/*
 * Provides a single-choice list dialog. Tapping a row or its radio button both go to doSelect,
 * which marks the choice in the adapter, reports the index, and closes the dialog 100 ms later so
 * the new mark can be seen.
 */
package talmelio.globalgroupware.com.vn.hp.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import talmelio.globalgroupware.com.vn.hp.R;

public class MenuMoreDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ChoiceListAdapter adapter;
	private ListView listView;
	/**
	 * A single runnable, shared by all selections, that closes the dialog.
	 */
	private Runnable mMyRunnable = new Runnable() {
		 @Override
		 public void run() {
			 dismiss();
		 }     
	};

	public MenuMoreDialog(Context context, MenuMoreDialogListener listener, String[] items, boolean[] bools) {
		super(context);
		this.listener = listener;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dlg);
		
		listView = (ListView)findViewById(R.id.listview);
		
		 adapter = new ChoiceListAdapter(context, items, bools, this);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		doSelect(position);
	}

	@Override
	public void onClick(View view) {
		if(view instanceof RadioButton) {
			// Radio buttons carry their row index as a tag. A tag that is not numeric makes
			// parseInt throw.
			doSelect(Integer.parseInt(view.getTag().toString()));
		}
	}
	
	private void doSelect(final int ele) {
		// With no listener, selecting does nothing and the dialog stays open.
		if(listener != null) {
			adapter.selected = ele;
			adapter.notifyDataSetChanged();
			listener.onClick(ele);
			// Close shortly after so the selection is visible
			Handler mHandler = new Handler();
			// The handler posts to the looper of the calling thread; for click events that is the
			// UI thread.
			mHandler.postDelayed(mMyRunnable, 100);
		}
	}
	
	/**
	 * Set only in the constructor.
	 */
	private MenuMoreDialogListener listener;
	
	public static interface MenuMoreDialogListener {
		void onClick(int selected);
	}

}
