/*
 * Holds an account profile and builds it from JSON: parseJson takes a response string,
 * parseUserInfo an already-parsed profile object. Both return null on empty input or when a
 * required field is missing, print the parse error, and copy sex, area and nick only when present.
 * isValid tests only the id.
 */
package com;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooUserInfo {
	private String id;
	private String name;
	private String avatar;
	private String sex;//可选项
	private String area;//可选项
	private String nick;//可选项

	public boolean isValid() {
		return !TextUtils.isEmpty(this.id);
	}

	public static QihooUserInfo parseJson(String aResponse) {
		QihooUserInfo ui = null;
		if (!TextUtils.isEmpty(aResponse)) {
			try {
				{
					JSONObject jObj = new JSONObject(aResponse);
					String status = jObj.optString("status", null);
					JSONObject uObj = jObj.optJSONObject("data");
					// A missing or empty status, or a missing data object, makes the fields be
					// read from the top level. For example {"id":"7","name":"a","avatar":"u"}
					// parses directly, {"status":"ok","data":{...}} reads inside data, and
					// {"status":"fail","data":{...}} yields null.
					if (TextUtils.isEmpty(status) || uObj == null) {
						status = null;
					}
					else {
						jObj = uObj;
					}
					if (status == null || status.equals("ok")) {
						// Required fields use getString, so a missing id, name or avatar throws
						// and the method returns null.
						String id = jObj.getString("id");
						String name = jObj.getString("name");
						String avatar = jObj.getString("avatar");
						ui = new QihooUserInfo();
						ui.setId(id);
						ui.setName(name);
						ui.setAvatar(avatar);
						
						if(jObj.has("sex")){
							ui.setSex(jObj.getString("sex"));
						}
						if(jObj.has("area")){
							ui.setArea(jObj.getString("area"));
						}
						if(jObj.has("nick")){
							ui.setNick(jObj.getString("nick"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ui;

	}
	
//	获取奇虎账号详细资料接口
	public static QihooUserInfo parseUserInfo(JSONObject aResponse) {
		QihooUserInfo ui = null;
		if (aResponse != null) {
			try {
				{

						String name = aResponse.getString("name");
						String avatar = aResponse.getString("avatar");
						ui = new QihooUserInfo();
						ui.setName(name);
						ui.setAvatar(avatar);
						
						if(aResponse.has("sex")){
							ui.setSex(aResponse.getString("sex"));
						}
						if(aResponse.has("area")){
							ui.setArea(aResponse.getString("area"));
						}
						if(aResponse.has("nick")){
							ui.setNick(aResponse.getString("nick"));
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ui;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
	
	
}
