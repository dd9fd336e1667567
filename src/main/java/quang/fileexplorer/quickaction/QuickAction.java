package quang.fileexplorer.quickaction;

import android.content.Context;

/**
 * The file explorer's popup of actions on one file or folder: the shared quick-action popup, with
 * the item it is about kept as its data ({@link #setData(Object)}) and its clicks reported with
 * this popup as the source.
 */
public class QuickAction extends com.dalvador.core.widget.quickaction.QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context, int orientation) {
		super(context, orientation);
	}

	public void setOnActionItemClickListener(final OnActionItemClickListener listener) {
		super.setOnActionItemClickListener(new com.dalvador.core.widget.quickaction.QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(com.dalvador.core.widget.quickaction.QuickAction source, int pos, int actionId) {
				listener.onItemClick(QuickAction.this, pos, actionId);
			}
		});
	}

	/** How many items the popup is made for: nothing to do, the popup sizes itself to its items. */
	public void setSizeItem(int sizeItem) {
	}

	public void setData(Object data) {
		setHolder(data);
	}

	public Object getData() {
		return getHolder();
	}
}
