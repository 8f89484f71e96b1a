/*
 * Callback interface through which a QihooUserInfo is handed to its receiver.
 */
package com;

public interface QihooUserInfoListener {
    public void onGotUserInfo(QihooUserInfo qihooUserInfo);
}
