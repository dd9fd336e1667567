/*
 * One row of a permission list: a privilege code, the label shown for it, and whether it is
 * currently checked.
 */
package talmelio.globalgroupware.com.vn.hp.sharefolder.model;

public class PermissionItem {
	public String permission;
	public String title;
	public boolean isCheck;

	public PermissionItem(String permission, String title, boolean isCheck) {
		super();
		this.permission = permission;
		this.title = title;
		this.isCheck = isCheck;
	}

}
