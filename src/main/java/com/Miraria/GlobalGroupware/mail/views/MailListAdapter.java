/*
 * Binds MailListItemModel entries to mail_list_item rows: the subject (bold when unread), a To or
 * From label with the address, the date, and an attachment icon. In checkbox mode, each row's
 * checkbox toggles the checked flag on its model, and getCheckedItems and unCheckAll work on those
 * flags. The adapter keeps the caller's list itself, so remove, insert and changes made elsewhere
 * all act on the same list.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.mail.models.MailListItemModel;

import java.util.ArrayList;
import java.util.List;

public class MailListAdapter extends BaseAdapter implements View.OnClickListener {


	private LayoutInflater inflater;
	/**
	 * The same list object the caller passed or set; it is not copied.
	 */
	private List<MailListItemModel> items;
    private static final String ACL_SENT = "Sent";
    private static final String ACL_RECEIVE = "Receive";
    /*
	 * DEFAULT: False -> hidden. True -> display
	 */
	private boolean showCheckBox = false;

	public boolean isShowCheckBox() {
		return showCheckBox;
	}

	/*
	 * Set display checkBox
	 */
	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
		// Rebinds all visible rows so their checkboxes appear or hide at once.
		notifyDataSetChanged();
	}

	public MailListAdapter(Context context, List<MailListItemModel> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (null == items) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.mail_list_item, null);

			holder.rlItem = (ViewGroup) convertView.findViewById(R.id.rlItem);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.tvSubject = (TextView) convertView
					.findViewById(R.id.tvSubject);

			holder.tvSender = (TextView) convertView
					.findViewById(R.id.tvSender);

			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

			holder.ivAttach = convertView.findViewById(R.id.ivAttach);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final MailListItemModel item = items.get(position);

		if (item != null) {

			holder.tvSubject.setText(item.getSubject());

            // An acl of Sent or Receive shows the recipient hint; anything else shows the sender
            // label. For example, acl "Sent" and addr "a@x" give the email_to_hint text followed
            // by ": a@x".
            String subLabel = ACL_SENT.equals(item.getAcl()) || ACL_RECEIVE.equals(item.getAcl()) ?
                    convertView.getContext().getString(R.string.email_to_hint) :
                    convertView.getContext().getString(R.string.from_label);
			String sender = subLabel + ": " + item.getAddr();
			holder.tvSender.setText(sender);

			holder.tvTime.setText(item.getDate());

			// Only the value 1 shows the icon; INVISIBLE keeps its space so the row layout does
			// not shift.
			if (item.getIs_file() == 1)
				holder.ivAttach.setVisibility(View.VISIBLE);
			else
				holder.ivAttach.setVisibility(View.INVISIBLE);

			if (item.getIsnew() == 1)
				holder.tvSubject.setTypeface(null, Typeface.BOLD); // un read
			else
				holder.tvSubject.setTypeface(null, Typeface.NORMAL); // read

			// The item is stored as the checkbox tag so the shared onClick knows which model to
			// flip. When the checkbox is hidden, GONE also removes its space.
			if (showCheckBox) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(item.isChecked());
				holder.checkBox.setOnClickListener(this);
				holder.checkBox.setTag(item);
			} else
				holder.checkBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// Flips only the model's flag; no notify is needed because the checkbox already shows its
		// new state.
		MailListItemModel item = (MailListItemModel) v.getTag();
		item.setChecked(!item.isChecked());
	}

	/**
	 * Returns a new list in list order; it is empty when nothing is checked or the list is null.
	 */
	public List<MailListItemModel> getCheckedItems() {

		List<MailListItemModel> result = new ArrayList<MailListItemModel>(2);
		if (null != items) {
			for (MailListItemModel model : items) {
				if (model.isChecked()) {
					result.add(model);
				}
			}
		}

		return result;
	}

	public void unCheckAll() {

		if (null != items) {
			for (MailListItemModel model : items) {
				model.setChecked(false);
			}

			notifyDataSetChanged();
		}
	}
	
	public void setDataList(List<MailListItemModel> listItem){
			this.items = listItem;
			this.notifyDataSetChanged();
	}

	/**
	 * Changes the caller's list too, since the list is shared.
	 */
	public void remove(int position) {
		items.remove(position);
		this.notifyDataSetChanged();
	}
	

	public void insert(int position, MailListItemModel mailListItemModel) {
		items.add(position, mailListItemModel);
		this.notifyDataSetChanged();
	}
}
