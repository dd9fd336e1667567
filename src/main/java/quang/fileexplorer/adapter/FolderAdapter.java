package quang.fileexplorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.explorer.utils.ExtMapping;

import java.util.List;

import quang.fileexplorer.model.FileItem;
import quang.fileexplorer.quickaction.IArrowListener;

/**
 * Rows of a folder listing: icon (folder, or by the file's extension) and name; with a listener,
 * a detail arrow that reports its row to it.
 */
public class FolderAdapter extends ArrayAdapter<FileItem> {

	private final IArrowListener listener;

	public FolderAdapter(Context context, List<FileItem> items, IArrowListener listener) {
		super(context, R.layout.fe_folder_item, items);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.fe_folder_item, parent, false);
		final FileItem item = getItem(position);
		((TextView) row.findViewById(R.id.tvName)).setText(item.getName());
		((ImageView) row.findViewById(R.id.ivIcon)).setImageResource(
				item.getPath().isDirectory() ? R.drawable.etc_folder : ExtMapping.getResourceExt(item.getName()));
		View arrow = row.findViewById(R.id.ivDetail);
		arrow.setVisibility(listener != null ? View.VISIBLE : View.GONE);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDetailFileFolderClick(v, item);
			}
		});
		return row;
	}
}
