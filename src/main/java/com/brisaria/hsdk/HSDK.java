/*
 * Keeps the SDK's shared state in static fields: app id, app key, debug flag, the current
 * activity, and the listeners for payment and sharing. initHSDK or initUnityHSDK sets the
 * configuration. pay stores the activity and listener, then starts PayActivity with the pay info
 * as an Intent extra, and PayActivity reads the listener back through getPayListener. share and
 * unityShare store a share listener and pass a bitmap to ShareManager. The Unity entry points
 * build their own listeners that send results to a Unity game object through reflection. Each call
 * replaces the stored listener and activity, so only the most recent caller receives results.
 */
package com.brisaria.hsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.brisaria.hsdk.bean.HSDKPayInfo;
import com.brisaria.hsdk.util.ShareManager;
import com.brisaria.hsdk.util.Utils;
import com.brisaria.hsdk.listener.PayListener;
import com.brisaria.hsdk.listener.ShareListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HSDK {

    private static final String TAG = "HSDK";

    /**
     * Used to start PayActivity, load assets and show toasts; written only through initActivity,
     * which ignores null, or by initUnity.
     */
    private static Activity activity;
    private static PayListener mPayListener;
    private static ShareListener mShareListener;

    private static String mAppId;
    private static String mAppKey;
    private static boolean debugMode;

    private static InitType type;

    public enum InitType {
        NORMAL,
        UNITY
    }

    private static IWXAPI wxApi;

    /**
     * Sets configuration only; getActivity stays null until pay or another path supplies an
     * activity.
     */
    public static void initHSDK(String appId, String appKey, boolean debugMode) {
        mAppId = appId;
        mAppKey = appKey;
        HSDK.debugMode = debugMode;
        type = InitType.NORMAL;
    }

    /**
     * Also stores the activity, because unityPay and unityShare take no activity argument and rely
     * on getActivity.
     */
    public static void initUnityHSDK(Activity actv, String appId, String appKey, boolean debugMode) {
        mAppId = appId;
        mAppKey = appKey;
        HSDK.debugMode = debugMode;
        type = InitType.UNITY;
        initActivity(actv);
    }

    /**
     * A null activity is logged and dropped, so any activity stored earlier is kept.
     */
    private static void initActivity(Activity actv) {
        if (actv == null) {
            Log.e(TAG, "initActivity: null");
            return;
        }
        HSDK.activity = actv;
    }

    // Reads Unity's current activity via reflection
    private static void initUnity() {
        // Any reflection failure is swallowed and leaves the stored activity unchanged;
        // currentActivity is static, so the object passed to field.get is ignored.
        try {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            Field field = clazz.getDeclaredField("currentActivity");
            activity = (Activity) field.get(clazz);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ignored) {
        }
    }

    // Sends a message to a Unity game object via reflection
    public static boolean callUnity(String gameObjName, String methodName, String params) {
        // Returns true only when the message was sent; a missing Unity class or method, or an
        // exception thrown inside the call, gives false without logging.
        try {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = clazz.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(clazz, gameObjName, methodName, params);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return false;
    }

    /**
     * Clears only the pay listener; the share listener, activity and configuration remain.
     */
    public static void destroy() {
        mPayListener = null;
    }

    public static void pay(Activity activity, HSDKPayInfo payInfo, PayListener l) {
        initActivity(activity);
        // Stored statically so that PayActivity, a separate Android component, can fetch it
        // through getPayListener.
        mPayListener = l;
        showPayActivity(payInfo);
    }

    /**
     * getActivity must be non-null here; the extra key must match the one PayActivity passes to
     * getSerializableExtra.
     */
    private static void showPayActivity(HSDKPayInfo payInfo) {
        Intent intent = new Intent(getActivity(), PayActivity.class);
        intent.putExtra("HSDKPayInfo", payInfo);
        getActivity().startActivity(intent);
    }

    public static void share(Activity activity, Bitmap bitmap, ShareListener l) {
        // Returns silently if either argument is null; the activity is only checked and not
        // stored.
        if (activity == null || bitmap == null) {
            return;
        }
        mShareListener = l;
        ShareManager.getInstance().share(bitmap);
    }

    public static boolean getDebugMde() {
        return debugMode;
    }

    public static String getAppKey() {
        return mAppKey;
    }

    public static String getAppId() {
        return mAppId;
    }

    public static String getChannelId() {
        return Utils.getChannelId();
    }

    public static String getCountry() {
        return Utils.getCountry();
    }

    public static String getLanguage() {
        return Utils.getLanguage();
    }

    public static int getVersionCode() {
        return Utils.getVersionCode();
    }

    public static PayListener getPayListener() {
        return mPayListener;
    }

    public static Activity getActivity() {
        return HSDK.activity;
    }

    public static ShareListener getShareListener() {
        return mShareListener;
    }

    /**
     * getWXApi returns null until this has run.
     */
    public static void initWXApi(final Activity activity, final String appId) {
        wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
        wxApi.registerApp(appId);
    }

    public static IWXAPI getWXApi() {
        return HSDK.wxApi;
    }

    /**
     * Requires a stored activity, normally from initUnityHSDK, since it is used for the Intent and
     * the toasts.
     */
    public static void unityPay(String outTradeNo, String amount, String body
            , String notifyUrl, String callbackInfo) {
        // Replaces any caller's listener: each outcome shows a toast, and only success notifies
        // the Unity object HPSdkCallbacks through PCallback.
        mPayListener = new PayListener() {
            @Override
            public void onPaySuccess() {
                Utils.showToast(activity, "支付成功");
                callUnity("HPSdkCallbacks", "PCallback", "");
            }

            @Override
            public void onPayFailure(int errorCode, String errorMsg) {
                Utils.showToast(activity, "支付失败");
            }

            @Override
            public void onPayCancel() {
                Utils.showToast(activity, "支付取消");
            }
        };
        HSDKPayInfo payInfo = new HSDKPayInfo();
        payInfo.setOutTradeNo(outTradeNo);
        payInfo.setAmount(amount);
        // The single body argument fills both subject and body.
        payInfo.setSubject(body);
        payInfo.setBody(body);
        payInfo.setNotifyUrl(notifyUrl);
        payInfo.setCallbackInfo(callbackInfo);
        showPayActivity(payInfo);
    }

    public static void unityShare(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // Needs a stored activity, such as one set by initUnityHSDK.
        AssetManager am = getActivity().getAssets();
        InputStream ims = null;
        try {
            // A failed open only prints the stack trace and leaves ims null.
            ims = am.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = BitmapDrawable.createFromStream(ims, null);
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return;
        }
        // Only success is forwarded to Unity, through ShareCallback; failure is ignored.
        mShareListener = new ShareListener() {
            @Override
            public void onSuccess() {
                callUnity("HPSdkCallbacks", "ShareCallback", "");
            }

            @Override
            public void onFailure() {

            }
        };
        ShareManager.getInstance().share(bitmap);
    }
}
