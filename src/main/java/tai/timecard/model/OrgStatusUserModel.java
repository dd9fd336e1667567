/*
 * Wraps a success flag and a list of OrgStatusUserItem rows; init fills each row's cached display
 * pairs.
 */
package tai.timecard.model;

import android.content.Context;

import java.util.List;

public class OrgStatusUserModel {
    private boolean success;
    private List<OrgStatusUserItem> rows;

    /**
     * Throws NullPointerException if rows is null; rows already initialised keep their cached
     * pairs.
     */
    public void init(Context context) {
        for (OrgStatusUserItem item : rows) {
            item.initValues(context);
        }
    }

    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public List<OrgStatusUserItem> getRows() {
        return rows;
    }
    public void setRows(List<OrgStatusUserItem> rows) {
        this.rows = rows;
    }
}
