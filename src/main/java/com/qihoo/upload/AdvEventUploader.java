/*
 * Sends a named advertising event to GlobalConfig.sdkUrl as a form-style POST body, on one
 * background worker. uploadEvent wraps the work in an InitTask. That task returns early in manual
 * or safe mode, when advertising events are disabled, or when there is no network. Otherwise it
 * calls post up to three times, pausing 1000 ms and then 3000 ms between attempts.
 * buildQueryString is also used by AppActiveManager for the retain event, and it reads
 * AppActiveManager.sessionId for dc_token.
 */
package com.qihoo.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.Md5Util;
import com.qihoo.mysdk.report.session.OaidHelper;
import com.qihoo.mysdk.report.session.Prefs;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.InitTask;
import com.qihoo.report.ReportConfig;
import com.qihoo.control.ControlFlags;
import com.qihoo.report.core.task.TaskExecutor;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AdvEventUploader {
	/**
	 * volatile so the double-checked creation in getExecutor shows a fully built executor to other
	 * threads.
	 */
	private static volatile ExecutorService executor;

	/**
	 * The outer check skips the lock once the executor exists, and the inner check under the class
	 * lock stops two threads from each building one. The pool has zero core threads, at most one
	 * thread and an unbounded queue, so tasks run one at a time in the order they were submitted.
	 */
	private static ExecutorService getExecutor(Context context) {
		if(executor == null) {
			synchronized(AdvEventUploader.class) {
				if(executor == null) {
					ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
					TaskExecutor.init(context);
					executor = TaskExecutor.wrap(threadPool);
				}
			}
		}

		return executor;
	}

	/**
	 * Returns at once and the upload runs on the executor thread, so the caller never sees a
	 * result or an error.
	 */
	public static void uploadEvent(final Context context, final String eventName) {
		InitTask task = new InitTask(false) {
			@Override
			public final void doWork() {
				if(ReportConfig.isManualMode(context)) {
					return;
				}				if(ReportConfig.isSafeMode(context)) {
					return;
				}
				if(!ReportConfig.isAdvEventEnabled()) {
					ReportUtil.logDebug("AdvEventManager", "");
					return;
				}				if(!ReportUtil.isNetworkAvailable(context)) {
					ReportUtil.logDebug("AdvEventManager", "network is not availale");
					return;
				}				for(int i = 0; i < 3; i++) {
					try {
						post(context, eventName);
						ReportUtil.logDebug("AdvEventManager", "upload adver event " + eventName + " succcess");
						return;
					} catch (Throwable th) {
						ReportUtil.logError("AdvEventManager", "onEvent", th);
					}
					try {
						if(i == 0) {
							Thread.sleep(1000);
							ReportUtil.logDebug("AdvEventManager", "sleep: 1000毫秒");
						} else if(i == 1) {
							Thread.sleep(3000);
							ReportUtil.logDebug("AdvEventManager", "sleep: 3000毫秒");
						}
					} catch(Throwable th){
					}
				}
			}
		};
		getExecutor(context).execute(task);
	}

	/**
	 * On success, the stream is closed and the connection disconnected after the inner try. On
	 * failure, the finally does the same cleanup when a connection exists, and the error is
	 * rethrown wrapped in an Exception.
	 */
	static void post(Context context, String eventName) {
		try {
			String queryString = buildQueryString(context, eventName);
			HttpURLConnection connection = null;
			try {
				connection = ReportUtil.httpRequest(GlobalConfig.sdkUrl, "POST", queryString, "UTF-8");
				// Any status but 200, including other 2xx codes, counts as a failure and leads to
				// a retry in uploadEvent.
				if (connection.getResponseCode() != 200) {
					throw new Exception("upload failed");
				}
			} catch (Throwable th) {
				try {
					ReportUtil.logError("AdvEventManager", "readFromPath", th);
					throw new Exception(th);
				} finally {
					if (connection != null) {
						ReportUtil.closeQuietly(connection.getInputStream());
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			ReportUtil.closeQuietly(connection.getInputStream());
			connection.disconnect();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds an ampersand-joined body that starts with appkey. gaid and imei_md5 are added only
	 * when non-empty, and the IMEI is sent only as its MD5. oaid, androidid, ch, osVersion, pkg
	 * and u are always appended, so a null value is written as the text "null".
	 */
	public static String buildQueryString(Context context, String eventName) {
		ControlFlags flags = GlobalConfig.getLimitItems(context);
		StringBuilder queryString = new StringBuilder();
		queryString.append("appkey=" + ReportUtil.getAppKey(context));
		String gaid = OaidHelper.getAdvertisingId(context);
		if(!TextUtils.isEmpty(gaid)) {
			queryString.append("&gaid=" + gaid);
		}
		String oaid = OaidHelper.getOaid(context);
		queryString.append("&oaid=" + oaid);
		String androidId = ReportUtil.getAndroidId(context);
		queryString.append("&androidid=" + androidId);
		String imei = ReportUtil.getImei(context);
		if(!TextUtils.isEmpty(imei)){
			queryString.append("&imei_md5=" + Md5Util.getMD5(imei));
		}
		queryString.append("&os=0");
		queryString.append("&vc=2.16.13_1aaf24f5");
		String deviceValue;
		// Model, manufacturer and brand are gated by ControlFlags bits 0, 5 and 4. Each is
		// dropped, not truncated, when longer than 20 characters, so a 25-character model is left
		// out. These three and event_name are URI-encoded; the other values are appended as they
		// are.
		if(flags.hasFlag(0)) {
			deviceValue = android.os.Build.MODEL;
			if(deviceValue.length() <= 20) {
				queryString.append("&model=" + Uri.encode(deviceValue));
			}
		}
		if(flags.hasFlag(5)) {
			deviceValue = android.os.Build.MANUFACTURER;
			if(deviceValue.length() <= 20) {
				queryString.append("&mf=" + Uri.encode(deviceValue));
			}
		}
		if(flags.hasFlag(4)) {
			deviceValue = Build.BRAND;
			if(deviceValue.length() <= 20) {
				queryString.append("&br=" + Uri.encode(deviceValue));
			}
		}
		String channel = ReportUtil.getChannel(context);
		queryString.append("&ch=" + channel);
		String osVersion = ReportUtil.getOsVersion();
		queryString.append("&osVersion=" + osVersion);
		String packageName = context.getPackageName();
		queryString.append("&pkg=" + packageName);
		// With no stored "uid" the null default makes the field read "u=null".
		String uuid = Prefs.getString(context, "uid", (String) null);
		queryString.append("&u=" + uuid);
		queryString.append("&event_name=" + Uri.encode(eventName));
		// Holds the session id set by AppActiveManager.init, or "DEFAULT_SESSION" if init has not
		// run.
		queryString.append("&dc_token=" + AppActiveManager.sessionId);
		return queryString.toString();
	}

	// 不声明受检异常，原样抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged. The
		// RuntimeException return type lets callers write throw rethrow(x) so the compiler sees
		// the path end.
		throw (T) thrown;
	}
}
