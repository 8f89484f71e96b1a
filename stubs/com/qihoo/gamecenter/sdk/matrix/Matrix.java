// Stand-in for the game-center sign-in SDK's entry point: no sign-in service is rebuilt; it keeps what the app hands it.
package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;

public class Matrix {
    private static Context sContext;

    public static void initInApplication(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
