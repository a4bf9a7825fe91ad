/*
 * Receives a pay-way choice; showPayWayDialog passes the confirm button's id and both radio
 * states.
 */
package com.jalrotro.ffyp.common;

public interface SelectCallback<T> {
    void onPayTypeSelected(T item, boolean weChatSelect, boolean aliPaySelect);
}
