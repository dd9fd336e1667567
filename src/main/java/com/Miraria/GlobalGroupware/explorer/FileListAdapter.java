/*
 * Backs a file list view with two parallel lists: mFiles holds the File objects and itemModels
 * wraps each one in an ItemModel that carries its isCheck flag. getView recycles rows through a
 * ViewHolder stored as the row's tag. It fills each row with the file name, a folder icon or an
 * extension-based icon from ExtMapping, and a checked or unchecked box image. Only setListItems
 * calls notifyDataSetChanged; add and clear change the lists without it.
 */
package com.Miraria.GlobalGroupware.explorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.explorer.utils.ExtMapping;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

	private static final int ICON_FOLDER = R.drawable.etc_folder;
	private static final int ICON_FILE = R.drawable.etc_default;
	/**
	 * getCount reads this list while getItem reads itemModels, so both must keep the same length
	 * and order.
	 */
	private List<File> mFiles = new ArrayList<File>();
	private LayoutInflater mInflater;
	private ArrayList<ItemModel> itemModels = new ArrayList<ItemModel>();

	public FileListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<File> getListItems() {
		return (ArrayList<File>) mFiles;
	}

	/**
	 * Appends one ItemModel per file to itemModels without emptying it first.
	 */
	public void setListItems(List<File> list) {
		mFiles = list;
		for (File file : mFiles) {
			itemModels.add(new ItemModel(file));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFiles.size();
	}
	public void add(File file){
		this.mFiles.add(file);
		this.itemModels.add(new ItemModel(file));
	}
	public void clear(){
		this.mFiles.clear();
		this.itemModels.clear();
	}
	@Override
	public Object getItem(int position) {
		return itemModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its position, so ids change whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when the list has none to recycle; a recycled row already holds its
		// ViewHolder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.explorer_file_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ItemModel item = (ItemModel) getItem(position);
		File file = item.getFile();

		holder.nameView.setText(file.getName());

		// Directories always get the folder icon; for other files the extension decides, so
		// "Report.PDF" gets etc_pdf.
		holder.iconView
				.setImageResource(file.isDirectory() ? ICON_FOLDER : ExtMapping.getResourceExt(file.getName()));
		if (item.isCheck)
			holder.checkBox.setImageResource(R.drawable.main_chech_box);
		else
			holder.checkBox.setImageResource(R.drawable.main_un_chech_box);
		return convertView;
	}

	/**
	 * Caches the three child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	static class ViewHolder {
		TextView nameView;
		ImageView iconView;
		ImageView checkBox;

		ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.file_name);
			iconView = (ImageView) view.findViewById(R.id.file_icon);
			checkBox = (ImageView) view.findViewById(R.id.check);
		}
	}

}
