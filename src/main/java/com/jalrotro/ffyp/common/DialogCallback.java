/*
 * Receives a dialog's result; showOrderActionDialog passes the clicked button's id.
 */
package com.jalrotro.ffyp.common;

public interface DialogCallback {
    void onDialogConfirm(Object value);
}
