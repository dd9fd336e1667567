package talmelio.globalgroupware.com.vn.hp.custom.popup;

import android.content.Context;

/**
 * The web disk's popup of actions (the title bar's menus): the shared quick-action popup, its
 * clicks reported with this popup as the source; a disabled {@link ActionItem} reports none.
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
				com.dalvador.core.widget.quickaction.ActionItem item = getActionItem(pos);
				if (!(item instanceof ActionItem) || ((ActionItem) item).isEnable()) {
					listener.onItemClick(QuickAction.this, pos, actionId);
				}
			}
		});
	}
}
