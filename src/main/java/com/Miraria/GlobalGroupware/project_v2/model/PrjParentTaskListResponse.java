/*
 * Extends CommonResponse with a list of ParentTask rows, each a taseq and a subject, and finds a
 * row's index by its taseq.
 */
package com.Miraria.GlobalGroupware.project_v2.model;

import com.Miraria.GlobalGroupware.model.CommonResponse;

import java.util.List;

public class PrjParentTaskListResponse extends CommonResponse {
  private List<ParentTask> rows;

  public List<ParentTask> getRows() {
    return rows;
  }

  public void setRows(List<ParentTask> rows) {
    this.rows = rows;
  }

  // Index of the row whose taseq matches key, or 0 when none does
  public int getPosByKey(String key) {
    // Scans from index 0, so with duplicate taseq values the first match wins. Rows with taseq
    // "10" and "20" give 1 for key "20" and 0 for key "30", the same result as a match at the
    // first row. A null rows list throws NullPointerException.
    for (int i = 0; i < this.rows.size(); i++) {
      if (key.equals(rows.get(i).getTaseq())) {
        return i;
      }
    }
    return 0;
  }

  public static class ParentTask {

    private String taseq;
    private String subject;

    public ParentTask() {
    }

    public ParentTask(String taseq, String subject) {
      this.taseq = taseq;
      this.subject = subject;
    }

    public String getTaseq() {
      return taseq;
    }

    public void setTaseq(String taseq) {
      this.taseq = taseq;
    }

    public String getSubject() {
      return subject;
    }

    public void setSubject(String subject) {
      this.subject = subject;
    }
  }
}
