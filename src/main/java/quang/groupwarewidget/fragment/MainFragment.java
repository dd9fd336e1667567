/*
 * Shows the activity's menu list in a ListView and lets the user select a row, move it up or down,
 * toggle its check box, and save. The adapter's current index is the selection and -1 means none;
 * moves and toggles change the activity's ListMenuModel in place, and each change is followed by
 * notifyDataSetChanged. Save starts the widget update only when at least one item is chosen.
 */
package quang.groupwarewidget.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.Miraria.GlobalGroupware.R;

import quang.groupwarewidget.activity.WidgetSettingActivity;
import quang.groupwarewidget.adapter.MenuAdapter;
import quang.groupwarewidget.model.ListMenuModel;
import quang.groupwarewidget.model.MenuModel;

public class MainFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		MenuAdapter.IMenuAdapterListener {

	private ListView listView;
	private Button btnSave;
	private ImageButton imgUp;
	private ImageButton imgDown;
	/**
	 * Holds the current index that the move buttons read and update.
	 */
	MenuAdapter adapter;

	public MainFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		listView = (ListView) rootView.findViewById(R.id.lvMain);
		btnSave = (Button) rootView.findViewById(R.id.btnOK);
		imgUp = (ImageButton) rootView.findViewById(R.id.btnUp);
		imgDown = (ImageButton) rootView.findViewById(R.id.btnDown);
		adapter = new MenuAdapter(getActivity(), this);
		adapter.setListMenu(getMainActivity().getListMenu());
		// -1 starts with no row selected, so both move buttons do nothing until a row is tapped.
		adapter.setCurrentIndex(-1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		btnSave.setOnClickListener(this);
		imgUp.setOnClickListener(this);
		imgDown.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		processSelectedUI(position);
	}

	public WidgetSettingActivity getMainActivity() {
		return ((WidgetSettingActivity) getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUp:
			doUpClick();
			break;
		case R.id.btnDown:
			doDownClick();
			break;
		case R.id.btnOK:
			try {
				// Saving needs a non-empty chosen list; otherwise a toast asks the user to check a
				// menu. Any exception, including one from startUpdateWidget, shows the failure
				// toast instead.
				if (getMainActivity().getListMenu() == null || getMainActivity().getListMenu().getItemChosen() == null
						|| getMainActivity().getListMenu().getItemChosen().getSize() <= 0)
					Toast.makeText(getMainActivity(), getString(R.string.toast_check_menu_checked), Toast.LENGTH_SHORT).show();
				else {
					getMainActivity().startUpdateWidget();
					Toast.makeText(getMainActivity(), getString(R.string.toast_save_menu_success), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(getMainActivity(), getString(R.string.toast_save_menu_fail), Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Moves the selected item one place down by removing it and reinserting it at index + 1, and
	 * the selection follows it. Example: size 5, index 2 gives index 3; at the last index, 4,
	 * nothing happens.
	 */
	private void doDownClick() {
		if (adapter.getCurrentIndex() < 0)
			return;
		ListMenuModel list = getMainActivity().getListMenu();
		if (adapter.getCurrentIndex() < list.getSize() - 1) {
			MenuModel mSelected = list.removeItemAtIndex(adapter.getCurrentIndex());
			adapter.setCurrentIndex(adapter.getCurrentIndex() + 1);
			list.insertItem(mSelected, adapter.getCurrentIndex());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Index 0, or -1 for no selection, returns at once; otherwise the item at index 3, for
	 * example, is reinserted at 2 and stays selected.
	 */
	private void doUpClick() {
		if (adapter.getCurrentIndex() <= 0)
			return;
		ListMenuModel list = getMainActivity().getListMenu();
		MenuModel mSelected = list.removeItemAtIndex(adapter.getCurrentIndex());
		adapter.setCurrentIndex(adapter.getCurrentIndex() - 1);
		list.insertItem(mSelected, adapter.getCurrentIndex());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Records the tapped row as the target of the up and down buttons and redraws to show it.
	 */
	private void processSelectedUI(int position) {
		adapter.setCurrentIndex(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckBoxListener(int position) {
		MenuModel selected = getMainActivity().getListMenu().getItem(position);
		selected.setChoose(!selected.isChoose());
		adapter.notifyDataSetChanged();
	}
}
