/*
 * Carries one order's data as read-only fields: its id, a numeric status with the display name
 * that goes with it, the goods name, and the amount and times kept as strings. It also holds the
 * payout card's type and code and a list of LogisticsVo history entries. Only getters exist, so
 * none of the shown code fills these fields.
 */
package com.jalrotro.ffyp.vo;

import java.util.List;

public class OrderVo {
    private String orderId;
    /**
     * Numeric status, the value that code branches on; statusName is only its display text.
     */
    private int status;
    private String statusName;
    private String goodsName;
    private String amount;
    private String createTime;
    private String loanEndTime;
    private String userCardType;
    private String userCardCode;
    private List<LogisticsVo> historyList;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLoanEndTime() {
        return loanEndTime;
    }

    public String getUserCardType() {
        return userCardType;
    }

    public String getUserCardCode() {
        return userCardCode;
    }

    public List<LogisticsVo> getHistoryList() {
        return historyList;
    }
}
