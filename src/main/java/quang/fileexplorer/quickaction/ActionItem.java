package quang.fileexplorer.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of the file explorer's {@link QuickAction}: id passed back on click, title and icon.
 */
public class ActionItem extends com.dalvador.core.widget.quickaction.ActionItem {

	public ActionItem(int actionId, String title, Drawable icon) {
		super(actionId, title, icon);
	}
}
