/*
 * Payment outcome callbacks through which PayManager reports Alipay results and WeChat send
 * failures.
 */
package com.brisaria.hsdk.listener;

public interface PayListener {

    void onPaySuccess();

    void onPayFailure(int errorCode, String errorMsg);

    void onPayCancel();
}
