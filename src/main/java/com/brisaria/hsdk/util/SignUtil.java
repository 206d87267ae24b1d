/*
 * Prepares a trade for the gateway. getSignContent turns the DataBean into a sorted query-style
 * string, and sign hashes that string with the app key.
 */
package com.brisaria.hsdk.util;

import com.brisaria.hsdk.bean.SDKTrade;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    public static String getSignContent(SDKTrade.DataBean dataBean) {
        // Gson drops null fields and the TreeMap sorts keys by name. For example, subject Gold,
        // amount 600 and body "" give accountId=0&amount=600&subject=Gold&thirdAccount=false.
        Map<String, JsonElement> fields = new TreeMap<>(new Gson().toJsonTree(dataBean).getAsJsonObject().asMap());
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            String value = field.getValue().getAsString();
            // Empty strings are skipped as well, so a blank field and an unset one give the same
            // sign.
            if (!value.isEmpty()) {
                content.append(content.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(value);
            }
        }
        return content.toString();
    }

    public static String sign(String content, String appKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((content + "&key=" + appKey).getBytes(StandardCharsets.UTF_8));
            // The MD5 is written as uppercase hex, left-padded to 32 digits so leading zero bytes
            // are kept.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
