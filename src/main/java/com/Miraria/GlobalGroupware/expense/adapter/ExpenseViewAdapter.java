/*
 * Renders expense detail items as an expandable list in which each item is a group header and its
 * fields are child rows. Headers and rows are filled from the items list, which is given to the
 * four-argument constructor or to setData. Taps on edit, delete and linked values go through
 * onClick to the delegate, which is the Context cast at construction unless setDelegate replaces
 * it. modeUse decides whether attachment values are clickable, and strStatus, which must be set
 * before rows are drawn, controls whether the edit and delete icons appear.
 */
package com.Miraria.GlobalGroupware.expense.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.Log;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailItemModel;
import com.Miraria.GlobalGroupware.expense.model.ExpenseDetailModel;
import com.Miraria.GlobalGroupware.organization.model.PairValueEntry;

import java.util.List;

public class ExpenseViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	/**
	 * Null after the two-argument constructor, so the list reports zero groups until setData
	 * supplies a list.
	 */
	private List<ExpenseDetailItemModel> items;
	/**
	 * Passed back unchanged in every delegate callback; it stays null with the two-argument
	 * constructor.
	 */
	private ExpenseDetailModel detailModel;
	
	private ViewAdapterDelegate delegate;
	private Context context;
	private LayoutInflater inflater = null;
	
	/**
	 * Either MODE_VIEW or MODE_ADD. Only MODE_VIEW makes attachment values clickable, and the
	 * value is also forwarded to the delegate.
	 */
	private int modeUse = MODE_VIEW;
	
	public static final int MODE_VIEW = 0;
	public static final int MODE_ADD = 1;
	
	public static final int CLICK_ATTACHMENT = 0;
	public static final int CLICK_MEMO = 1;
	public static final int CLICK_EDIT = 2;
	public static final int CLICK_DELETE = 3;
	
	public static final String APPROVAL_ACTIVE = "active";
	public static final String APPROVAL_PROGRESS = "progress";
	public static final String APPROVAL_COMPLETE = "complete";
	public static final String APPROVAL_CANCEL = "cancel";
	
	/**
	 * Starts empty, so until setStrStatus is called only the item's admin flag decides whether
	 * edit and delete are shown.
	 */
	private String strStatus = "";
	
	public interface ViewAdapterDelegate {
		void onClickViewDetailItem(ExpenseDetailItemModel selectedItem, ExpenseDetailModel selectedDetailItem, int status, int  modeViewChild);
	}
	
	/**
	 * The context must implement ViewAdapterDelegate, or the cast throws ClassCastException.
	 */
	public ExpenseViewAdapter (Context context, int modeUse) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		delegate = (ViewAdapterDelegate) context;
		this.modeUse = modeUse;
	}
	
	public ExpenseViewAdapter(Context context, ExpenseDetailModel detailModel, List<ExpenseDetailItemModel> items, int modeUse) {
		this.detailModel = detailModel;
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		delegate = (ViewAdapterDelegate) context;
		this.context = context;
		this.modeUse = modeUse;
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}
	
	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are rebuilt from the item's getData(context) on every call rather than cached.
		ExpenseDetailItemModel detailItem = items.get(groupPosition);
		List<PairValueEntry> childData = detailItem.getData(context);
		return childData.get(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpan, View convertView, ViewGroup parent) {
		HeadHolder headHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expense_detail_item_header, parent, false);
			headHolder = new HeadHolder();
			headHolder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			headHolder.imgDel = (ImageView)convertView.findViewById(R.id.img_delete);
			headHolder.imgEdit = (ImageView)convertView.findViewById(R.id.img_edit);
			headHolder.tvTotal = (TextView)convertView.findViewById(R.id.txt_total_amount);
			headHolder.ivIndicator = (ImageView)convertView.findViewById(R.id.ivIndicator);
			convertView.setTag(headHolder);
		} else {
			headHolder = (HeadHolder)convertView.getTag();
		}
		
		ExpenseDetailItemModel detailItem = items.get(groupPosition);
		
		// Items without span info hide the total row. Items with it show the label, the amount and
		// the currency id concatenated directly.
		if (detailItem.getSpan_info() != null) {
			headHolder.tvTotal.setVisibility(View.VISIBLE);
			headHolder.tvTotal.setOnClickListener(null);
			headHolder.tvTotal.setText(context.getResources().getString(R.string.total_amount) + detailItem.getSpan_info().getTotal_amount() + detailItem.getSpan_info().getCurrency_id());
		} else {
			headHolder.tvTotal.setVisibility(View.GONE);
		}
		// Edit and delete appear only for admins while the approval is neither in progress nor
		// complete. The item is stored as the icon tag so that onClick knows which entry to act
		// on. INVISIBLE, rather than GONE, keeps the header layout the same width.
		if (detailItem.getIs_admin() && !strStatus.equals(APPROVAL_PROGRESS) && !strStatus.equals(APPROVAL_COMPLETE)) {
			headHolder.imgDel.setVisibility(View.VISIBLE);
			headHolder.imgEdit.setVisibility(View.VISIBLE);
			headHolder.imgDel.setOnClickListener(this);
			headHolder.imgEdit.setOnClickListener(this);
			headHolder.imgDel.setTag(detailItem);
			headHolder.imgEdit.setTag(detailItem);
		} else {
			headHolder.imgDel.setVisibility(View.INVISIBLE);
			headHolder.imgEdit.setVisibility(View.INVISIBLE);
		}
		
		headHolder.ivIndicator.setImageResource(isExpan ? R.drawable.holiday_arrow_up
				: R.drawable.holiday_arrow_down);
		// Titles are parsed as HTML, so any markup in them is rendered.
		headHolder.tvName.setText(Html.fromHtml(detailItem.getTitle()));
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parrent) {
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.holiday_my_list_item, null);
			holder = new ItemHolder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		ExpenseDetailItemModel detailItem = items.get(groupPosition);
		PairValueEntry pair = detailItem.getData(context).get(childPosition);
		
		// Because && binds tighter than ||, memo rows are linked in both modes, while attachment
		// rows are linked only in MODE_VIEW.
		if (context.getString(R.string.attachment_label).equals(pair.title) && modeUse == MODE_VIEW
				|| context.getString(R.string.memo_label).equals(pair.title)) {
			holder.tvValue.setTextColor(Color.BLUE);
			holder.tvValue.setPaintFlags(holder.tvValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.tvValue.setTag(detailItem);
			holder.tvValue.setOnClickListener(this);
		} else {
			// A recycled row view may still carry the link styling and listener of an earlier row,
			// so each non-link row resets its colour, underline and click handling.
			holder.tvValue.setTextColor(Color.BLACK);
			holder.tvValue.setPaintFlags(holder.tvValue.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			holder.tvValue.setOnClickListener(null);
			holder.tvValue.setClickable(false);
		}
		
		holder.tvLabel.setText(pair.title);
		holder.tvValue.setText(pair.value);
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Only views that were given this adapter as listener reach here, and each of them carries
		// its ExpenseDetailItemModel as its tag.
		int i = v.getId();
		switch (i) {
		case R.id.tvValue:
			ExpenseDetailItemModel selectedItem = (ExpenseDetailItemModel) v.getTag();
			String strTitle = (String) ((TextView)v).getText();
			if (selectedItem != null && !TextUtils.isEmpty(strTitle)) {
				// A displayed value equal to the view string is reported as CLICK_MEMO. Any other
				// linked value is reported as CLICK_ATTACHMENT, but only in MODE_VIEW.
				if (strTitle.equals(context.getString(R.string.view))) {
					/** Call when view file attachment and view memo */
					delegate.onClickViewDetailItem(selectedItem, detailModel, CLICK_MEMO, modeUse);
				} else {
					if (modeUse == MODE_VIEW) {
						delegate.onClickViewDetailItem(selectedItem, detailModel, CLICK_ATTACHMENT, modeUse);
					}
				}
			}
			break;
		case R.id.img_delete:
			ExpenseDetailItemModel enItem = (ExpenseDetailItemModel) v.getTag();
			if (enItem != null) {
				delegate.onClickViewDetailItem(enItem, detailModel, CLICK_DELETE, modeUse);
			}
			break;
		case R.id.img_edit:
			ExpenseDetailItemModel enItemE = (ExpenseDetailItemModel) v.getTag();
			if (enItemE != null) {
				delegate.onClickViewDetailItem(enItemE, detailModel, CLICK_EDIT, modeUse);
			}
			break;
		}
	}
	
	/**
	 * Replaces the list reference and redraws. items must be non-null because its size is logged
	 * before the notify.
	 */
	public void setData(List<ExpenseDetailItemModel> items) {
		this.items = items;
		Log.v("VKD", "list for notify : " + this.items.size());
		super.notifyDataSetChanged();
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports exactly eight children, so each item's getData(context) must return
		// at least eight entries, or getChild and getChildView index past the end of the list.
		return 8;
	}

	static class ItemHolder {
		public TextView tvLabel;
		public TextView tvValue;
	}

	static class HeadHolder {
		public TextView tvName;
		public TextView tvTotal;
		public ImageView imgDel;
		public ImageView imgEdit;
		public ImageView ivIndicator;
	}

	public List<ExpenseDetailItemModel> getItems() {
		return items;
	}

	public ViewAdapterDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(ViewAdapterDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Removes the item from the held list by equals and then redraws the groups.
	 */
	public void deleteItemList(ExpenseDetailItemModel item) {
		items.remove(item);
		super.notifyDataSetChanged();
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}
}
