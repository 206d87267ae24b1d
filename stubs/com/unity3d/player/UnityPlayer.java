// Stand-in for Unity's UnityPlayer (Unity is not rebuilt here): the method HSDK.callUnity reaches by reflection.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("UnityPlayer", obj + "." + method + "(" + msg + ")");
    }
}
