/*
 * Static bridge between the Cocos2d-x JavaScript layer and the Android SDKs: calls from script are
 * posted to the UI thread and forwarded to the login and ad singletons, and results travel back to
 * script through CallMLSDKResult on the GL thread. init must run first, since it stores the
 * activity that every other method uses.
 */
package com;

import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DSH {
	public static String tag = "DSH";

	public static AppActivity _app;
	/**
	 * Set only after the ad SDK init returns; until then sdklogin answers "waitLogin" instead of
	 * opening the login screen.
	 */
	public static boolean isInitFinish=false;

	public static void init(AppActivity app) {
		_app = app;
		QHAd.getInstance().init();
		isInitFinish = true;
	}

	
	public static void sdklogin() {
		Log.d(tag, "安卓登陆 路口1");
		if(isInitFinish == false){
			CallMLSDKResult("waitLogin", "waitLogin");
			return;
		}
		_app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKApplication.getInstance().doSdkLogin();

			};
		});
		
	}

	public static void sdkSwitchAccount() {
		_app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKApplication.getInstance().doSdkSwitchAccount();

			};
		});
		
	}
	
	public static void doSdkGetUserInfoByCP(final String roleId,final String roleName) {
		_app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKApplication.getInstance().doSdkGetUserInfoByCP(roleId, roleName);

			};
		});
		 
	}
	
	public static void loadRewardVideoAd() {
		Log.d(tag, "安卓激励广告入口");
		_app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QHAd.getInstance().loadRewardVideoAd();
			};
		});
	}
	
	public static void loadBannerAd() {
		Log.d(tag, "安卓激励广告入口");
		_app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QHAd.getInstance().loadBannerAd();
			};
		});
	}

	public static void CallMLSDKResult(final String event,final String param) {
		Log.d(tag, "event = " + event);
		Log.d(tag, "param = " + param);
		_app.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// For event "login" and param "abc" this evaluates
				// window.SDKMgr.MLSDKResult('login|abc'), so script receives one argument to split
				// on the bar.
				Cocos2dxJavascriptJavaBridge.evalString("window.SDKMgr.MLSDKResult('" + event + "|" + param + "')");

			}
		});
	}

}
