package talmelio.globalgroupware.com.vn.hp.custom.popup;

import android.graphics.drawable.Drawable;

/**
 * One entry of the web disk's {@link QuickAction} popup: id passed back on click, title, icon, and
 * whether it may be clicked.
 */
public class ActionItem extends com.dalvador.core.widget.quickaction.ActionItem {

	private boolean enable = true;

	public ActionItem(int actionId, String title, Drawable icon) {
		super(actionId, title, icon);
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isEnable() {
		return enable;
	}
}
