/*
 * A list row that inflates item_list_menu into itself and shows one MenuModel: its label, an icon
 * looked up from the menu id, and a checked or unchecked box. The constructor's init must run
 * before setData or setEvent, since both use the views it finds. setEvent makes only the check
 * image clickable and stores the row position on it as a String tag.
 */
package quang.groupwarewidget.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;

import quang.groupwarewidget.model.ListMenuModel;
import quang.groupwarewidget.model.MenuModel;

public class MenuCell extends LinearLayout {
    private Context mContext;
    private TextView tvMenu;
    private ImageView ivIconMenu, ivCheck;

    public MenuCell(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the layout's views as children of this LinearLayout, which is why
        // the findViewById calls on this row find them.
        mInflater.inflate(R.layout.item_list_menu, this, true);
        tvMenu = (TextView) findViewById(R.id.tvMenuName);
        ivIconMenu = (ImageView) findViewById(R.id.ivIconMenu);
        ivCheck = (ImageView) findViewById(R.id.ivCheck);
    }

    public void setData(MenuModel model) {
        tvMenu.setText(model.getMenuLabel());
        int id = ListMenuModel.getImageResourceMenu(mContext, model.getId());
        ivIconMenu.setImageResource(id);
        if (model.isChoose()) {
            ivCheck.setImageResource(R.drawable.ic_checked);
        } else {
            ivCheck.setImageResource(R.drawable.ic_unchecked);
        }
    }

    public void setEvent(View.OnClickListener listener, int position) {
        ivCheck.setOnClickListener(listener);
        // The tag is a String, so a listener reads the position back by parsing it, e.g. position
        // 3 is stored as "3".
        ivCheck.setTag("" + position);
    }

    @SuppressWarnings("deprecation")
    public void setBackground(boolean isSelected) {
        if (isSelected) {
            setBackgroundColor(mContext.getResources().getColor(R.color.bg_item_menu_color));
        } else {
            // Unselected rows use transparent so the parent's background shows through.
            setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }
    }
}
