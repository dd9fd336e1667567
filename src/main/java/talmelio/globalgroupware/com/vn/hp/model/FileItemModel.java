/*
 * Adds an MD5 field to BaseItem, copied by copyData when the argument is a FileItemModel.
 */
package talmelio.globalgroupware.com.vn.hp.model;

public class FileItemModel extends BaseItem {
	public String mMd5;
	
	public void copyData(FileItemModel src) {
		super.copyData(src);
		mMd5 = src.mMd5;
	}
}
