/*
 * A spinner row view that inflates its own layout and shows a push type's display text in a
 * CheckedTextView. setData can be called right after construction because init has already looked
 * up the text view.
 */
package quang.pushnotification.listviewcell;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.Miraria.GlobalGroupware.R;

import quang.pushnotification.base.model.TypePushModel;

public class PushSpinnerCell extends RelativeLayout {

	private Context mContext;
	private CheckedTextView tvName;
	public PushSpinnerCell(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Init layout
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this RelativeLayout as root lets findViewById on the next line find
		// tv_push.
		inflater.inflate(R.layout.item_push_layout, this, true);
		tvName  = (CheckedTextView) findViewById(R.id.tv_push);
	}
	public void setData(TypePushModel item) {
		tvName.setText(item.getDisplay());
	}

}
