// Stand-in for the payment gateway (https://pay-gateway.example:4006, not rebuilt here): checks a
// trade's sign, logs it and answers with an order made from it. It pays nothing.
package gateway;

import android.util.Log;

import com.brisaria.hsdk.bean.SDKTrade;
import com.brisaria.hsdk.util.SignUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

public class PayGateway {

    private final HttpsServer server = HttpsServer.create(new InetSocketAddress(4006), 0);
    private final String appKey;

    public PayGateway(String appKey) throws Exception {
        this.appKey = appKey;
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/api/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    protected void answer(HttpExchange exchange) throws IOException {
        Gson gson = new Gson();
        JsonObject trade = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                JsonObject.class);
        Log.i("PayGateway", trade.toString());
        JsonObject data = trade.getAsJsonObject("data");
        String outTradeNo = data.get("outTradeNo").getAsString();
        String info = exchange.getRequestURI().getPath().equals("/api/AliPay/AliAppPay") ? "out_trade_no=" + outTradeNo
                : "{\"appid\":" + data.get("appId") + ",\"prepayid\":\"" + outTradeNo + "\"}";
        String sign = SignUtil.sign(SignUtil.getSignContent(gson.fromJson(data, SDKTrade.DataBean.class)), appKey);
        byte[] body = (sign.equals(trade.get("sign").getAsString()) ? "{\"code\":\"0\",\"info\":" + gson.toJson(info) + "}"
                : "{\"code\":\"1\",\"msg\":\"签名错误\"}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
