// Stand-in for the game-center sign-in SDK's entry point: no sign-in service is rebuilt; it keeps what the app hands it.
package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.Map;
import java.util.TreeMap;

public class Matrix {
    private static Context sContext;

    // settings: the account's token, whether the player cancels, whether the game runs online
    public static String accessToken = System.getProperty("matrix.token", "token-of-player");
    public static boolean cancel = Boolean.getBoolean("matrix.cancel");
    public static boolean online = !"false".equals(System.getProperty("matrix.online"));

    public static Intent lastIntent;
    public static Map<String, String> lastStat;

    public static void initInApplication(Context context) {
        sContext = context.getApplicationContext();
        System.out.println("sign-in SDK initialised by " + context.getClass().getName());
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static boolean isOnline() {
        return online;
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        invokeActivity(context, intent, callback);
    }

    /**
     * This stub opens no sign-in screen: it answers at once, on the calling thread, with fixed
     * JSON chosen by the cancel setting and the function code, where the real SDK answers after
     * the player acts.
     */
    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        lastIntent = intent;
        Bundle extras = intent.getExtras();
        Map<String, Object> received = new TreeMap<>();
        for (String key : extras.keySet()) {
            received.put(key, extras.get(key));
        }
        System.out.println("sign-in SDK got: " + received);
        int code = extras.getInt("function_code");
        if (cancel) {
            callback.onFinished("{\"errno\":-1,\"errmsg\":\"cancelled\"}");
        } else if (code == 257 || code == 258) {
            callback.onFinished("{\"errno\":0,\"data\":{\"access_token\":\"" + accessToken + "\"}}");
        } else {
            callback.onFinished("{\"errno\":0}");
        }
    }

    public static void statEventInfo(Context context, Map<String, String> info) {
        lastStat = info;
        System.out.println("sign-in SDK stat: " + new TreeMap<>(info));
    }
}
