/*
 * Singleton that runs the game-center account flows and reports role data for statistics. Login,
 * account switch and real-name registration each build an Intent for ContainerActivity, whose
 * function_code picks the screen, and hand it to Matrix with an IDispatcherCallback. The login and
 * switch callbacks share one path: a cancelled result stops, otherwise the token at
 * data.access_token is stored in mAccessToken and sent to script through DSH.CallMLSDKResult, or a
 * toast is shown when none is found. Both statistics methods flatten role fields into a string map
 * for Matrix.statEventInfo. Every method relies on the activity stored by DSH.init.
 */
package com;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.supergame.jlzz.qihoo.R;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKApplication {

	/**
	 * Latest token from a login or switch; overwritten with null when parsing fails.
	 */
	protected String mAccessToken = "";

	protected static boolean isAccessTokenValid = true;

	protected static boolean isQTValid = true;

	private static String tag = "SDKApplication: ";

	private static final SDKApplication mSDK = new SDKApplication();

	public static SDKApplication getInstance() {
		return mSDK;
	}

	private boolean mIsInOffline = false;

	public void init() {
	}

	// 点击单机游戏登录回调 或 在线游戏登录成功回调
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			// A cancelled login shows the raw result in a toast and returns without touching the
			// token or calling script.
			if (isCancelLogin(data)) {
				return;
			}
			Log.d(tag, "登录成·····");
			mIsInOffline = false;
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				DSH.CallMLSDKResult("login", mAccessToken);
			} else {
				Toast.makeText(DSH._app, "get access_token failed!", Toast.LENGTH_LONG).show();
			}
		}
	};


	public void doSdkLogin() {
		mIsInOffline = false;
		Intent loginIntent = getLoginIntent(false);
		Matrix.execute(DSH._app, loginIntent, mLoginCallback);
	}


	// errno 为 -1 时视为取消登录
	private boolean isCancelLogin(String data) {
		try {
			JSONObject jsonRes = new JSONObject(data);
			// A missing errno defaults to -1, so a result without errno also counts as cancelled:
			// {"errno":0,...} continues, while {"data":{...}} stops. Input that is not JSON
			// returns false, and the token parse that follows then fails.
			int errno = jsonRes.optInt("errno", -1);
			if (-1 == errno) {
				Toast.makeText(DSH._app, data, Toast.LENGTH_LONG).show();
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Expects {"data":{"access_token":"..."}}; a missing data object or key, or invalid JSON,
	 * prints the error and returns null, which the callers treat as failure through
	 * TextUtils.isEmpty.
	 */
	private String parseAccessTokenFromLoginResult(String aData) {
		try {
			JSONObject jo = new JSONObject(aData);
			JSONObject joData = jo.getJSONObject("data");
			return joData.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Intent getLoginIntent(boolean isLandscape) {
		Intent i = new Intent(DSH._app, ContainerActivity.class);

		i.putExtra("screen_orientation", isLandscape);
		// 根据function_code判断启动哪个Activity
		i.putExtra("function_code", 257);
		// Both flags are read from the current state of two checkboxes on the activity, by view
		// id, when the Intent is built.
		i.putExtra("show_autologin_switch", DSH._app.getCheckBoxBoolean(R.id.isShowSwitchButton));
		i.putExtra("autologin_noui", DSH._app.getCheckBoxBoolean(R.id.isAutoLoginHideUI));
		return i;
	}



	/*************************************** 开启实名注册流程 ***************************************/

	/**
	 * 开启实名注册流程
	 */
	protected void doOpenSdkRealName(QihooUserInfo userInfo) {
		// When Matrix reports online mode, a null or id-less user stops the flow with a toast;
		// offline the check passes even for null, and the user id extra is then null.
		if (!checkLoginInfo(userInfo))
			return;

		Intent i = getRealNameRegisterIntent(false, (null != userInfo) ? userInfo.getId() : null);
		// The completion result is ignored.
		Matrix.invokeActivity(DSH._app, i, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
			}
		});
	}

	private boolean checkLoginInfo(QihooUserInfo userInfo) {
		if (Matrix.isOnline()) {
			if (userInfo == null || !userInfo.isValid()) {
				Toast.makeText(DSH._app, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the real-name Intent with all its extras gathered in one Bundle; user_id may be null.
	 */
	private Intent getRealNameRegisterIntent(boolean isLandscape, String user_id) {
		Bundle optional = new Bundle();
		optional.putBoolean("screen_orientation", isLandscape);
		optional.putString("qihoo_user_id", user_id);
		optional.putString("ui_background_pictrue", "");
		optional.putInt("function_code", 260);

		Intent i = new Intent(DSH._app, ContainerActivity.class);
		i.putExtras(optional);

		return i;
	}

	/*************************************** 执行account.switchAccount逻辑 ***************************************/

	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			// Same flow as mLoginCallback, but it reports "switchAccount" to script and leaves
			// mIsInOffline unchanged.
			if (isCancelLogin(data)) {
				return;
			}
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				DSH.CallMLSDKResult("switchAccount", mAccessToken);
			} else {
				Toast.makeText(DSH._app, "get access_token failed!", Toast.LENGTH_LONG).show();
			}
		}
	};

	protected void doSdkSwitchAccount() {
		Intent i = getSwitchAccountIntent(false);
		// Uses Matrix.invokeActivity, whereas login uses Matrix.execute.
		Matrix.invokeActivity(DSH._app, i, mAccountSwitchCallback);
	}

	private Intent getSwitchAccountIntent(boolean isLandscape) {
		Intent i = new Intent(DSH._app, ContainerActivity.class);
		i.putExtra("show_autologin_switch", DSH._app.getCheckBoxBoolean(R.id.isShowSwitchButton));
		i.putExtra("screen_orientation", isLandscape);
		i.putExtra("function_code", 258);
		return i;
	}

	/**
	 * Parses a role JSON string and reports it; any missing or mistyped field throws a
	 * JSONException that is printed, and then nothing is reported. The role name is read from the
	 * key "$name".
	 */
	public void setUserInfo(Boolean isCreateRole, String msg) {
		try {
			JSONObject jData = new JSONObject(msg);
			Long pid = jData.getLong("pid"); // 角色id
			Integer lv = jData.getInt("lv"); // 角色等级
			String name = jData.getString("$name"); // 角色名
			Integer vipLv = jData.getInt("vipLv"); // VIP等级
			Integer crystal = jData.getInt("crystal"); // 当前元宝数量
			Integer createTime = jData.getInt("createTime"); // 创角色时间戳
			Integer sex = jData.getInt("sex"); // 角色性别 1；男 其他；女
			String professionid = jData.getString("professionid"); // 角色职业Id
			String profession = jData.getString("profession"); // 角色职业名称
			Integer sid = jData.getInt("sid"); // 角色区服号
			String serverName = jData.getString("serverName"); // 角色区服名称
			String uptype = jData.getString("uptype"); // 场景类型

			JSONArray balanceJsonArr = new JSONArray();
			JSONObject balanceObj1 = new JSONObject();
			balanceObj1.put("balancename", "元宝");
			// One balance entry carries the crystal count; the array is turned into a string
			// because params holds only strings.
			balanceObj1.put("balancenum", crystal.toString());
			balanceJsonArr.put(balanceObj1);

			HashMap<String, String> params = new HashMap<>();
			params.put("type", uptype); // 场景类型
			params.put("zoneid", sid.toString()); // 大区id
			params.put("zonename", serverName); // 大区名称
			params.put("roleid", pid.toString()); // 角色id
			params.put("rolename", name); // 角色名称
			params.put("professionid", professionid); // 角色职业id
			params.put("profession", profession); // 角色职业名称
			// A sex value of 1 maps to "男"; every other value, such as 0 or 2, maps to "女".
			params.put("gender", sex.intValue() == 1?"男":"女"); // 角色性别
			// Fields the input does not supply are sent as fixed "0" or "无" values.
			params.put("professionroleid", "0");
			params.put("professionrolename", "无");
			params.put("rolelevel", lv.toString()); // 角色等级
			params.put("power", "0"); // 战力值
			params.put("vip", vipLv.toString()); // 角色VIP等级
			params.put("balance", balanceJsonArr.toString()); // 游戏货币
			params.put("partyid", "0"); // 帮会id
			params.put("partyname", "无"); // 帮会名称
			params.put("partyroleid", "0"); // 帮会职位id
			params.put("partyrolename", "无"); // 帮会职位名称
			params.put("friendlist", "无"); // 好友列表
			params.put("ranking", "无"); // 排行
	        Matrix.statEventInfo(DSH._app.getApplicationContext(), params); //执行统计

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a role snapshot whose id and name come from the caller, with every other field fixed
	 * in the code; roleId "88" and roleName "x", for example, report type "enterServer", zone "2",
	 * level "30" and vip "5".
	 */
	public void doSdkGetUserInfoByCP(String roleId, String roleName){
	    
	    Log.d(tag, "角色信息采集接口1·····" + roleId);
        Log.d(tag, "角色信息采集接口2·····" + roleName);
        
        JSONArray balanceJsonArr = new JSONArray();
        JSONObject balance1 = new JSONObject();
        JSONObject balance2 = new JSONObject();
        
        JSONArray intimacyJsonArr = new JSONArray();
        JSONObject intimacy1 = new JSONObject();
        JSONObject intimacy2 = new JSONObject();
        
        JSONArray rankingJsonArr = new JSONArray();
        JSONObject ranking1 = new JSONObject();
        JSONObject ranking2 = new JSONObject();
        
        // A JSONException while filling the arrays is printed, and the statistics call still runs
        // with whatever entries were already added.
        try {
            balance1.put("balanceid", "1");
            balance1.put("balancename", "bname1");
            balance1.put("balancenum", "200");
            
            balance2.put("balanceid", "2");
            balance2.put("balancename", "bname2");
            balance2.put("balancenum", "300");
            balanceJsonArr.put(balance1).put(balance2);
            
            intimacy1.put("roleid", "1");
            intimacy1.put("intimacy", "0");
            intimacy1.put("nexusid", "300");
            intimacy1.put("nexusname", "情侣");
            
            intimacy2.put("roleid", "2");
            intimacy2.put("intimacy", "0");
            intimacy2.put("nexusid", "600");
            intimacy2.put("nexusname", "情侣");
            intimacyJsonArr.put(intimacy1).put(intimacy2);
            
            ranking1.put("listid", "1");
            ranking1.put("listname", "listname1");
            ranking1.put("num", "num1");
            ranking1.put("coin", "coin1");
            ranking1.put("cost", "cost1");
            
            ranking2.put("listid", "2");
            ranking2.put("listname", "listname2");
            ranking2.put("num", "num2");
            ranking2.put("coin", "coin2");
            ranking2.put("cost", "cost2");
            rankingJsonArr.put(ranking1).put(ranking2);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "enterServer"); 
        map.put("zoneid", "2");
        map.put("zonename", "正式服");
        map.put("roleid", roleId);
        map.put("rolename", roleName);
        map.put("professionid", "1");
        map.put("profession", "战士");
        map.put("rolelevel", "30");
        map.put("vip", "5");
        map.put("balance", balanceJsonArr.toString());
        map.put("partyid", "100");
        map.put("partyname", "王者依旧");
        map.put("ranking", rankingJsonArr.toString());

        Matrix.statEventInfo(DSH._app.getApplicationContext(), map);
	}

}
