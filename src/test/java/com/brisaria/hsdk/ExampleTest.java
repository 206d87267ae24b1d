/*
 * Robolectric tests of the HSDK entry points against a local HTTPS gateway on port 4006. The class
 * is itself the pay and share listener and appends failures to result, which pressPay polls along
 * with toasts while idling the main looper. Each test begins with initHSDK, a cleared WeChat API
 * and a fresh gateway that tearDown stops.
 */
package com.brisaria.hsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brisaria.hsdk.bean.HSDKPayInfo;
import com.brisaria.hsdk.bean.SDKTrade;
import com.brisaria.hsdk.listener.PayListener;
import com.brisaria.hsdk.listener.ShareListener;
import com.brisaria.hsdk.util.SignUtil;
import com.brisaria.hsdk.util.Utils;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import gateway.PayGateway;

@RunWith(RobolectricTestRunner.class)
public class ExampleTest implements PayListener, ShareListener {

    /**
     * The counter grows each test, so every setUp moves the clock a minute further than the last.
     */
    private static int round;
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The listener methods append to this; empty means no outcome yet.
     */
    private String result = "";
    private PayGateway gateway;

    public void onPaySuccess() {
    }

    public void onPayFailure(int errorCode, String errorMsg) {
        result += "failed " + errorCode;
    }

    public void onPayCancel() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
        result += "not shared";
    }

    @Before
    public void setUp() throws Exception {
        HSDK.initHSDK("app1", "key1", true);
        // The static WeChat API is cleared by reflection so a test doesn't inherit one made by an
        // earlier initWXApi.
        Field wxApi = HSDK.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        wxApi.set(null, null);
        // Alipay's SDK answers 5000 to calls ~3 s apart
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++round));
        // The gateway binds port 4006, so the previous test's gateway must already be stopped,
        // which tearDown does.
        gateway = new PayGateway("key1");
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private PayActivity payScreen() {
        // This consumes the intent that HSDK.pay or unityPay started from the host.
        return Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private PayActivity pay() {
        HSDKPayInfo payInfo = new HSDKPayInfo();
        payInfo.setOutTradeNo("T1001");
        payInfo.setAmount("600");
        payInfo.setBody("Gold x60");
        HSDK.pay(host, payInfo, this);
        return payScreen();
    }

    private String pressPay(PayActivity pay) throws InterruptedException {
        ShadowToast.reset();
        pay.findViewById(R.id.pay_btn).performClick();
        // It waits up to 300 × 50 ms = 15 s, idling the main looper so posted callbacks run, until
        // a result or a toast appears.
        for (int i = 0; i < 300 && result.isEmpty() && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String sentTo() {
        return shadowOf(host).getNextStartedActivity().getComponent().getPackageName();
    }

    @Test
    public void setUpReadsSettings() {
        HSDK.initUnityHSDK(host, "app2", "key2", false);
        assertEquals("app2", HSDK.getAppId());
        PackageInfo info = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("HSDK_CHANNEL", 1001);
        assertEquals("1001", HSDK.getChannelId());
    }

    @Test
    public void payOpensPayScreen() {
        PayActivity pay = pay();
        assertEquals("支付", pay.getSupportActionBar().getTitle());
        assertEquals("Gold x60", ((TextView) pay.findViewById(R.id.product_name_text)).getText());
        assertEquals("¥6.00", ((TextView) pay.findViewById(R.id.product_price_text)).getText());
    }

    @Test
    public void aliPayResultReachesHost() throws Exception {
        PayActivity pay = pay();
        // The button is clicked here and again in pressPay, yet only one trade is logged below.
        pay.findViewById(R.id.pay_btn).performClick();
        pressPay(pay);
        assertEquals("failed 4000", result);
        assertEquals(1, ShadowLog.getLogsForTag("PayGateway").size());
        // The logged trade must carry appId app1, then outTradeNo T1001 directly followed by
        // amount 600, and a ten-digit timeStamp.
        assertTrue(ShadowLog.getLogsForTag("PayGateway").get(0).msg.matches(
                ".*appId\":\"app1.*outTradeNo\":\"T1001\",\"amount\":\"600.*timeStamp\":\"\\d{10}.*"));
    }

    @Test
    public void gatewayErrorsAreToasted() throws Exception {
        // A wrong app key fails the gateway's sign check, and its msg is toasted.
        HSDK.initHSDK("app1", "key2", true);
        PayActivity pay = pay();
        assertEquals("签名错误", pressPay(pay));
        gateway.stop();
        // This gateway answers 200 with a bare "<", which is not valid JSON.
        gateway = new PayGateway("key1") {
            protected void answer(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write('<');
                exchange.close();
            }
        };
        assertEquals("网络错误，请稍后再试", pressPay(pay));
        ((RadioGroup) pay.findViewById(R.id.radioGroup)).check(R.id.wechat_btn);
        // WeChat gets the same toast for that unparseable reply.
        assertEquals("网络错误，请稍后再试", pressPay(pay));
        gateway.stop();
        // With nothing listening, the connection error also gives the network toast.
        assertEquals("网络错误，请稍后再试", pressPay(pay));
    }

    @Test
    public void weChatPayFailsWithoutWeChat() throws Exception {
        HSDK.initWXApi(host, "wx123");
        PayActivity pay = pay();
        ((RadioGroup) pay.findViewById(R.id.radioGroup)).check(R.id.wechat_btn);
        pressPay(pay);
        // Even with an API created, the send fails and is reported as ERR_COMM, -1.
        assertEquals("failed -1", result);
    }

    @Test
    public void shareSendsImageToWeChat() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The first share has no WeChat API and reports not shared; after initWXApi, the second
        // share targets WeChat's package.
        HSDK.share(host, bitmap, this);
        HSDK.initWXApi(host, "wx123");
        HSDK.share(host, bitmap, this);
        assertEquals("not shared", result);
        assertEquals("com.tencent.mm", sentTo());
    }

    @Test
    public void unityBridge() throws Exception {
        HSDK.initUnityHSDK(host, "app1", "key1", false);
        HSDK.unityPay("T2002", "600", "Gold x60", "notify", "cb");
        assertEquals("支付失败", pressPay(payScreen()));
        HSDK.initWXApi(host, "wx123");
        HSDK.unityShare("share.png");
        assertEquals("com.tencent.mm", sentTo());
        assertTrue(HSDK.callUnity("HPSdkCallbacks", "PCallback", "x"));
        // UnityPlayer here logs each message as object.method(arg).
        assertEquals("HPSdkCallbacks.PCallback(x)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void destroyDropsPayListener() {
        HSDK.pay(host, new HSDKPayInfo(), this);
        HSDK.destroy();
        assertNull(HSDK.getPayListener());
    }

    @Test
    public void signAndPriceRules() {
        SDKTrade.DataBean dataBean = new SDKTrade.DataBean();
        dataBean.setSubject("Gold");
        dataBean.setAmount("600");
        dataBean.setBody("");
        String content = SignUtil.getSignContent(dataBean);
        // Null fields are dropped, the empty body is skipped, and the keys come out sorted.
        assertEquals("accountId=0&amount=600&subject=Gold&thirdAccount=false", content);
        assertEquals("4F2B819C477B4ECBAE4D203017E55E94", SignUtil.sign(content, "key1"));
        assertEquals("¥0.05", Utils.formatPrice("5"));
    }
}
