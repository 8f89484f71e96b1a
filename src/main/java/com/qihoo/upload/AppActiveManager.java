/*
 * Reports app activation and a next-day retention event. init picks an AdvServiceApi from
 * ReportConfig and sets a new session id. Its callback submits an AppActiveTask, which calls the
 * checks and uploads here in order. Activation sends device details as JSON, AES-encrypted and
 * Base64-encoded, with a CRC32 of the encoded text; retention reuses
 * AdvEventUploader.buildQueryString with "$retain1". Progress is kept as Prefs timestamps, where a
 * value above zero marks a step done, and every method reads appContext, so init must run first.
 */
package com.qihoo.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.Md5Util;
import com.qihoo.mysdk.report.session.OaidHelper;
import com.qihoo.mysdk.report.session.Prefs;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.StatAgent;
import com.qihoo.report.core.task.TaskExecutor;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AppActiveManager {

	// =============================================================================================
	// Properties
	// =============================================================================================

	@VisibleForTesting
	static Context appContext;
	/**
	 * Set in init; its callback is the only shown path that starts activation uploads.
	 */
	static AdvServiceApi advService;

	/**
	 * Replaced by a random UUID on each init, so each process run sends its own dc_token from both
	 * upload paths.
	 */
	protected static String sessionId = "DEFAULT_SESSION";


	/**
	 * Sends activation with ttimes 0 to the given URL; AppActiveTask calls it with ac1Url to
	 * resend once an IMEI is readable.
	 */
	static void uploadImeiActiveLog(String url) {
		uploadActiveLog(0, url);
	}


	static void submitAppActiveTask() {
		ReportUtil.logDebug("AppActiveManager", "app active upload ");
		AppActiveTask task = new AppActiveTask();
		getExecutor(appContext).submit(task);
	}


	/**
	 * True only while no retain upload has succeeded and today is exactly the calendar day after
	 * the first recorded call.
	 */
	static boolean checkRetainPeriod() {
		if(ReportConfig.isManualMode(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "checkRetainPeriod now is manual mode");
			return false;
		}
		if(ReportConfig.isSafeMode(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "checkRetainPeriod now is safe mode");
			return false;
		}
		if(!ReportUtil.isNetworkAvailable(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "checkRetainPeriod network is not available ");
			return false;
		}
		boolean hasUploaded = Prefs.getLong(appContext, "KEY_UPLOAD_RETAIN_TIME", Long.valueOf(0L)) > 0L;
		if(hasUploaded) {
			ReportUtil.logDebug("AppActiveManager", "checkRetainPeriod has upload Retain log ");
			return false;
		} else {
			boolean nextDay = true;
			long firstCallTime = Prefs.getLong(appContext, "KEY_FIRST_CALL_TIME", Long.valueOf(0L));
			// Adding the raw zone offset before dividing by 86400000 ms gives a local day number.
			// With offset +8 h, a first call at 23:00 local on day N and now 01:00 on day N+1
			// differ by 1, so true; two days later the difference is 2, so false. getRawOffset
			// ignores daylight saving.
			long today = (System.currentTimeMillis() + (long)TimeZone.getDefault().getRawOffset()) / 86400000L;
			long firstCallDay = (firstCallTime + (long)TimeZone.getDefault().getRawOffset()) / 86400000L;
			if(today - firstCallDay != 1L) {
				nextDay = false;
			}

			ReportUtil.logDebug("AppActiveManager", "isNotSameDay: " + nextDay);
			return nextDay;
		}
	}


	/**
	 * Waits up to five rounds for an OAID, then sends the retain event whether or not one was
	 * found.
	 */
	static void uploadRetain() {
		int attempt = 0;

		while(attempt < 5) {
			try {
				ReportUtil.logDebug("AppActiveManager", "currentTime: " + attempt);
				String oaid = OaidHelper.getOaid(appContext);
				// If an IMEI is present and an activation carrying it has already succeeded, the
				// OAID wait is skipped.
				if(!TextUtils.isEmpty(ReportUtil.getImei(appContext))) {
					boolean uploadedWithImei;
					if(Prefs.getLong(appContext, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", Long.valueOf(0L)) > 0L) {
						ReportUtil.logDebug("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
						uploadedWithImei = true;
					} else {
						uploadedWithImei = false;
					}

					if(uploadedWithImei) {
						ReportUtil.logDebug("AppActiveManager", "imei is not null  break");
						break;
					}
				}

				// Each empty OAID costs one second, so the wait is about five seconds at most. An
				// exception in a round is logged and still counts as a round.
				if(TextUtils.isEmpty(oaid)) {
					ReportUtil.logDebug("AppActiveManager", "oaid is null sleep 1000 毫秒");
					Thread.sleep(1000L);
				} else {
					ReportUtil.logDebug("AppActiveManager", "oaid   is not null  break");
					break;
				}
			} catch (Throwable th) {
				ReportUtil.logError("AppActiveManager", "uploadReatin.getOAID()", th);
			}

			++attempt;
		}

		try {
			String query = AdvEventUploader.buildQueryString(appContext, "$retain1");
			postRequest(query, GlobalConfig.sdkUrl);
			// The retain time is stored only after postRequest returns without throwing, so after
			// a failed post checkRetainPeriod can return true again on a later run that same day.
			Prefs.put(appContext, "KEY_UPLOAD_RETAIN_TIME", System.currentTimeMillis());
			ReportUtil.logDebug("AppActiveManager", "upload Reatin  log success");
			// This flag is separate from the retain time, so the StatAgent event is sent at most
			// once even if the retain upload repeats.
			boolean eventSent = Prefs.getBoolean(appContext, "KEY_RETAIN_QDAS_EVENT_FLAG", false);
			if(!eventSent) {
				StatAgent.onEvent(appContext, "$retain1", "", 1, StatAgent.EventLevel.L9, StatAgent.ReportPlan.NONE);
				Prefs.put(appContext, "KEY_RETAIN_QDAS_EVENT_FLAG", Boolean.TRUE);
			}

		} catch (Throwable th) {
			ReportUtil.logError("AppActiveManager", "uploadReatin", th);
		}
	}


	/**
	 * Checks every 2000 ms, up to attempt 5, whether a device ID can be read. When it can,
	 * activation is sent at once; at attempt 5 it is sent anyway, possibly without IMEI. The
	 * attempt number becomes ttimes, and the total wait is at most ten seconds.
	 */
	static void uploadActiveWithDeviceId() {
		int attempt = 0;
		while(true) {
			if(attempt > 5) {
				return;
			}

			if(canReadDeviceId() || attempt == 5) {
				uploadActiveLog(attempt, GlobalConfig.acUrl);
				return;
			}

			++attempt;

			try {
				ReportUtil.logDebug("AppActiveManager", "not get deviceId sleep 2000ms");
				Thread.sleep(2000L);
			} catch (Throwable th) {
			}
		}
	}

	// 检测是否需要补传带 imei 的激活日志
	static boolean checkPeriodWithImei() {
		// True only outside manual and safe mode, while no IMEI-bearing activation has succeeded
		// and the network is up.
		if(ReportConfig.isManualMode(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "checkPeriodWithImei now is manual mode");
			return false;
		}
		if(ReportConfig.isSafeMode(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "checkPeriodWithImei now is safe mode");
			return false;
		}
		if(Prefs.getLong(appContext, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", Long.valueOf(0L)) > 0L) {
			ReportUtil.logDebug("AppActiveManager", "checkPeriodWithImei has upload success with imei ");
			return false;
		}
		if(!ReportUtil.isNetworkAvailable(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "checkPeriodWithImei network is not available ");
			return false;
		}
		return true;
	}

	/**
	 * Below API 23 the ID always counts as readable, on API 23 to 28 only with READ_PHONE_STATE
	 * granted, and from API 29 never. In every case getImei must also return non-empty.
	 */
	static boolean canReadDeviceId() {
		int sdkInt = Build.VERSION.SDK_INT;
		boolean canRead;
		if(sdkInt >= Build.VERSION_CODES.M && sdkInt <= Build.VERSION_CODES.P) {
			canRead = ReportUtil.hasPermission(appContext, "android.permission.READ_PHONE_STATE");
		} else {
			canRead = sdkInt < Build.VERSION_CODES.M;
		}

		return canRead && !TextUtils.isEmpty(ReportUtil.getImei(appContext));
	}


	private static volatile ExecutorService executor;
	/**
	 * Builds the same kind of single-worker executor as AdvEventUploader, but a separate one, so
	 * activation tasks never queue behind event uploads. Unlike there, the lock is taken on every
	 * call.
	 */
	private static ExecutorService getExecutor(Context context) {
		synchronized(AppActiveManager.class) {
			if(executor == null) {
				ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
				TaskExecutor.init(context);
				executor = TaskExecutor.wrap(threadPool);
			}
		}

		return executor;
	}
	// =============================================================================================
	// 方法
	// =============================================================================================

	/**
	 * 初始化广告服务并上报应用激活
	 *
	 * @param context 上下文
	 */
	public static void init(Context context) {
		try {
			sessionId = UUID.randomUUID().toString();
			appContext = context;
			// Type 1 selects DefaultAdvService; any other value selects LegacyAdvService.
			if(ReportConfig.getAdvServiceType() == 1) {
				advService = new DefaultAdvService();
			} else {
				advService = new LegacyAdvService();
			}
			// Each callback submits a new AppActiveTask. The file lock keeps two tasks from
			// overlapping, and the stored success times stop steps that are already done from
			// repeating.
			advService.init(appContext, new AdvCallback() {
				@Override
				public final void callBack() {
					ReportUtil.logDebug("AppActiveManager", "iAdvService.callBack");
					submitAppActiveTask();
				}
			});
		} catch (Throwable th) {
			// Errors are only logged, so init never throws to its caller.
			ReportUtil.logError("AppActiveManager", "init", th);
		}
	}

	@VisibleForTesting
	static void recordFirstCallTime() {
		// The first-call time is written once and then kept, so retention is measured from the
		// first run ever.
		boolean hasWritten = Prefs.getLong(appContext, "KEY_FIRST_CALL_TIME", Long.valueOf(0L)) > 0L;
		if(hasWritten) {
			ReportUtil.logDebug("AppActiveManager", "has write first call time ");
		} else {
			Prefs.put(appContext, "KEY_FIRST_CALL_TIME", System.currentTimeMillis());
		}
	}

	@VisibleForTesting
	static boolean canUploadAppActive() {
		// True only outside manual and safe mode, before any activation upload has succeeded, and
		// with the network up.
		if(ReportConfig.isManualMode(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "now is manual mode");
			return false;
		}
		if (ReportConfig.isSafeMode(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "now is safe mode ");
			return false;
		}
		if(Prefs.getLong(appContext, "KEY_UPLOAD_SUCCESS_TIME", Long.valueOf(0L)) > 0L) {
			ReportUtil.logDebug("AppActiveManager", "has upload success ");
			return false;
		}
		if(!ReportUtil.isNetworkAvailable(appContext)) {
			ReportUtil.logDebug("AppActiveManager", "network is not available");
			return false;
		}
		return true;
	}

	@VisibleForTesting
	private static void uploadActiveLog(int times, String url) {
		try {
			JSONObject json = buildActiveJson(times);
			String imeiMd5 = json.optString("imei_md5", (String)null);
			boolean hasImei = !TextUtils.isEmpty(imeiMd5);
			byte[] encrypted = encryptPayload(json.toString());
			// Base64 output is ASCII, so the CRC32 over getBytes() with the default charset
			// matches its UTF-8 bytes.
			String content = new String(encrypted, "UTF-8");
			CRC32 crc = new CRC32();
			crc.update(content.getBytes());
			String keyPart = "k=" + ReportUtil.getAppKey(appContext);
			String contentPart = "&c=" + content;
			// getValue holds the unsigned 32-bit checksum in a long and is written in decimal.
			String crcPart = "&r=" + crc.getValue();
			String tokenPart = "&dc_token=" + sessionId;
			String timePart = "&rt=" + System.currentTimeMillis();
			// Body order is k, c, t=a, r, dc_token, rt.
			String body = keyPart + contentPart + "&t=a" + crcPart + tokenPart + timePart;
			postRequest(body, url);
			// Success times are stored only after the post returns. The IMEI time is set only when
			// the JSON carried imei_md5, so an activation without IMEI leaves checkPeriodWithImei
			// able to return true.
			if(hasImei) {
				Prefs.put(appContext, "KEY_UPLOAD_HAS_IMEI_SUCCESS_TIME", System.currentTimeMillis());
			}

			Prefs.put(appContext, "KEY_UPLOAD_SUCCESS_TIME", System.currentTimeMillis());
			ReportUtil.logDebug("AppActiveManager", "upload app active log success");
		} catch (Throwable thrown) {
			// Failures are rethrown and reach the catch in AppActiveTask.doWork.
			throw rethrow(thrown);
		}
	}

	/**
	 * Same request, status check and cleanup as AdvEventUploader.post, but the URL is passed in.
	 */
	private static void postRequest(String body, String url) {
		try {
			HttpURLConnection connection = null;
			try {
				connection = ReportUtil.httpRequest(url, "POST", body, "UTF-8");
				if (connection.getResponseCode() != 200) {
					throw new Exception("upload failed");
				}
			} catch (Throwable th) {
				try {
					ReportUtil.logError("AppActiveManager", "readFromPath", th);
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

	@VisibleForTesting
	private static JSONObject buildActiveJson(int times) {
		try {
			JSONObject json = new JSONObject();
			String channel = ReportUtil.getChannel(appContext);
			// A null or empty channel is sent as "DEFAULT_CHANNEL".
			if(TextUtils.isEmpty(channel)) {
				channel = "DEFAULT_CHANNEL";
			}

			json.put("channel", channel);
			json.put("oaid", OaidHelper.getOaid(appContext));
			json.put("gaid", OaidHelper.getAdvertisingId(appContext));
			json.put("appkey", ReportUtil.getAppKey(appContext));
			String imei = ReportUtil.getImei(appContext);
			if(!TextUtils.isEmpty(imei)) {
				json.put("imei_md5", Md5Util.getMD5(imei));
			}

			String androidId = ReportUtil.getAndroidId(appContext);
			json.put("androidid", androidId);
			String versionName = ReportUtil.getAppVersion(appContext);
			json.put("versionName", versionName);
			json.put("fingerprint", android.os.Build.FINGERPRINT);
			json.put("brand", Build.BRAND);
			json.put("model", Build.MODEL);
			json.put("mf", android.os.Build.MANUFACTURER);
			json.put("osVersion", ReportUtil.getOsVersion());
			json.put("ttimes", times);
			String language = Locale.getDefault().getLanguage();
			json.put("lang", language);
			// screen is left out when no WindowManager is returned.
			WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
			if(windowManager != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(metrics);
				json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
			}

			String packageName = appContext.getPackageName();
			json.put("pkg", packageName);
			long now = System.currentTimeMillis();
			// Falls back to the current time when the first-call time was never written.
			long firstCallTime = Prefs.getLong(appContext, "KEY_FIRST_CALL_TIME", now);
			json.put("atime", firstCallTime);
			long updateTime = 0L;
			long installTime = 0L;

			// If the package lookup fails, itime and utime are sent as 0.
			try {
				Context applicationContext = appContext.getApplicationContext();
				PackageManager packageManager = applicationContext.getPackageManager();
				String name = appContext.getPackageName();
				PackageInfo packageInfo = packageManager.getPackageInfo(name, 0);
				installTime = packageInfo.firstInstallTime;
				updateTime = packageInfo.lastUpdateTime;
			} catch (Throwable throwable) {
				ReportUtil.logError("AppActiveManager", "app time", throwable);
			}
			json.put("itime", installTime);
			json.put("utime", updateTime);
			json.put("os", "android");
			String m2 = ReportUtil.getM2(appContext);
			json.put("m2", m2);
			return json;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@VisibleForTesting
	private static byte[] encryptPayload(String plainText) {
		try {
			// The Base64 constant supplies the key bytes, and the same bytes also serve as the CBC
			// IV.
			byte[] keyBytes = Base64.decode("aUsyJnpDMjI2eVU0YVM1MQ==".getBytes("UTF-8"), Base64.NO_WRAP);
			IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte[] plainBytes = plainText.getBytes("UTF-8");
			byte[] encrypted = cipher.doFinal(plainBytes);
			// Returns Base64 text bytes with no line wraps. On any failure it logs the error and
			// returns null.
			return Base64.encode(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			ReportUtil.logError("AppActiveManager", "encrypt", e);
			return null;
		}
	}

	// 不声明受检异常，原样抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Lets checked exceptions pass through methods that declare none.
		throw (T) thrown;
	}
}
