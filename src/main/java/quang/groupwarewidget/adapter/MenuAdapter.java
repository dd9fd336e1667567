package quang.groupwarewidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import quang.groupwarewidget.cell.MenuCell;
import quang.groupwarewidget.model.ListMenuModel;

/**
 * The widget settings' menu rows: the selected row is highlighted, a tap on a row's check icon goes
 * to the listener with the row's position.
 */
public class MenuAdapter extends BaseAdapter implements View.OnClickListener {

	public interface IMenuAdapterListener {
		void onCheckBoxListener(int position);
	}

	private final Context mContext;
	private final IMenuAdapterListener listener;
	private ListMenuModel listMenu;
	private int currentIndex;

	public MenuAdapter(Context context, IMenuAdapterListener listener) {
		mContext = context;
		this.listener = listener;
	}

	public void setListMenu(ListMenuModel listMenu) {
		this.listMenu = listMenu;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public int getCount() {
		return listMenu == null ? 0 : listMenu.getSize();
	}

	@Override
	public Object getItem(int position) {
		return listMenu.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return listMenu.getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuCell cell = (MenuCell) convertView;
		if (cell == null) {
			cell = new MenuCell(mContext);
		}
		cell.setData(listMenu.getItem(position));
		cell.setEvent(this, position);
		cell.setBackground(position == currentIndex);
		return cell;
	}

	@Override
	public void onClick(View v) {
		listener.onCheckBoxListener(Integer.parseInt((String) v.getTag()));
	}
}
