/*
 * Flattens a tree of OrgTreeItem roots into a depth-first list for display. init must run before
 * getData, which returns null until then. Roots get depth 1 and each child one more than its
 * parent.
 */
package com.Miraria.GlobalGroupware.organization.model;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeModel {
  private boolean              success;
  private boolean              isAdmin;
  private List<OrgTreeItem>    rows;
  private List<OrgTreeItem>    data;

  public List<OrgTreeItem> getData() {
    return data;
  }

  /**
   * Example: roots A (children A1, A2) and B yield A with type 1, A1 with type 4, A2 with type 2
   * and B with type 2. A node whose id equals jobGroupUno is dropped together with its subtree,
   * and jobGroupUno must be non-null.
   */
  public void init(String jobGroupUno) {
    data = new ArrayList<OrgTreeItem>(null != rows ? rows.size() * 3 : 0);
    if (null != rows && rows.size() > 0) {
      for (OrgTreeItem node : rows) {
        node.setType(1);
        addData(node, 1, jobGroupUno);
        if (data.size() > 0) {
          data.get(data.size() - 1).setType(2);
        }
        // Only root ids are checked here.
        if (null != node.getId() && node.getId().equals("resigner")) {
          isAdmin = true;
        }
      }
    }
  }

  private void addData(OrgTreeItem node, int dep, String jobGroupUno) {
    // the excluded node and its subtree are left out
    if(jobGroupUno.equals(node.getId())){
      return;
    }
    node.setDept(dep);
    data.add(node);
    if (null != node.getChildren()) {
      for (OrgTreeItem item : node.getChildren()) {
        addData(item, dep + 1, jobGroupUno);
        item.setType(4);
      }
    }
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public List<OrgTreeItem> getRows() {
    return rows;
  }

  public void setRows(List<OrgTreeItem> rows) {
    this.rows = rows;
  }

  public boolean isAdmin() {
    return isAdmin;
  }

  public void setAdmin(boolean isAdmin) {
    this.isAdmin = isAdmin;
  }
}
