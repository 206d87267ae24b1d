/*
 * Share outcome callbacks; ShareManager calls onFailure when the WeChat request cannot be sent.
 */
package com.brisaria.hsdk.listener;

public interface ShareListener {

    void onSuccess();

    void onFailure();
}
