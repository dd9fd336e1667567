/*
 * Shows a resource tree as an expandable list inside a dialog and reports the user's pick through
 * onResourceSelection. onActivityCreated sends one GET for the menu through the hosting
 * ResourceActivity while a progress bar is shown; onHttpCompleted parses the JSON with Gson and
 * builds the adapter inside runOnUiThread. Tapping an item without children reports it, while
 * tapping a parent inserts or removes its descendants in menuItems, the list backing the adapter.
 * The host must be a ResourceActivity, and setResourceSelection must be called before a tap or
 * cancel reaches the listener.
 */
package tai.resource.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import tai.resource.model.MenuResourceRespond;
import tai.resource.model.ResourceItem;

public class ResourceSelectDialog extends DialogFragment implements
		IHttpManagerDelegate, AdapterView.OnItemClickListener,
		View.OnClickListener {
	public static final String TAB = "dialog";
	private ProgressBar progressBar;
	private ListView listView;
	private ResourceMenuTreeAdapter adapter;
	private MenuResourceRespond menuResourceRespond;
	private ArrayList<ResourceItem> menuItems;
	/**
	 * Scratch list refilled by getChild on each collapse, holding the items to drop from
	 * menuItems.
	 */
	private ArrayList<ResourceItem> removeItemes = new ArrayList<ResourceItem>();
	private TextView cancelBtn;
	private LinearLayout cancelLayout;
	private onResourceSelection resourceSelection;

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public ResourceSelectDialog() {
	}

	public static ResourceSelectDialog newInstance() {
		ResourceSelectDialog resourceSelectDialog = new ResourceSelectDialog();
		return resourceSelectDialog;
	}

	public void setResourceSelection(onResourceSelection resourceSelection) {
		this.resourceSelection = resourceSelection;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tai_resource_select_dialog,
				container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progess_bar);
		cancelLayout = (LinearLayout) view
				.findViewById(R.id.board_comment_re_button);
		listView = (ListView) view.findViewById(R.id.listview);
		cancelBtn = (TextView) view.findViewById(R.id.tvClose);
		cancelBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the dialog title bar while keeping the current theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		HttpGet getRequest = RequestBuilder.build(
				"/jqmobile/view/equipment/prc_set.php?type=Init_Menu",
				getActivity());
		// The list and cancel row stay hidden until initAdapter shows them.
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		// Connection id 1 links this request to the matching case in onHttpCompleted.
		HttpItem httpItem = new HttpItem(getRequest, 1);
		getResourceActivity().sendHttpRequest(httpItem, this);

	}

	@Override
	public void onHttpCompleted(int connectionId, IRequestItem requestItem,
			byte[] buffer) {
		// Decodes the bytes with the platform default charset.
		String result = new String(buffer);
		switch (connectionId) {
		case 1:
			Gson gson = new Gson();
			menuResourceRespond = gson.fromJson(result, MenuResourceRespond.class);
			// Without an attached activity the parsed response is kept but no list is built; views
			// are touched only inside runOnUiThread.
			if (getResourceActivity() == null)
				break;
			getResourceActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initAdapter(menuResourceRespond);
				}

			});
			break;

		default:
			break;
		}
	}

	/**
	 * Flattens the response into menuItems, which the adapter displays and onItemClick edits in
	 * place, then swaps the progress bar for the list and cancel row.
	 */
	private void initAdapter(MenuResourceRespond dataList) {
		menuItems = dataList.getListResourceItem(getActivity()
				.getApplicationContext());
		adapter = new ResourceMenuTreeAdapter(getActivity()
				.getApplicationContext(), menuItems) {
		};

		listView.setAdapter(adapter);
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		cancelLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHttpError(int connectionId, IRequestItem requestItem) {
		// On failure the whole host activity is closed, not only the dialog.
		if (getResourceActivity() == null)
			return;
		getResourceActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getResourceActivity().dismissProDialog();
				getResourceActivity().finish();
			}

		});
	}

	public ResourceActivity getResourceActivity() {
		return (ResourceActivity) getActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items without children are final choices and go straight to the listener.
		ResourceItem item = (ResourceItem) parent.getAdapter().getItem(position);
		if (!item.isHaschild()) {
			resourceSelection.onResourceSelect(item);
			return;
		}
		// isSelected marks an expanded parent; expanding inserts its children right after it, e.g.
		// a parent at position 3 with two children puts them at 4 and 5.
		if (!item.isSelected()) {
			ArrayList<ResourceItem> childResourceItem = menuResourceRespond
					.getChildResourceItem(item);
			menuItems.addAll(position + 1, childResourceItem);
			item.setChildList(childResourceItem);
			item.setSelect(true);
			// When the parent has type 2 it becomes 4 and its last child takes type 2; getChild
			// moves it back on collapse.
			if (item.getType() == 2) {
				item.setType(4);
				// Guards against a parent whose child list is empty.
				if (childResourceItem.size() - 1 >= 0) {
					childResourceItem.get(childResourceItem.size() - 1)
							.setType(2);
				}
			}

		} else {
			// Collapsing gathers every descendant, including nested expansions, and removes them
			// in one pass.
			removeItemes.clear();
			getChild(item);
			menuItems.removeAll(removeItemes);
			item.setSelect(false);
		}
		// Refreshes the list after either insertion or removal.
		adapter.notifyDataSetChanged();
	}

	// Collects all descendants of the item into removeItemes
	private void getChild(ResourceItem item) {
		// Recursion follows each child's own child list, so nested expanded levels are also
		// collected.
		if (item.getChildList() != null && item.getChildList().size() > 0) {
			for (ResourceItem child : item.getChildList()) {
				removeItemes.add(child);
				// Moves type 2 from the child back to its parent, undoing the swap made on
				// expansion.
				if (child.getType() == 2) {
					child.setType(4);
					item.setType(2);
				}
				getChild(child);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close text triggers cancel; dismissing the dialog is left to the listener.
		if (v == cancelBtn) {
			resourceSelection.onResourceCancel();
		}

	}

	/**
	 * Host callback: select receives a leaf item, cancel fires from the close text.
	 */
	public interface onResourceSelection {
		public void onResourceSelect(ResourceItem item);

		public void onResourceCancel();
	}
}
