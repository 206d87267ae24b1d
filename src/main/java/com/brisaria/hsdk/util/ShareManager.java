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
        int thumbHeight = Math.max(1, 120 * bitmap.getHeight() / bitmap.getWidth());
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, thumbHeight, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if ((HSDK.getWXApi() == null || !HSDK.getWXApi().sendReq(req)) && HSDK.getShareListener() != null) {
            HSDK.getShareListener().onFailure();
        }
    }
}
