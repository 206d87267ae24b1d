/*
 * Serializable holder for a purchase that a game passes to HSDK.pay: the trade number, amount,
 * subject, body, notify address and free callback data, all kept as plain strings with no checks.
 */
package com.brisaria.hsdk.bean;

import java.io.Serializable;

public class HSDKPayInfo implements Serializable {

    private String outTradeNo;
    /**
     * The amount is whole fen kept as text. In the tests, "600" shows as ¥6.00 through
     * Utils.formatPrice.
     */
    private String amount;
    private String subject;
    private String body;
    private String notifyUrl;
    /**
     * This is opaque data carried with the trade. Nothing in this class reads it.
     */
    private String callbackInfo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
