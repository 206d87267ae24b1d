package com.brisaria.hsdk.http;

import android.util.Log;

public class HttpCallback {

    public void onSuccess(String result) {
    }

    public void onFailure(String errorMsg) {
        Log.e("HttpCallback", errorMsg);
    }
}
