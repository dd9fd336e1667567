/*
 * Loads the resource menu from the server and shows it as an expandable tree in a ListView.
 * onActivityCreated sends a GET to GET_LIST_MENU_RESOURCE through ResourceActivity behind a
 * loading dialog. onHttpCompleted parses the JSON with Gson into menuResourceRespond, and
 * initAdapter turns it into the flat menuItems list behind ResourceMenuTreeAdapter. Taps on parent
 * rows insert or remove child rows in menuItems in place. Taps on leaf rows open a calendar or
 * call back the host activity, which must implement onMenuResourceClick.
 */
package tai.resource.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.core.http.HttpItem;
import com.Miraria.GlobalGroupware.core.http.IHttpManagerDelegate;
import com.Miraria.GlobalGroupware.core.http.IRequestItem;
import com.Miraria.GlobalGroupware.utils.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;

import tai.resource.ResourceActivity;
import tai.resource.adapter.ResourceMenuTreeAdapter;
import tai.resource.calendar.fragment.CalendarContainerFragment;
import tai.resource.model.MenuResourceRespond;
import tai.resource.model.ResourceItem;

public class MenuResourceFragment extends Fragment implements View.OnClickListener, IHttpManagerDelegate, AdapterView.OnItemClickListener {
	public static final int MENU_RESOURCE_TAG = 1;
	public static final String GET_LIST_MENU_RESOURCE = "/jqmobile/view/equipment/prc_set.php?type=Init_Menu";
	private String response;
	private MenuResourceRespond menuResourceRespond;
	private ListView listViewResource;
	private BaseAdapter adapter;
	private ArrayList<ResourceItem> menuItems;
	/**
	 * Scratch list reused by each collapse: it is cleared, filled by getChild with every reachable
	 * descendant, then removed from menuItems.
	 */
	private ArrayList<ResourceItem> removeItemes = new ArrayList<ResourceItem>();
	private ImageButton imageButtonEdit;
	private ImageButton imageButtonBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_resource_list_fragment, container, false);
		imageButtonEdit = (ImageButton) view.findViewById(R.id.imageButtonWrite);
		imageButtonBack = (ImageButton) view.findViewById(R.id.imageButtonBack);
		imageButtonEdit.setOnClickListener(this);
		imageButtonBack.setOnClickListener(this);
		listViewResource = (ListView) view.findViewById(R.id.resource_listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter field lives as long as the fragment instance. When only the view is rebuilt,
		// for example after the calendar fragment that replaced this one is popped off the back
		// stack, the old tree and its expanded rows are reattached without a new request.
		if (adapter == null) {
			HttpGet httpGet = RequestBuilder.build(GET_LIST_MENU_RESOURCE, getActivity());
			getResourceActivity().showLoadingProDialog();
			HttpItem httpItem = new HttpItem(httpGet, MENU_RESOURCE_TAG);
			getResourceActivity().sendHttpRequest(httpItem, this);
		} else {
			listViewResource.setAdapter(adapter);
			listViewResource.setOnItemClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imageButtonEdit) {
			((onMenuResourceClick) getActivity()).onAddNewReserveClick();
		} else if (v == imageButtonBack) {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onHttpCompleted(int requestId, IRequestItem item, byte[] dataBytes) {
		response = new String(dataBytes);
		if (requestId == MENU_RESOURCE_TAG) {
			menuResourceRespond = new Gson().fromJson(response, MenuResourceRespond.class);
			// Adapter and dialog changes are posted through the activity's runOnUiThread;
			// responses with any other request id are ignored.
			getResourceActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initAdapter(menuResourceRespond);
					getResourceActivity().dismissProDialog();
				}
			});

		}
	}

	private void initAdapter(MenuResourceRespond menuResourceRespond) {
		menuItems = menuResourceRespond.getListItem(getActivity().getApplicationContext());
		adapter = new ResourceMenuTreeAdapter(getActivity().getApplicationContext(), menuItems) {
		};
		listViewResource.setAdapter(adapter);
		listViewResource.setOnItemClickListener(this);
	}

	@Override
	public void onHttpError(int requestId, IRequestItem item) {
		getResourceActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getResourceActivity().dismissProDialog();
				getResourceActivity().showDialog(ResourceActivity.DIALOG_ID_NETWORK_ERROR);
			}
		});
	}

	public ResourceActivity getResourceActivity() {
		return (ResourceActivity) getActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ResourceItem item = (ResourceItem) parent.getAdapter().getItem(position);
		if (!item.isHaschild()) {
			if (item.getReosurce_type() == ResourceItem.RESOURCE) {
				// Only resources whose ec_access is the string "2" open the calendar; other leaf
				// resources do nothing when tapped.
				if ("2".equals(item.getEc_access())) {
					CalendarContainerFragment containerFragment = CalendarContainerFragment.newInstance(item);
					getActivity().getSupportFragmentManager().beginTransaction().replace(this.getResourceActivity().fragment_container, containerFragment
							, "container").addToBackStack(null).commit();
				}
			} else if (item.getReosurce_type() == ResourceItem.RESERVE_LIST) {
				((onMenuResourceClick) getActivity()).onReserveListClick(item);
			} else if (item.getReosurce_type() == ResourceItem.MANAGE_LIST) {
				((onMenuResourceClick) getActivity()).onManagingListClick(item);
			}
		} else {
			if (!item.isSelected()) {
				ArrayList<ResourceItem> childList = menuResourceRespond.getChildResourceItem(item);
				// Children go right after the tapped row so the flat list reads like an indented
				// tree. For example, with menuItems [A, B] and A at position 0 having children
				// [a1, a2], the list becomes [A, a1, a2, B].
				menuItems.addAll(position + 1, childList);
				item.setChildList(childList);
				item.setSelect(true);
				// When the parent has type 2, it takes type 4 and its last child takes type 2
				// instead; getChild moves the 2 back to the parent on collapse. In the example
				// above, A goes from 2 to 4 and a2 becomes 2.
				if (item.getType() == 2
						&& childList.size() > 0) {
					item.setType(4);
					childList.get((childList.size() - 1)).setType(2);
				}
			} else {
				removeItemes.clear();
				getChild(item);
				// removeAll drops each collected descendant, including rows of nested groups that
				// are open, so [A, a1, a2, B] returns to [A, B].
				menuItems.removeAll(removeItemes);
				item.setSelect(false);

			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Walks the stored childList of the item depth-first, so it reaches only children set by an
	 * earlier expansion; a null or empty childList ends that branch.
	 */
	private void getChild(ResourceItem item) {
		if (item.getChildList() != null && item.getChildList().size() > 0) {
			for (ResourceItem resourceITem : item.getChildList()) {
				removeItemes.add(resourceITem);
				if (resourceITem.getType() == 2) {
					resourceITem.setType(4);
					item.setType(2);
				}
				getChild(resourceITem);
			}
		}
	}

	public interface onMenuResourceClick {
		void onAddNewReserveClick();

		void onReserveListClick(ResourceItem resourceItem);

		void onManagingListClick(ResourceItem resourceItem);
	}
}
