/*
 * Builds a list row by inflating item_layout_shortcut into this LinearLayout. setData fills the
 * label and icon from a MenuModel, and setBackground marks the row as selected or not. The
 * constructor runs init first, which finds the two child views that setData writes to.
 */
package quang.shortcutwidget.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import quang.groupwarewidget.model.ListMenuModel;
import quang.groupwarewidget.model.MenuModel;

public class ShortcutCell extends LinearLayout {

	private ImageView ivIconShortcut;
	private TextView tvShortcut;
	private Context mContext;
	
	public ShortcutCell(Context context) {
		super(context);
		mContext= context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views to this layout, so findViewById below searches
		// them.
		inflater.inflate(R.layout.item_layout_shortcut, this, true);
		tvShortcut = (TextView) findViewById(R.id.tvShortcutName);
		ivIconShortcut = (ImageView) findViewById(R.id.imgIconShortcut);
	}

	public void setData(MenuModel menuModel){
		tvShortcut.setText(menuModel.getMenuLabel());
		// The model holds no icon; the drawable is looked up from the menu id through
		// ListMenuModel.
		int resourceID = ListMenuModel.getImageResourceMenu(mContext,
				menuModel.getId());
		ivIconShortcut.setImageResource(resourceID);
	}

	/**
	 * A selected row gets the menu highlight colour; any other row is set transparent.
	 */
	public void setBackground(boolean isSelected){
		if(isSelected){
			this.setBackgroundColor(mContext.getResources().getColor(
					R.color.bg_item_menu_color));
		}else{
			this.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.transparent));
		}
	}
}
