/*
 * Flattens a tree of TimeCardTreeItem rows into a display list. getData walks each root depth
 * first, recording each node's depth and type, and adds nodes down to depth two. It then removes
 * an element equal to a probe with id private_process and resets the type of the last entry. The
 * result is built once and cached in data.
 */
package tai.timecard.model;

import java.util.ArrayList;
import java.util.List;

public class TimeCardTreeModel {

    private boolean success;
    private List<TimeCardTreeItem> rows;
    private List<TimeCardTreeItem> data;

    private static final int SHOW_LEVER = 2;

    public List<TimeCardTreeItem> getData() {
        // Built only on the first call made while rows is set. Later calls return the cached list
        // even after setRows, and the result is null while rows is null.
        if (data == null && rows != null) {
            data = new ArrayList<>(rows.size());

            for (TimeCardTreeItem item : rows) {
                item.setDeep(0);
                recursive(data, item, true);
                // Runs after recursive has given every node type 4, so this call acts on each root
                // last.
                item.resetType(1);
                if (item.getChildren() != null) {
                    item.setSubAddedCount(item.getChildren().size());
                }
            }

            TimeCardTreeItem item = new TimeCardTreeItem();
            item.setId("private_process");
            // Matching uses TimeCardTreeItem's equals, and remove takes out at most one element.
            data.remove(item);

            if (data.size() > 0) {
                data.get(data.size() - 1).resetType(2);
            }
        }

        return data;
    }

    private void recursive(List<TimeCardTreeItem> populateList, TimeCardTreeItem parent, boolean checkAdded) {
        if (checkAdded) {
            populateList.add(parent);
        }
        parent.setType(4);

        if (parent.getChildren() != null) {
            // only levels above SHOW_LEVER are added to the flat list
            boolean nextAdded;
            // Example: root at depth 0, child at 1 and grandchild at 2 are added. A depth 3 node
            // is still visited for depth and type but left out, and its depth 2 parent gets
            // subAddedCount 0.
            if (parent.getDeep() < SHOW_LEVER) {
                nextAdded = true;
            } else {
                nextAdded = false;
            }

            for (TimeCardTreeItem child : parent.getChildren()) {
                child.setDeep(parent.getDeep() + 1);
                recursive(populateList, child, nextAdded);
            }

            if (nextAdded) {
                parent.setSubAddedCount(parent.getChildren() != null ? parent.getChildren().size() : 0);
            } else {
                parent.setSubAddedCount(0);
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public List<TimeCardTreeItem> getRows() {
        return rows;
    }
    public void setRows(List<TimeCardTreeItem> rows) {
        this.rows = rows;
    }
}
