/*
 * A list row for one contact, showing a group or account icon, its name, and a checkbox whose
 * state is copied into the contact's isCheck. The ContactAdapter passed in decides, through
 * isShare and isMultiSelect, whether the box is shown when setDate binds a contact.
 */
package talmelio.globalgroupware.com.vn.hp.sharefolder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.sharefolder.adapter.ContactAdapter;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.BaseContact;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.Group;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.SetCheckBoxCheckListner;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.User;

public class SharedFolderItemCell extends RelativeLayout implements
		CompoundButton.OnCheckedChangeListener, SetCheckBoxCheckListner {
	private TextView title;
	private CheckBox checkBox;
	private ImageView icon;
	private ContactAdapter adapter;
	private BaseContact folderContact;

	public SharedFolderItemCell(ContactAdapter adapter, Context context) {
		super(context);
		// init only inflates and wires the views, so it can run before adapter is assigned;
		// setDate is the first place adapter is read.
		init();
		this.adapter = adapter;
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) super
				.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.share_folder_item, this, true);
		checkBox = (CheckBox) findViewById(R.id.chkbox);
		icon = (ImageView) findViewById(R.id.imv_icon);
		title = (TextView) findViewById(R.id.tv_title);
		checkBox.setOnCheckedChangeListener(this);
	}

	public void setDate(BaseContact folderContact) {
		this.folderContact = folderContact;
		checkBox.setChecked(folderContact.isCheck);
		// Anything that is not a Group is cast to User, so the bound contact must be one of the
		// two.
		if (folderContact instanceof Group) {
			icon.setImageResource(((Group) folderContact).ic_group);
		} else {
			icon.setImageResource(((User) folderContact).ic_account);
		}
		title.setText(folderContact.name);

		if (adapter.isShare()) {
			if (adapter.isMultiSelect()) {
				checkBox.setVisibility(VISIBLE);
			} else if (!adapter.isMultiSelect()) {
				checkBox.setVisibility(INVISIBLE);
			}
		} else {
			// Outside share mode the box is hidden only for contacts that have a privilege set.
			// When mPriv is null, the visibility is left as it already was.
			if (folderContact.mPriv != null) {
				checkBox.setVisibility(INVISIBLE);
			}
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		folderContact.isCheck = isChecked;
	}

	@Override
	public void onCheck(boolean isChecked) {
		checkBox.setChecked(isChecked);
		folderContact.isCheck = isChecked;
	}
}
