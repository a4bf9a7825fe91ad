/*
 * Hook for a confirm dialog's positive button, called by DialogUtils.showConfirm.
 */
package com.jalrotro.ffyp.common;

public interface ConfirmCallback {
    void onConfirm();
}
