/*
 * Gson shape of one timeline entry, with a single status text.
 */
package com.jalrotro.ffyp.vo;

/**
 * One entry of an order's timeline.
 */
public class LogisticsVo {
    private String statusStr;

    public String getStatusStr() {
        return statusStr;
    }
}
