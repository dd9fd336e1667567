/*
 * Carries the attachment summary of an expense item: a file count, a preformatted total size
 * string and the attachment list; only the list has a setter.
 */
package com.Miraria.GlobalGroupware.expense.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

import java.util.List;

public class ExpenseFileInfo extends GlobalParcelable {
    private int length;

    List<ExpenseViewAttachment> files;

    private String total_files_size;

    public List<ExpenseViewAttachment> getFiles() {
        return files;
    }

    public void setFiles(List<ExpenseViewAttachment> files) {
        this.files = files;
    }

    public int getLength() {
        return length;
    }

    public String getTotal_files_size() {
        return total_files_size;
    }
}
