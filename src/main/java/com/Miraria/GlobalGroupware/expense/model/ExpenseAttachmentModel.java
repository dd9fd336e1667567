package com.Miraria.GlobalGroupware.expense.model;

import com.Miraria.GlobalGroupware.model.GlobalParcelable;

/**
 * The files of an item (load_data type=file): {"success", "rows": {"length", "files": [...],
 * "total_files_size"}}. Handed to the attachment dialog in its arguments.
 */
public class ExpenseAttachmentModel extends GlobalParcelable {
    private boolean success;
    private ExpenseFileInfo rows;

    public boolean isSuccess() {
        return success;
    }

    public ExpenseFileInfo getRows() {
        return rows;
    }
}
