/*
 * Draws folder nodes of a tree list built on AbstractTreeViewAdapter and forwards arrow, add and
 * delete taps to a delegate. Both row builders share the cell_expense_setting_folder layout and
 * TreeGroupViewHolderItem. Type 1 nodes are styled as white bold headers with no arrow or delete
 * button, and other types as black normal-weight entries. The group builder shows expand state
 * through the arrow's selected flag and wires all three buttons, while the contact builder hides
 * the arrow and wires only add and delete. Rows are indented by node level.
 */
package com.Miraria.GlobalGroupware.project_v2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project_v2.model.PrjManageFolderNode;
import com.dalvador.core.widget.treeview.AbstractTreeViewAdapter;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeNode;
import com.dalvador.core.widget.treeview.TreeStateManager;

import java.util.List;

public class PrjManageFolderAdapter extends AbstractTreeViewAdapter {
	
	/**
	 * Each callback receives the tapped row's node cast to PrjManageFolderNode; the adapter itself
	 * leaves the tree unchanged.
	 */
	public interface PrjManageFolderAdapterDelegate{
		void PrjManageFolderAdapterDelegate_TouchArrow(PrjManageFolderNode node);
		
		void PrjManageFolderAdapterDelegate_TouchAdd(PrjManageFolderNode node);
		
		void PrjManageFolderAdapterDelegate_TouchDelete(PrjManageFolderNode node);
	}
	
	private PrjManageFolderAdapterDelegate delegate;
	LayoutInflater inflater;

	public PrjManageFolderAdapterDelegate getDelegate() {
		return delegate;
	}

	/**
	 * Set this before rows are bound: listeners are attached only while binding and only when a
	 * delegate exists, so rows bound while it is null get no click handlers.
	 */
	public void setDelegate(PrjManageFolderAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public PrjManageFolderAdapter(Context context,
			TreeStateManager treeStateManager) {
		super(context, treeStateManager);
		// Fifteen units per level, so a level 2 node gets a left padding of 30.
		setIndentWidth(15);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getViewGroupContactType(Context context, View convertView,
			ViewGroup parent, final TreeNode node) {
		TreeGroupViewHolderItem version = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_expense_setting_folder, parent, false);
			version = new TreeGroupViewHolderItem(convertView);
			convertView.setTag(version);
		}else {
			version = (TreeGroupViewHolderItem) convertView.getTag();
		}
		final TreeGroupViewHolderItem item = version;
		final PrjManageFolderNode nodeItem = (PrjManageFolderNode)  node;
		item.imvSub.setVisibility(View.GONE);
		if (node.getType() == 1) {
			item.vgContainer
					.setBackgroundResource(R.drawable.list_item_section_header_normal_bg);
			item.tvTitle.setTextColor(context.getResources().getColor(
					android.R.color.white));
			// Adds bold to the current typeface; the other branch recreates it as NORMAL so a
			// recycled header view does not leave bold on an entry row.
			item.tvTitle.setTypeface(item.tvTitle.getTypeface(), Typeface.BOLD);
			item.vgArrow.setVisibility(View.GONE);
			item.vgDelete.setVisibility(View.GONE);
		} else {
			// Type 2 and every other non-header type currently get the same entry background.
			if (node.getType() == 2) {
				item.vgContainer
						.setBackgroundResource(R.drawable.list_item_section_entry_bg);
			} else {
				item.vgContainer
						.setBackgroundResource(R.drawable.list_item_section_entry_bg);
			}
			item.tvTitle.setTextColor(context.getResources().getColor(
					android.R.color.black));
			item.tvTitle.setTypeface(Typeface.create(item.tvTitle.getTypeface(), Typeface.NORMAL));
			item.vgArrow.setVisibility(View.VISIBLE);
			item.vgDelete.setVisibility(View.VISIBLE);
		}
		
		// treeStateManager comes from the base class; the arrow image's selected state mirrors
		// whether this node is expanded.
		boolean isExpand = treeStateManager.isNodeExpand(node);
		item.imvArrow.setSelected(isExpand);
		
		item.tvTitle.setText(nodeItem.getText());
		
		if(delegate != null){
			// Listeners are replaced on every bind, so a recycled row calls back with the node it
			// now shows rather than an earlier one.
			item.vgArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.PrjManageFolderAdapterDelegate_TouchArrow(nodeItem);
				}
			});
			
			item.vgAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.PrjManageFolderAdapterDelegate_TouchAdd(nodeItem);
				}
			});
			
			item.vgDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.PrjManageFolderAdapterDelegate_TouchDelete(nodeItem);
				}
			});
		}

		final int indentation = calculateIndentation(node);
		item.vgContainer.setPadding(indentation, 0, 0, 0);

		return convertView;
	}
	
	static class TreeGroupViewHolderItem {
		public ImageView imvArrow;
		public TextView tvTitle;
		public ViewGroup vgArrow, vgAdd, vgDelete, vgContainer;
		public ImageView imvSub;
		public TreeGroupViewHolderItem(View v) {
			tvTitle = (TextView) v.findViewById(R.id.tv_name);
			imvArrow = (ImageView) v.findViewById(R.id.imv_arrow);
			imvSub = (ImageView) v.findViewById(R.id.imv_sub);
			vgAdd = (ViewGroup) v.findViewById(R.id.vg_add);
			vgDelete = (ViewGroup) v.findViewById(R.id.vg_delete);
			vgArrow = (ViewGroup) v.findViewById(R.id.vg_arrow);
			vgContainer = (ViewGroup) v.findViewById(R.id.vg_container);
		}
	}

	@Override
	public View getViewContactType(Context context, View convertView,
			ViewGroup parent, final TreeNode node) {
		TreeGroupViewHolderItem version = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_expense_setting_folder, parent, false);
			version = new TreeGroupViewHolderItem(convertView);
			convertView.setTag(version);
		}else {
			version = (TreeGroupViewHolderItem) convertView.getTag();
		}
		final TreeGroupViewHolderItem item = version;
		final PrjManageFolderNode nodeItem = (PrjManageFolderNode)  node;
		item.imvSub.setVisibility(View.GONE);
		if (node.getType() == 1) {
			item.vgContainer
					.setBackgroundResource(R.drawable.list_item_section_header_normal_bg);
			item.tvTitle.setTextColor(context.getResources().getColor(
					android.R.color.white));
			item.tvTitle.setTypeface(item.tvTitle.getTypeface(), Typeface.BOLD);
			item.vgArrow.setVisibility(View.GONE);
			item.vgDelete.setVisibility(View.GONE);
		} else {
			if (node.getType() == 2) {
				item.vgContainer
						.setBackgroundResource(R.drawable.list_item_section_entry_bg);
			} else {
				item.vgContainer
						.setBackgroundResource(R.drawable.list_item_section_entry_bg);
			}
			item.tvTitle.setTextColor(context.getResources().getColor(
					android.R.color.black));
			item.tvTitle.setTypeface(Typeface.create(item.tvTitle.getTypeface(), Typeface.NORMAL));
			item.vgArrow.setVisibility(View.VISIBLE);
			item.vgDelete.setVisibility(View.VISIBLE);
		}
		// Overrides the VISIBLE set above: the arrow keeps its layout space but is not shown, and
		// these rows get no arrow listener.
		item.vgArrow.setVisibility(View.INVISIBLE);
		
		item.tvTitle.setText(nodeItem.getText());
		
		if(delegate != null){
			item.vgAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.PrjManageFolderAdapterDelegate_TouchAdd(nodeItem);
				}
			});
			
			item.vgDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.PrjManageFolderAdapterDelegate_TouchDelete(nodeItem);
				}
			});
		}

		final int indentation = calculateIndentation(node);
		item.vgContainer.setPadding(indentation, 0, 0, 0);

		return convertView;
	
	}

	@Override
    protected int calculateIndentation(final TreeNode node) {
     if (node.isGroup()) {
        return getIndentWidth() * node.getLevel();
     } else {
        if (mode == TreeListView.Mode.SELECTOR) {
           return getIndentWidth() * node.getLevel() - 32;
        } else {
           return getIndentWidth() * node.getLevel();
        }
     }
  }
	
	/**
	 * Scans all nodes in list order and returns the first whose id equals the given id, after
	 * flagging it as requested and storing its position in that list. Returns null when nothing
	 * matches; id must not be null because equals is called on it.
	 */
	public PrjManageFolderNode getLevelAndIndexAtItemId(String id){
		PrjManageFolderNode node;
		for(int i = 0; i<getListAllNode().size(); i++){
			node = (PrjManageFolderNode) getListAllNode().get(i);
			if(id.equals(node.getId())){
				node.setIsRequested(true);
				node.setIndexInArray(i);
				return node;
			}
		}
		return null;
	}
	
	/**
	 * Unchecked cast of the base class's node list; every node is expected to be a
	 * PrjManageFolderNode, as the row builders also assume.
	 */
	public List<PrjManageFolderNode> getListData(){
		return (List<PrjManageFolderNode>) getListAllNode();
	}
}
