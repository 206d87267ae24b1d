/*
 * No-op callback that subclasses override as needed; HttpUtil calls it on the main thread.
 */
package com.brisaria.hsdk.http;

public class HttpCallback {

    public void onSuccess(String result) {
    }

    public void onFailure(String errorMsg) {
    }
}
