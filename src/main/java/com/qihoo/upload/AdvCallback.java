package com.qihoo.upload;

/** Told when the ad service is ready for an activation report. */
interface AdvCallback {
    void callBack();
}
