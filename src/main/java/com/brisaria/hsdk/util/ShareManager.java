/*
 * Lazily created singleton that wraps a bitmap in a WeChat image message and sends it through
 * HSDK's WeChat API.
 */
package com.brisaria.hsdk.util;

import android.graphics.Bitmap;

import com.brisaria.hsdk.HSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class ShareManager {

    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void share(Bitmap bitmap) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The listener hears only of a send that failed or had no API, and only if a listener is
        // registered.
        if ((HSDK.getWXApi() == null || !HSDK.getWXApi().sendReq(req)) && HSDK.getShareListener() != null) {
            HSDK.getShareListener().onFailure();
        }
    }
}
