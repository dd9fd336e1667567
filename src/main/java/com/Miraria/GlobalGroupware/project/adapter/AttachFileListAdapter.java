/*
 * Lists the attachments of a ticket, showing each file's name and size. A tap on a row's icon
 * hands the file, the reply flag and the tab string to the host activity and then dismisses the
 * attachment dialog. The activity passed in is cast to saveToCloudDiskClick in the constructor, so
 * it must implement that interface or the constructor throws ClassCastException.
 */
package com.Miraria.GlobalGroupware.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.project.dialog.FileAttachmentFragment;
import com.Miraria.GlobalGroupware.project.model.TicketAttachFile;

import java.util.ArrayList;

public class AttachFileListAdapter extends BaseAdapter {

	private ArrayList<TicketAttachFile> attachFiles;
	private saveToCloudDiskClick saveToCloudDiskClick;
	private Activity activity;
	private boolean isReply;
	private String fragmentTab;
	private FileAttachmentFragment fileAttachmentFragment;

	public AttachFileListAdapter(ArrayList<TicketAttachFile> attachFiles,
			Activity activity, String fragmentTab,
			FileAttachmentFragment fileAttachmentFragment, boolean isReply) {
		this.attachFiles = attachFiles;
		this.activity = activity;
		this.fragmentTab = fragmentTab;
		this.fileAttachmentFragment = fileAttachmentFragment;
		this.isReply = isReply;
		// The same activity is used both as the inflation context and as the receiver of the tap
		// callback.
		saveToCloudDiskClick = (saveToCloudDiskClick) activity;
	}

	public int getCount() {
		return attachFiles.size();
	}

	public Object getItem(int position) {
		return attachFiles.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final TicketAttachFile ticketAttachFile = attachFiles.get(position);
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.project_attach_file_item,
					parent, false);
			holder = new ViewHolder();

			holder.fileName = (TextView) convertView
					.findViewById(R.id.attach_name);
			// The ImageView cached here is the one with id cloud; its click is what forwards the
			// file.
			holder.deleteAttachment = (ImageView) convertView
					.findViewById(R.id.cloud);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The text is the name, three spaces, then the size in parentheses, e.g. "report.pdf   (12
		// KB)".
		holder.fileName.setText(ticketAttachFile.getOrgname() + "   ("
				+ ticketAttachFile.getFilesize() + ")");
		// The listener is replaced on every bind, so a recycled row always forwards the file now
		// at its position.
		holder.deleteAttachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saveToCloudDiskClick != null) {
					saveToCloudDiskClick.onSaveFileSelect(ticketAttachFile,
							isReply, fragmentTab);
					// The dialog closes only after the callback has received the file, and only
					// when a receiver exists.
					fileAttachmentFragment.dismiss();
				}

			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView fileName;
		public ImageView deleteAttachment;
	}

	/**
	 * The host activity implements this to receive the chosen file, whether it belongs to a reply,
	 * and the tab string the adapter was built with.
	 */
	public interface saveToCloudDiskClick {
		public void onSaveFileSelect(TicketAttachFile ticketAttachFile,
				boolean isReply, String fragmentTab);
	}

}
