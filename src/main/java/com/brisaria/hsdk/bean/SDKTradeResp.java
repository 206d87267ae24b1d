/*
 * Gateway reply read by Gson. The test gateway sends code "0" with info, or code "1" with msg.
 */
package com.brisaria.hsdk.bean;

public class SDKTradeResp {

    private String code;
    private String msg;
    private String info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }
}
