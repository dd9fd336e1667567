/*
 * Host callback receiving the entered file name, or a cancellation.
 */
package com.Miraria.android.painting.dialog;

public interface SaveDialogListener {

    public void onFileNameInserted(String fileName);

    public void onCancel();
}
