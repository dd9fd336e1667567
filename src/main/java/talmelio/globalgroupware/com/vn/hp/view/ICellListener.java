/*
 * Callbacks through which cells report a detail click on an item's view, and removal of a download
 * or upload item.
 */
package talmelio.globalgroupware.com.vn.hp.view;

import android.view.View;

import talmelio.globalgroupware.com.vn.hp.model.BaseItem;

public interface ICellListener {
    public void onDetailFileFolderClick(View view, BaseItem obj);
    public void onRemoveDownloadUpload(BaseItem obj);
}
