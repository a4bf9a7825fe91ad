/*
 * Filled by Gson from cancelInfo's map; OrderCancelBinding shows each of these after its label.
 */
package com.jalrotro.ffyp.vo;

/**
 * What cancelling an order costs; amounts are decimal strings.
 */
public class CancelOrderVo {
    private String perPayMoney;
    private String penaltyAmount;
    private String lateMoney;

    public String getPerPayMoney() {
        return perPayMoney;
    }

    public String getPenaltyAmount() {
        return penaltyAmount;
    }

    public String getLateMoney() {
        return lateMoney;
    }
}
