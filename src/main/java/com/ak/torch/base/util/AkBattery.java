/*
 * Tracks the device's latest battery readings as one shared instance, which registers itself with
 * the receiver center for the battery-changed broadcast. Each broadcast it receives through update
 * overwrites the four cached values, and the getters return whatever was stored last, or -1 until
 * a broadcast with that extra has arrived.
 */
package com.ak.torch.base.util;

import android.content.Intent;
import android.content.IntentFilter;

import com.ak.torch.base.event.observer.AkObservable;
import com.ak.torch.base.event.observer.AkObserver;
import com.ak.torch.base.event.observer.AkObserverObject;
import com.ak.torch.base.event.receiver.AkReceiverCenter;
import com.ak.torch.base.log.AkLogUtils;
import com.lucan.ajtools.annotations.AJDebug;

/**
 * Battery class
 */
public class AkBattery implements AkObserver {
    /**
     * Single instance
     */
    private static AkBattery mInstance;
    //电池电量
    private int battery_level = -1;
    private int battery_plugged = -1;
    private int battery_voltage = -1;
    private int battery_temperature = -1;

    public static AkBattery getInstance() {
        if (null == mInstance) {
            mInstance = new AkBattery();
        }
        return mInstance;
    }

    @AJDebug
    private AkBattery() {
        // Tags this observer for the battery action before the filter is added to the receiver
        // center; the second argument to addAction evaluates to 3,600,000.
        AkReceiverCenter.getInstance().addObserverTags(this, Intent.ACTION_BATTERY_CHANGED);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        AkReceiverCenter.getInstance().addAction(filter, 1000 * 60 * 60);
    }

    @Override
    public void update(AkObservable akObservable, AkObserverObject akObserverObject) {
        // The receiver center passes the received Intent in obj; a null Intent leaves all previous
        // readings untouched.
        Intent intent = (Intent) akObserverObject.obj;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            try {
                // The four values are written one after another, so a failure partway through is
                // logged and leaves a mix of new and old readings.
                battery_level = intent.getIntExtra("level", -1);
                /*
                0为使用电池运行
                1为AC充电
                2为USB充电
                4为无线充电
                 */
                battery_plugged = intent.getIntExtra("plugged", -1);
                battery_voltage = intent.getIntExtra("voltage", -1);
                battery_temperature = intent.getIntExtra("temperature", -1);
            } catch (Throwable ex) {
                AkLogUtils.dev(ex);
            }
        }
    }

    @Override
    public boolean getSync() {
        // Reports true for every update.
        return true;
    }


    public int getBattery_level() {
        return battery_level;
    }

    public int getBattery_plugged() {
        return battery_plugged;
    }

    public int getBattery_voltage() {
        return battery_voltage;
    }

    public int getBattery_temperature() {
        return battery_temperature;
    }
}
