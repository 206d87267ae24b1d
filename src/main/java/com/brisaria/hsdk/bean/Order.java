/*
 * WeChat order that payWithWeChat copies field by field into a PayReq. Gson maps the JSON key
 * package, which is a Java keyword, to packageValue.
 */
package com.brisaria.hsdk.bean;

import com.google.gson.annotations.SerializedName;

public class Order {

    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
