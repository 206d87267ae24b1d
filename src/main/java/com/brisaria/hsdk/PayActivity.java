/*
 * Shows a checkout screen for the pay info in the launching Intent: product name, formatted price,
 * and a choice between Alipay and WeChat. Pressing pay builds a signed JSON trade request, posts
 * it to the gateway endpoint for the chosen channel and parses the reply as an SDKTradeResp. When
 * the reply's code is "0", the returned info goes to PayManager for that channel. Payment outcomes
 * are forwarded to the listener held by HSDK, and success also closes the screen. The paying flag
 * blocks repeat submissions until the HTTP callback returns.
 */
package com.brisaria.hsdk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brisaria.hsdk.http.HttpCallback;
import com.brisaria.hsdk.http.HttpUtil;
import com.brisaria.hsdk.pay.PayManager;
import com.brisaria.hsdk.bean.HSDKPayInfo;
import com.brisaria.hsdk.bean.Order;
import com.brisaria.hsdk.bean.SDKTrade;
import com.brisaria.hsdk.bean.SDKTradeResp;
import com.brisaria.hsdk.util.SignUtil;
import com.brisaria.hsdk.util.Utils;
import com.brisaria.hsdk.listener.PayListener;

public class PayActivity extends AppCompatActivity {

    //支付渠道选择
    private int payChannel;

    /**
     * Set once in onCreate and read by buildTradeJson on every submission.
     */
    private HSDKPayInfo payInfo;

    // 防止多次重复提交订单
    private boolean paying;

    /**
     * Builds a new bean on each call, so each submission carries a fresh timestamp and its own
     * signature. The account id is fixed at 0 and the third-account flag at true.
     */
    private String buildTradeJson() {
        SDKTrade data = new SDKTrade();
        SDKTrade.DataBean dataBean = new SDKTrade.DataBean();
        dataBean.setAppId(HSDK.getAppId());
        dataBean.setAccountId(0);
        dataBean.setOutTradeNo(payInfo.getOutTradeNo());
        dataBean.setAmount(payInfo.getAmount());
        dataBean.setBody(payInfo.getBody());
        dataBean.setSubject(payInfo.getSubject());
        dataBean.setNotifyUrl(payInfo.getNotifyUrl());
        dataBean.setCallbackInfo(payInfo.getCallbackInfo());
        dataBean.setTimeStamp(Utils.getTimeStamp().toString());
        dataBean.setThirdAccount(true);
        data.setData(dataBean);
        // Signing comes after every setter, so the content passed to getSignContent reflects the
        // final bean; the signature sits beside the data in the serialized object.
        data.setSign(SignUtil.sign(SignUtil.getSignContent(dataBean), HSDK.getAppKey()));
        return new Gson().toJson(data);
    }

    private void launchWeChatPay(Order order) {
        // The listener is captured when payment starts, so a later HSDK.pay or unityPay that
        // replaces it does not redirect this result; a null listener is tolerated.
        final PayListener payListener = HSDK.getPayListener();
        PayManager.getInstance(this).payWithWeChat(order, new PayListener() {
            @Override
            public void onPaySuccess() {
                if (payListener != null) {
                    payListener.onPaySuccess();
                }
                // Only success closes the screen; failure and cancel leave it open, and paying is
                // already false, so the user can retry or switch channel.
                PayActivity.this.finish();
            }

            @Override
            public void onPayFailure(int errorCode, String errorMsg) {
                if (payListener != null) {
                    payListener.onPayFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onPayCancel() {
                if (payListener != null) {
                    payListener.onPayCancel();
                }
            }
        });
    }

    /**
     * Works like launchWeChatPay, except the server's info string goes to PayManager unparsed as
     * the Alipay order info.
     */
    private void launchAliPay(String aliPayOrderInfo) {
        final PayListener payListener = HSDK.getPayListener();
        PayManager.getInstance(this).payWithAliPay(aliPayOrderInfo, new PayListener() {
            @Override
            public void onPaySuccess() {
                if (payListener != null) {
                    payListener.onPaySuccess();
                }
                PayActivity.this.finish();
            }

            @Override
            public void onPayFailure(int errorCode, String errorMsg) {
                if (payListener != null) {
                    payListener.onPayFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onPayCancel() {
                if (payListener != null) {
                    payListener.onPayCancel();
                }
            }
        });
    }

    /**
     * Turns malformed JSON into null instead of an exception; Gson also returns null for null or
     * empty input, so callers need only one null check.
     */
    private static <T> T fromJsonOrNull(Gson gson, String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void showNetworkError() {
        Utils.showToast(PayActivity.this, "网络错误，请稍后再试");
    }

    private void requestAliPay() {
        final String aliPayUrl = "https://pay-gateway.example:4006/api/AliPay/AliAppPay";
        // paying stays true until one of these callbacks clears it.
        HttpUtil.post(aliPayUrl, buildTradeJson(), new HttpCallback() {
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                showNetworkError();
                // Clearing the flag and hiding the spinner lets the button submit again after a
                // network failure.
                paying = false;
                Utils.hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Cleared before parsing, so every early return below still leaves the button
                // usable.
                paying = false;
                Utils.hideLoading();
                final Gson gson = new Gson();
                SDKTradeResp sdkTradeResp = fromJsonOrNull(gson, result, SDKTradeResp.class);
                if (sdkTradeResp == null) {
                    showNetworkError();
                    return;
                }
                // Any code other than the exact string "0", including a null code, counts as
                // rejected, and the server's message is shown.
                if (!TextUtils.equals(sdkTradeResp.getCode(), "0")) {
                    Utils.showToast(PayActivity.this, sdkTradeResp.getMsg());
                    return;
                }
                launchAliPay(sdkTradeResp.getInfo());
            }
        });
    }

    private void requestWeChatPay() {
        final String weChatPayUrl = "https://pay-gateway.example:4006/api/WeChatPay/WeChatAppPay";
        HttpUtil.post(weChatPayUrl, buildTradeJson(), new HttpCallback() {
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                showNetworkError();
                paying = false;
                Utils.hideLoading();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                paying = false;
                Utils.hideLoading();
                final Gson gson = new Gson();
                SDKTradeResp sdkTradeResp = fromJsonOrNull(gson, result, SDKTradeResp.class);
                if (sdkTradeResp == null) {
                    showNetworkError();
                    return;
                }
                if (!TextUtils.equals(sdkTradeResp.getCode(), "0")) {
                    Utils.showToast(PayActivity.this, sdkTradeResp.getMsg());
                    return;
                }
                // For WeChat the info field is itself JSON and is parsed a second time into an
                // Order; if that parse fails, a parameter-error toast is shown.
                Order order = fromJsonOrNull(gson, sdkTradeResp.getInfo(), Order.class);
                if (order == null) {
                    Utils.showToast(PayActivity.this, "支付参数错误");
                    return;
                }
                launchWeChatPay(order);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Utils.setStatusBarColor(this, 0xffffff);
        // Uses the same key that HSDK.showPayActivity wrote.
        payInfo = (HSDKPayInfo) getIntent().getSerializableExtra("HSDKPayInfo");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_pay);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayActivity.this.finish();
            }
        });

        TextView productNameText = findViewById(R.id.product_name_text);
        productNameText.setText(payInfo.getBody());

        TextView productPriceText = findViewById(R.id.product_price_text);
        productPriceText.setText(Utils.formatPrice(payInfo.getAmount()));

        final RadioButton aliPayBtn = findViewById(R.id.alipay_btn);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Any checked button other than Alipay selects 1, which is WeChat; payChannel starts at 0,
        // so Alipay is used until the selection changes.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == aliPayBtn.getId()) {
                    payChannel = 0;
                } else {
                    payChannel = 1;
                }
            }
        });

        Button payBtn = findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores presses while a request is in flight, so one tap sends one order.
                if (paying) {
                    return;
                }
                paying = true;
                Utils.showLoading(PayActivity.this);
                // 0 posts to the Alipay endpoint and any other value to the WeChat endpoint.
                if (payChannel == 0) {
                    requestAliPay();
                } else {
                    requestWeChatPay();
                }
            }
        });
    }
}
