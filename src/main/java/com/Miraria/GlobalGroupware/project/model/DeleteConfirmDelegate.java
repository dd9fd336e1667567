/*
 * Callback that receives a confirmation result together with a position and a data object.
 */
package com.Miraria.GlobalGroupware.project.model;

public interface DeleteConfirmDelegate {
    void onConfirmed(boolean isConfirmed,int position,Object data);
}
