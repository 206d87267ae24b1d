/*
 * Request body for the gateway's trade calls: a DataBean of trade fields plus a sign made from
 * them by SignUtil. Only setters exist because Gson reads the private fields by reflection, so the
 * field names are both the JSON keys and the keys in the sign content.
 */
package com.brisaria.hsdk.bean;

public class SDKTrade {

    private DataBean data;
    /**
     * This holds SignUtil.sign of getSignContent(data) under the app key. The gateway recomputes
     * it from data and rejects the trade on a mismatch.
     */
    private String sign;

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Unset String fields stay null and Gson omits them. accountId and thirdAccount are
     * primitives, so they always serialize (0 and false if never set) and always enter the sign
     * content.
     */
    public static class DataBean {

        private String appId;
        private int accountId;
        private String outTradeNo;
        private String amount;
        private String body;
        private String subject;
        private String notifyUrl;
        private String callbackInfo;
        private String timeStamp;
        private boolean thirdAccount;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public void setCallbackInfo(String callbackInfo) {
            this.callbackInfo = callbackInfo;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setThirdAccount(boolean thirdAccount) {
            this.thirdAccount = thirdAccount;
        }
    }
}
