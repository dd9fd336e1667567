/*
 * Callback that pushes a checked state into a list cell and its model.
 */
package talmelio.globalgroupware.com.vn.hp.sharefolder.model;

public interface SetCheckBoxCheckListner {
	void onCheck(boolean isCheck);
}
