/*
 * Shows one archive list item with a checkbox whose state follows the item's selected flag.
 * setData shows the fields and sets the box from isSelected, and each change of the box writes
 * back to the kept item.
 */
package com.Miraria.GlobalGroupware.archives.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miraria.GlobalGroupware.R;
import com.Miraria.GlobalGroupware.archives.model.ArchiveListItem;

public class ArchiveItemCell extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    private TextView title;
    private TextView author;
    private TextView startDate;
    private TextView endDate;
    private CheckBox checkBox;
    private ArchiveListItem archiveListItem;

    public ArchiveItemCell(Context context) {
        super(context);
        Init();
    }

    private void Init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.archive_item_layout, this, true);
        title = (TextView) findViewById(R.id.txt_subject);
        author = (TextView) findViewById(R.id.txt_status);
        startDate = (TextView) findViewById(R.id.text_start_date);
        endDate = (TextView) findViewById(R.id.text_end_date);
        checkBox = (CheckBox) findViewById(R.id.archive_cbk);

        checkBox.setOnCheckedChangeListener(this);
    }

    public void setData(ArchiveListItem data) {
        title.setText(data.getSubject());
        // The user name goes into the txt_status view, getDispDay into the end-date view, and
        // getWdate into the start-date view.
        author.setText(data.getUsername());
        endDate.setText(data.getDispDay());
        startDate.setText(data.getWdate());
        // Set before setChecked below, because changing the box fires onCheckedChanged, which must
        // write to this item and not to one bound earlier.
        this.archiveListItem = data;

        checkBox.setChecked(data.isSelected());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.archiveListItem.setSelected(b);
    }
}
