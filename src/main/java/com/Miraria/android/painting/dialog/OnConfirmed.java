/*
 * Callback an activity implements to learn which ConfirmDialog button was pressed.
 */
package com.Miraria.android.painting.dialog;

public interface OnConfirmed {

    public void onConfirmed(boolean isConfirm, int id);

}
