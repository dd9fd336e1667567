/*
 * Callback interface with a single no-argument handler method, OnFalseHandle.
 */
package com.Miraria.GlobalGroupware.project.model;

public interface OnErrorRequestReturnFalse {
    void OnFalseHandle();
}
