/*
 * Shows a list of attachments, each row with a file name and view, save and cloud-disk icons, and
 * passes every tap to a delegate with a TYPE code for the tapped view. getView reuses rows through
 * a Holder kept in the view tag and resets the icon state on each bind. A row switches to a
 * document style when its item is a DocumentViewAttached. The delegate is optional; without one,
 * taps do nothing.
 */
package com.Miraria.GlobalGroupware.mail.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.AppSetting;
import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.approval.model.DocumentViewAttached;
import com.Miraria.GlobalGroupware.views.IAttachment;

import java.util.List;

public class ListAttachmentAdapter<T extends IAttachment> extends ArrayAdapter<T> {

    /**
     * Codes passed to onSaveClicked, one for each tappable view in a row.
     */
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_VIEW = 2;
    public static final int TYPE_CLOUDDISK = 3;
    public static final int TYPE_DOCUMENT = 5;

    public static interface ListAttachmentDelegate {
        void onSaveClicked(IAttachment selectedItem, int type);
    }

    private ListAttachmentDelegate delegate;

    /**
     * Private, so inside this class it shadows the package-level Holder.
     */
    private class Holder {
        public TextView tvFileName;
        public View ivSave;
        public View ivView;
        public ImageView ivCloudDisk;
    }

    public ListAttachmentAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;

        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.mail_attachment_item, null);
            holder = new Holder();
            holder.tvFileName = (TextView) convertView
                    .findViewById(R.id.tvFileName);

            holder.ivView = convertView.findViewById(R.id.ivView);
            holder.ivSave = convertView.findViewById(R.id.ivSave);
            holder.ivCloudDisk = (ImageView) convertView.findViewById(R.id.ivCloudDisk);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A recycled row may come from a DocumentViewAttached item with these icons hidden, so
        // both are shown again before the per-item checks.
        holder.ivView.setVisibility(View.VISIBLE);
        holder.ivSave.setVisibility(View.VISIBLE);
        // The cloud icon follows the app setting, read on each bind; the document branch below can
        // still force it visible.
        if (AppSetting.getInstance(getContext()).isCloud()) {
            holder.ivCloudDisk.setVisibility(View.VISIBLE);
            holder.ivCloudDisk.setImageResource(R.drawable.ic_attach_cloud);
        }else {
            holder.ivCloudDisk.setVisibility(View.GONE);
        }

        final IAttachment fileObject = getItem(position);

        // Document items hide the view and save icons, reuse the cloud icon with the document
        // image, and show the name in blue. Other items set the name back to black so a recycled
        // blue row is not carried over.
        if (fileObject instanceof DocumentViewAttached){
            holder.ivCloudDisk.setVisibility(View.VISIBLE);
            holder.ivView.setVisibility(View.GONE);
            holder.ivSave.setVisibility(View.GONE);
            holder.ivCloudDisk.setImageResource(R.drawable.ic_document_attached);
            holder.tvFileName.setTextColor(Color.BLUE);
        } else {
            holder.tvFileName.setTextColor(Color.BLACK);
        }

        // Created on each bind so it captures this position's fileObject; one listener reused
        // across binds would report the item the row first showed.
        final View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Mapping: the name sends TYPE_DOCUMENT, ivSave TYPE_DOWNLOAD, ivCloudDisk
                // TYPE_CLOUDDISK and ivView TYPE_VIEW. The name tap sends TYPE_DOCUMENT for every
                // item type. delegate is read at click time, so a setDelegate call after binding
                // still applies.
                switch (view.getId()) {
                    case R.id.tvFileName:
                        if (delegate != null) {
                            delegate.onSaveClicked(fileObject, TYPE_DOCUMENT);
                        }
                        break;
                    case R.id.ivSave:
                        if (delegate != null) {
                            delegate.onSaveClicked(fileObject, TYPE_DOWNLOAD);
                        }

                        break;

                    case R.id.ivCloudDisk:
                        if (delegate != null) {
                            delegate.onSaveClicked(fileObject, TYPE_CLOUDDISK);
                        }
                        break;

                    case R.id.ivView:
                        if (delegate != null) {
                            delegate.onSaveClicked(fileObject, TYPE_VIEW);
                        }
                        break;
                }

            }
        };

        holder.tvFileName.setText(fileObject.getName());
        holder.tvFileName.setOnClickListener(clickListener);
        holder.ivSave.setOnClickListener(clickListener);
        holder.ivView.setOnClickListener(clickListener);
        holder.ivCloudDisk.setOnClickListener(clickListener);
        return convertView;
    }

    public ListAttachmentDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ListAttachmentDelegate delegate) {
        this.delegate = delegate;
    }
}
