/*
 * Starts an Alipay or WeChat payment for an activity and reports through a PayListener. Alipay
 * runs the blocking payV2 on a new thread, then maps its status on the UI thread. WeChat only
 * hands a PayReq to HSDK's shared WeChat API and reports a failure at once if it cannot be sent.
 */
package com.brisaria.hsdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.brisaria.hsdk.HSDK;
import com.brisaria.hsdk.bean.Order;
import com.brisaria.hsdk.listener.PayListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

public class PayManager {

    private final Activity activity;

    private PayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * This is not a singleton: every call builds a new manager tied to the given activity.
     */
    public static PayManager getInstance(Activity activity) {
        return new PayManager(activity);
    }

    public void payWithAliPay(final String orderInfo, final PayListener l) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until Alipay finishes, which is why it runs off the UI thread.
                // Passing true asks the SDK to show its own loading view.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultStatus = result.get("resultStatus");
                        // "9000" is success and "6001" a user cancel. Any other status, such as
                        // 4000 in the tests, goes to onPayFailure as a number with Alipay's memo.
                        if ("9000".equals(resultStatus)) {
                            l.onPaySuccess();
                        } else if ("6001".equals(resultStatus)) {
                            l.onPayCancel();
                        } else {
                            l.onPayFailure(Integer.parseInt(resultStatus), result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    public void payWithWeChat(Order order, PayListener l) {
        PayReq req = new PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.packageValue = order.packageValue;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        // Failure is reported the same way when no API exists yet and when sendReq returns false:
        // ERR_COMM, which is -1 in the tests. A request that is sent gives no callback here.
        if (HSDK.getWXApi() == null || !HSDK.getWXApi().sendReq(req)) {
            l.onPayFailure(BaseResp.ErrCode.ERR_COMM, "微信支付请求发送失败");
        }
    }
}
