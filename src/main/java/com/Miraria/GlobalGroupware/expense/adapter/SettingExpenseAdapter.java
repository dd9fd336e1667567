/*
 * Draws the expense category setting tree. getViewGroupContactType builds group rows and
 * getViewContactType builds the other rows, and both use the same cell layout and holder. Each
 * method styles the cell by node type and shows the node's name, or its title when the name is
 * empty. Each also wires the add and delete taps, plus the arrow tap for group rows only, to the
 * delegate, then pads the cell by calculateIndentation. The delegate has to be set through
 * setSettingDelegate before rows are bound, because otherwise no click listeners are attached.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseCategoryModel;
import com.dalvador.core.widget.treeview.AbstractTreeViewAdapter;
import com.dalvador.core.widget.treeview.TreeListView;
import com.dalvador.core.widget.treeview.TreeNode;
import com.dalvador.core.widget.treeview.TreeStateManager;

public class SettingExpenseAdapter extends AbstractTreeViewAdapter {
	
	// The delegate
	public interface SettingExpenseAdapterDelegate {
		void SettingExpenseAdapterDelegate_TouchAdd (ExpenseCategoryModel item);
		void SettingExpenseAdapterDelegate_TouchDelete (ExpenseCategoryModel item);
		void SettingExpenseAdapterDelegate_TouchArrow (ExpenseCategoryModel item);
	}
	private SettingExpenseAdapterDelegate delegate;
	public void setSettingDelegate (SettingExpenseAdapterDelegate delegate) {
		this.delegate = delegate;
	}
	
	public SettingExpenseAdapter(Context context, TreeStateManager treeStateManager) {
		super(context, treeStateManager);
		// Ten units per tree level; calculateIndentation multiplies this width by the node level.
		this.setIndentWidth(10);
	}
	
	@Override
	public View getViewGroupContactType(Context context, View convertView, ViewGroup parent, TreeNode treeNode) {
		TreeGroupViewHolderItem holderItem;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_expense_setting_folder, parent, false);
			holderItem = new TreeGroupViewHolderItem(convertView);
			convertView.setTag(holderItem);
		}
		else {
			holderItem = (TreeGroupViewHolderItem) convertView.getTag();
		}
		// Every node handed to this adapter must be an ExpenseCategoryModel, or the cast throws
		// ClassCastException.
		final ExpenseCategoryModel treeItem = (ExpenseCategoryModel) treeNode;
		
		// The sub icon is always hidden on group rows.
		holderItem.imvSub.setVisibility(View.GONE);
		// Type 1 rows get the header background with white bold text and no arrow or delete.
		// All other types get black normal text and show arrow and delete, on the footer
		// background for type 2 (the last folder) and the entry background otherwise.
		if (treeNode.getType() == 1) {
			holderItem.vgContainer.setBackgroundResource(R.drawable.list_item_section_header_normal_bg);
			holderItem.tvTitle.setTextColor(context.getResources().getColor(android.R.color.white));
			holderItem.tvTitle.setTypeface(holderItem.tvTitle.getTypeface(), Typeface.BOLD);
			holderItem.vgArrow.setVisibility(View.GONE);
			holderItem.vgDelete.setVisibility(View.GONE);
		}
		else {
			holderItem.vgContainer.setBackgroundResource(treeNode.getType() == 2
					? R.drawable.list_item_section_footer_bg : R.drawable.list_item_section_entry_bg);
			holderItem.tvTitle.setTextColor(context.getResources().getColor(android.R.color.black));
			holderItem.tvTitle.setTypeface(Typeface.create(holderItem.tvTitle.getTypeface(), Typeface.NORMAL));
			holderItem.vgArrow.setVisibility(View.VISIBLE);
			holderItem.vgDelete.setVisibility(View.VISIBLE);
		}
		
		// The arrow is drawn as selected while the tree state manager reports the node as
		// expanded.
		holderItem.imvArrow.setSelected(treeStateManager.isNodeExpand(treeNode));
		// Uses the title when the name is null or empty.
		holderItem.tvTitle.setText(TextUtils.isEmpty(treeItem.getName()) ? treeItem.getTitle() : treeItem.getName());
		// Each listener captures this bind's treeItem, so the listeners are replaced on every bind
		// and a recycled view reports its current node.
		if (delegate != null) {
			holderItem.vgArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.SettingExpenseAdapterDelegate_TouchArrow(treeItem);
				}
			});
			holderItem.vgAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.SettingExpenseAdapterDelegate_TouchAdd(treeItem);
				}
			});
			
			holderItem.vgDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.SettingExpenseAdapterDelegate_TouchDelete(treeItem);
				}
			});
		}
		// Only the left padding carries the indentation; the other sides are reset to zero.
		int indentation = calculateIndentation(treeNode);
		holderItem.vgContainer.setPadding(indentation, 0, 0, 0);
		return convertView;
	}
	
	@Override
	public View getViewContactType(Context context, View convertView, ViewGroup parent, TreeNode treeNode) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TreeGroupViewHolderItem holderItem = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_expense_setting_folder, parent, false);
			holderItem = new TreeGroupViewHolderItem(convertView);
			convertView.setTag(holderItem);
		}
		else {
			holderItem = (TreeGroupViewHolderItem) convertView.getTag();
		}
		final ExpenseCategoryModel treeItem = (ExpenseCategoryModel) treeNode;
		// The type 1 branch and the final branch style cells the same way as group rows do. The
		// type 2 branch only changes the background, so text colour, typeface and delete
		// visibility stay as the recycled view last had them.
		if (treeNode.getType() == 1) {
			holderItem.vgContainer.setBackgroundResource(R.drawable.list_item_section_header_normal_bg);
			holderItem.tvTitle.setTextColor(context.getResources().getColor(android.R.color.white));
			holderItem.tvTitle.setTypeface(holderItem.tvTitle.getTypeface(), Typeface.BOLD);
			holderItem.vgArrow.setVisibility(View.GONE);
			holderItem.vgDelete.setVisibility(View.GONE);
		}
		else if (treeNode.getType() == 2) {
			holderItem.vgContainer.setBackgroundResource(R.drawable.list_item_section_footer_bg);
		}
		else {
			holderItem.vgContainer.setBackgroundResource(R.drawable.list_item_section_entry_bg);
			holderItem.tvTitle.setTextColor(context.getResources().getColor(android.R.color.black));
			holderItem.tvTitle.setTypeface(Typeface.create(holderItem.tvTitle.getTypeface(), Typeface.NORMAL));
			holderItem.vgArrow.setVisibility(View.VISIBLE);
			holderItem.vgDelete.setVisibility(View.VISIBLE);
		}
		// The arrow is hidden for these rows whatever the type branch set, and no arrow listener
		// is attached to them.
		holderItem.vgArrow.setVisibility(View.INVISIBLE);
		holderItem.tvTitle.setText(TextUtils.isEmpty(treeItem.getName()) ? treeItem.getTitle() : treeItem.getName());
		if (delegate != null) {
			holderItem.vgAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.SettingExpenseAdapterDelegate_TouchAdd(treeItem);
				}
			});
			
			holderItem.vgDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delegate.SettingExpenseAdapterDelegate_TouchDelete(treeItem);
				}
			});
		}
		int indentation = calculateIndentation(treeNode);
		holderItem.vgContainer.setPadding(indentation, 0, 0, 0);
		return convertView;
	}
	
	@Override
	protected int calculateIndentation(TreeNode node) {
		// Groups indent by width times level; for example, level 3 gives 30 with the width of 10
		// set in the constructor.
		if (node.isGroup()) {
			return getIndentWidth() * node.getLevel();
		}
		else {
			// In SELECTOR mode non-group rows are shifted 32 units left, so a level 5 row gets 50
			// - 32 = 18.
			if (mode == TreeListView.Mode.SELECTOR) {
				return getIndentWidth() * (node.getLevel()) - 32;
			}
			return getIndentWidth() * node.getLevel();
		}
	}
	
	/**
	 * Looks up the cell's views once, so later binds reuse them through the view tag.
	 */
	static class TreeGroupViewHolderItem {
		
		TextView tvTitle;
		ImageView imvArrow;
		ViewGroup vgContainer;
		ViewGroup vgAdd;
		ViewGroup vgDelete;
		ViewGroup vgArrow;
		ImageView imvSub;
		
		public TreeGroupViewHolderItem(View convertView) {
			this.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			this.imvArrow = (ImageView) convertView.findViewById(R.id.imv_arrow);
			this.imvSub = (ImageView) convertView.findViewById(R.id.imv_sub);
			this.vgAdd = (ViewGroup) convertView.findViewById(R.id.vg_add);
			this.vgDelete = (ViewGroup) convertView.findViewById(R.id.vg_delete);
			this.vgArrow = (ViewGroup) convertView.findViewById(R.id.vg_arrow);
			this.vgContainer = (ViewGroup) convertView.findViewById(R.id.vg_container);
		}
	}
	
}
