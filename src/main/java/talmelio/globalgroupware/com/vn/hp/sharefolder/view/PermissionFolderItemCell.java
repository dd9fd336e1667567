/*
 * A list row that shows one PermissionItem as a checkbox, a label and an icon picked from the
 * item's privilege code, and keeps the item's isCheck in step with the box. setData binds an item
 * and must run before the box is toggled, since both listener methods write into the bound item.
 * Taps arrive through onCheckedChanged; states set from outside arrive through onCheck.
 */
package talmelio.globalgroupware.com.vn.hp.sharefolder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talmelio.globalgroupware.com.vn.hp.R;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.BaseContact;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.PermissionItem;
import talmelio.globalgroupware.com.vn.hp.sharefolder.model.SetCheckBoxCheckListner;

public class PermissionFolderItemCell extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener, SetCheckBoxCheckListner {
	private TextView title;
	private CheckBox checkBox;
	private ImageView icon;
	private PermissionItem permissionItem;

	public PermissionFolderItemCell(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) super
				.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.share_folder_permission_item, this, true);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		icon = (ImageView) findViewById(R.id.permission_icon);
		title = (TextView) findViewById(R.id.tv_title);
		// The cell listens to its own box, so every change is copied into the bound item, whether
		// it comes from a tap or from setChecked.
		checkBox.setOnCheckedChangeListener(this);
	}

	public void setData(PermissionItem permissionItem) {
		// The item is stored before setChecked so that the listener it fires writes into this
		// item. Otherwise it would write into the previously bound item, or into a null field on
		// first use.
		this.permissionItem = permissionItem;
		checkBox.setChecked(permissionItem.isCheck);
		title.setText(permissionItem.title);
		// The first matching code picks the icon. A code that matches none of these leaves
		// whatever icon the view already showed.
		if (permissionItem.permission.equals(BaseContact.PRIV_A)) {
			icon.setImageResource(R.drawable.ic_share_permission_read_small);
		} else if (permissionItem.permission.equals(BaseContact.PRIV_D)) {
			icon.setImageResource(R.drawable.ic_share_permission_download_small);
		} else if (permissionItem.permission.equals(BaseContact.PRIV_M)) {
			icon.setImageResource(R.drawable.ic_share_permission_edit_small);
		} else if (permissionItem.permission.equals(BaseContact.PRIV_S)) {
			icon.setImageResource(R.drawable.ic_share_permission_share_small);
		} else if (permissionItem.permission.equals(BaseContact.PRIV_U)) {
			icon.setImageResource(R.drawable.ic_share_permission_upload_small);
		} else if (permissionItem.permission.equals(BaseContact.PRIV_X)) {
			icon.setImageResource(R.drawable.ic_share_permission_delete_small);
		} else if (permissionItem.permission.equals(BaseContact.PRIV_SS)) {
			icon.setImageResource(R.drawable.ic_share_permission_subdepartment_small);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		permissionItem.isCheck = isChecked;
	}

	@Override
	public void onCheck(boolean isChecked) {
		permissionItem.isCheck = isChecked;
		checkBox.setChecked(isChecked);
	}
}
