/*
 * Application subclass that initialises the game-center SDK's Matrix as soon as the process
 * starts.
 */
package com;

import android.app.Application;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * 请将应用Application改为 GameApplication
 * 或 参考该类在你应用Application的EGameApplication oncreate中初始化即可
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Matrix.initInApplication(this);
    }
}
