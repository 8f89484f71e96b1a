/*
 * Static entry point of the reporting SDK. init runs once, stores the application context,
 * optionally starts A/B testing and ad monitoring, and sends survival feedback. It then queues a
 * background InitTask that sets up prefs, network reporting, the connectivity listener, global
 * config, the session, cloud control and post-init work. Events and errors are handed to
 * TaskExecutor as InitTasks. sendEvent copies the map on the caller's thread, and the worker
 * resolves the level from a control list before dispatching. The package-level fields
 * sessionStart, uploadFailed and uploading are shared with ConnectivityListener.
 */
package com.qihoo.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo.mysdk.report.abtest.AbTestConfig;
import com.qihoo.mysdk.report.abtest.AbTestLog;
import com.qihoo.mysdk.report.abtest.AbTestSdk;
import com.qihoo.mysdk.report.session.ErrorInfo;
import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.NetworkMonitor;
import com.qihoo.mysdk.report.session.PrefsUtil;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.mysdk.report.session.Prefs;
import com.qihoo.mysdk.report.session.SessionManager;
import com.qihoo.control.CloudControl;
import com.qihoo.report.agent.core.EventControl;
import com.qihoo.report.agent.core.EventDispatcher;
import com.qihoo.report.agent.core.PostInit;
import com.qihoo.report.core.task.TaskExecutor;
import com.qihoo.network.NetworkReporter;
import com.qihoo.report.agent.network.SurvivalFeedback;
import com.qihoo.report.agent.store.DataStore;
import com.qihoo.upload.AppActiveManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class StatAgent {

	/**
	 * Set at the end of init even when the init body threw, because the catch does not rethrow, so
	 * init is not attempted a second time.
	 */
	private static boolean initialized;


	/**
	 * 自定义事件的等级
	 */
	public enum EventLevel {
		/**
		 * resolveLevel can raise or lower a caller's level only to L5 or L9; L1 is kept only when
		 * the control list does not override it.
		 */
		L1, L5, L9
	}

	/**
	 * 上报方案
	 */
	public enum ReportPlan{
        A,
        B,
		NONE,
	}

	/**
	 * 设置日志开关
	 */
	public static void setLoggingEnabled(boolean enable) {
		ReportUtil.debug("QHStatAgent", "setLoggingEnabled enableLogging: " + enable);
		// init reads this flag to turn on A/B test debug logging, so it only has that effect if
		// set before init.
		loggingEnabled = enable;
	}

	/**
	 * 是否开启日志开关
	 */
	public static boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	private static boolean loggingEnabled;

	/**获得渠道号*/
	public static String getChannel(Context context) {
		// Returns the value last set by setChannel in this process, or null before that; it does
		// not read the persisted value.
		return channel;
	}

	/**
	 * 设置渠道
	 *
	 * @param context 上下文
	 * @param mychannel 渠道号
	 */
	public static void setChannel(Context context, String mychannel) {
		ReportUtil.debug("QHStatAgent", "setChannel: context: " + context + " channel: " + mychannel);
		try {
			// The static field is assigned before persisting, so the in-memory channel changes
			// even if saving under key "ch" throws.
			channel = mychannel;
			PrefsUtil.putValue(context, ReportUtil.getAppKey(context), "ch", channel);
		} catch (Throwable e) {
			ReportUtil.error("QHStatAgent", "setChannel", e);
		}
	}
	
	private static String channel;

    /**
     * 上报自定义事件
     * @param context 上下文
     * @param event_id 自定义事件的ID
     * @param label 可针对事件的细分
     * @param accumulation 用于给这个事件做一个计数的，是一个累加量
     * @param event_level 事件的重要级别
     * @param plan 上报方案
     */
	public static void onEvent(final Context context, String event_id, final String label,
                               final int accumulation, EventLevel event_level,
                               ReportPlan plan) {
		ReportUtil.debug("QHStatAgent",
				"onEvent: context: " + context + " event_id: " + event_id + " label: " + label + " acc: " + accumulation
						+ " level: " + event_level + " plan: " + plan);
		// Plain events carry no map, extra or options.
		sendEvent(context, event_id, label, null, accumulation, event_level, plan, null, null);
	}


	/**
	 * 上报自定义事件
	 * @param context 上下文
	 * @param event_id 自定义事件的ID
	 * @param map 这个事件对应的map
	 */
	public static void  onEventMap(Context context, String event_id, Map map) {
		ReportUtil.debug("QHStatAgent",
				"onEvent: context: " + context + " event_id: " + event_id + " map: " + map);
		// Map events use fixed defaults: accumulation 1, level L5, plan A.
		sendEvent(context, event_id, null, map, 1, EventLevel.L5, ReportPlan.A, null, null);
	}


    /**
     * 上报自定义事件
     * @param context 上下文
     * @param event_id 自定义事件的ID
     * @param map 这个事件对应的map
     * @param accumulation 用于给这个事件做一个计数的，是一个累加量
     * @param event_level 事件的重要级别
     * @param plan 上报方案
     */
	public static void onEventMapLevel(Context context, String event_id, Map map, final int accumulation, EventLevel event_level, ReportPlan plan) {
		ReportUtil.debug("QHStatAgent",
				"onEvent: context: " + context + " event_id: " + event_id + " map: " + map
						+ " acc: " + accumulation
						+ " level: " + event_level + " plan: " + plan);
		sendEvent(context, event_id, null, map, accumulation, event_level, plan, null, null);
	}


	private static void sendEvent(final Context acontext, final String event_id, final String label, final Map amap, final int accumulation, final EventLevel aevent_level, final ReportPlan plan, final String extra, final EventOptions options) {
		try {
			final Context context = GlobalConfig.getContext(acontext);
			// The session is refreshed on the calling thread, before the work is queued.
			SessionManager.update(context, sessionStart);
			// 在调用线程中复制参数map
			final Map map = new HashMap();
			if (amap != null && amap.size() > 0) {
				map.putAll(amap);
			}
			// Passing false means events do not wait for the app key.
			InitTask initTask = new InitTask(false) {
				@Override
				public void doWork() {
					// The level lookup reads preferences and JSON, so it runs on the worker thread
					// rather than the caller's.
					final EventLevel event_level = resolveLevel(context, event_id, aevent_level);
					EventDispatcher.dispatch(context, event_id, label, map, accumulation, event_level, plan, extra, options);
				}
			};
			TaskExecutor.getInstance(context).execute(initTask);
		} catch (Throwable e) {
			ReportUtil.error("QHStatAgent", "onEvent", e);
		}
	}

	/**
	 * Looks up the event id in the "SP_EVENTLIST_FILE_NAME" prefs; an entry is a JSON object where
	 * "t" triggers EventControl.track and "l" overrides the level. Example: caller L1 with {"l":9}
	 * gives L9, while {"l":1} keeps L1. Parse or lookup failures return the level as it stood.
	 */
	private static EventLevel resolveLevel(Context context, String event_id, EventLevel event_level) {
		try {
			String controlEvent = PrefsUtil.getString(context, "SP_EVENTLIST_FILE_NAME", event_id);
			if (TextUtils.isEmpty(controlEvent)) {
				ReportUtil.debug("QHStatAgent", "onEvent eventName is not in control eventList eventName: " + event_id);
				return event_level;
			}
			JSONObject jsonObject = new JSONObject(controlEvent);
			if (jsonObject.has("t")) {
				EventControl.track(context, event_id);
			}
			if (jsonObject.has("l")) {
				int l = jsonObject.getInt("l");
				if (l == 5) {
					event_level = EventLevel.L5;
				} else if (l == 9) {
					event_level = EventLevel.L9;
				}
			}
		} catch (Throwable e) {
			// 不能影响
		}
		return event_level;
	}

	/**
	 * 设置是否需要立即上传日志。默认为false。
	 * @param enabled 是否启动上传失败即时重传模式
	 */
	public static void setUploadFailed(boolean enabled) {
		ReportUtil.debug("QHStatAgent", "setUploadFailed isUploadFailed: " + enabled);
		// ConnectivityListener reads this before any LastSendDate exists: only when it is true
		// does a network or screen-on event trigger an immediate upload.
		uploadFailed = enabled;
	}

	/**
	 * 设置默认上报策略
	 * @param type 0或1，其他值不生效
	 */
	@SuppressLint("InlinedApi")
	public static void setDefaultReportPolicy(Context context, int type) {
		ReportUtil.debug("QHStatAgent", "setDefaultReportPolicy: context: " + context + " reportModel: " + type);
		try {
			// init runs first so the SDK is set up before the policy is read.
			init(context);
			context = GlobalConfig.getContext(context);
			ReportUtil.debug("reportType", String.valueOf(type));
			// Example: type 1 while the stored policy is 0 triggers upload(false) and then stores
			// 1; type 0 while it is 1 resets the policy and then stores 0. Any other type, such as
			// 2, changes nothing.
			if (type == 0 || type == 1) {
				if (type == 1 && ReportUtil.getReportPolicy(context) == 0) {
					ReportUtil.upload(context, false);
				} else if (type == 0 && ReportUtil.getReportPolicy(context) == 1) {
					ReportUtil.resetReportPolicy(context);
				}
				Prefs.put(context, "local_report_policy", (Object) Long.valueOf(type));
			}
		} catch (Throwable e) {
			ReportUtil.error("QHStatAgent", "setDefaultReportPolicy", e);
		}
	}

	/**
	 * Checked and set by ConnectivityListener around its immediate upload.
	 */
	static boolean uploading;



	/**
	 * Passed to SessionManager.update by sendEvent and ConnectivityListener.
	 */
	static long sessionStart;

	static boolean uploadFailed;

	/**
	 * Public hook for an IdProvider implementation that supplies device IDs.
	 */
	public static IdProvider idProvider;

	private StatAgent() {
	}

	/**
	 * 上报错误信息
	 *
	 * @param acontext 上下文
	 * @param error 错误信息
	 * @param level 错误级别
	 */
	public static void reportError(final Context acontext, final String error, final String level) {
		ReportUtil.debug("QHStatAgent", "onError: context: " + acontext + " error: " + error + " level: " + level);
	    try {
            final Context appContext = GlobalConfig.getContext(acontext);
            // true makes error reporting wait up to about 5 s for the app key before saving.
            InitTask initTask = new InitTask(true) {
                @Override
                public void doWork() {
                    try {
                        init(appContext);
                        // SDK自身的错误最多上报3次
                        if (level != null && level.equalsIgnoreCase("dcsdk")) {
                            // Example: with errorCount at 0, 1 and 2, a "dcsdk" error is saved and
                            // the count goes up; at 3 it returns before saving. Other levels are
                            // never counted.
                            if (GlobalConfig.errorCount >= 3) {
                                return;
                            }
                            GlobalConfig.errorCount ++;
                        }
                        JSONObject jo = ErrorInfo.build(error, null, level,
                                ReportUtil.getAppVersion(appContext), System.currentTimeMillis(),
                                GlobalConfig.getExtras());
                        ReportUtil.debug("QHStatAgent", jo.toString());
                        Context context = GlobalConfig.getContext(appContext);
                        // The error is always stored under the current session first; an immediate
                        // upload follows only in integrate mode when shouldUploadNow agrees,
                        // otherwise it waits for a later upload.
                        DataStore.save(context, SessionManager.getSession(context), jo);
                        if (!(ReportConfig.isIntegrateMode(context) && ReportUtil.shouldUploadNow(context))) {
                            return;
                        }
                        ReportUtil.upload(appContext, true);
                    } catch (Throwable e) {
                        ReportUtil.error("QHStatAgent", "postErrorInfo", e);
                    }
                }
            };
            TaskExecutor.getInstance(appContext).execute(initTask);
        } catch (Throwable t) {
			ReportUtil.error("QHStatAgent", "onError", t);
        }
	}

	/**
	 * SDK存活反馈
	 * @param context
	 */
	@Deprecated
	public static void reportSurvival(Context context) {
		ReportUtil.debug("QHStatAgent", "survivalFeedback context: " + context);
		try {
			SurvivalFeedback.send(GlobalConfig.getContext(context));
		} catch (Throwable e) {
			ReportUtil.error("QHStatAgent", "survivalFeedback", e);
		}
	}

	/**
	 * 初始化SDK
	 *
	 * @param acontext
	 */
	public synchronized static void init(Context acontext) {
		ReportUtil.debug("QHStatAgent", "init");
		// synchronized together with the flag makes concurrent or repeated calls return after the
		// first.
		if (initialized) {
			return;
		}
		Context context;
		try {
			// Prefers the application context and falls back to the given one if that call throws.
			context = acontext.getApplicationContext();
		} catch (Throwable e) {
			context = acontext;
		}
		try {
			GlobalConfig.setAppContext(context);

			// Each A/B option (channel, debug logging, integrate mode, stored uid, listener) is
			// set only when present, leaving AbTestConfig defaults otherwise.
			if (ReportConfig.isAbTestEnabled()) {
				AbTestConfig abTestConfig = new AbTestConfig();
				if (!TextUtils.isEmpty(ReportUtil.getChannel(acontext))) {
					abTestConfig.channel = ReportUtil.getChannel(acontext);
				}
				if (isLoggingEnabled()) {
					AbTestLog.debugEnabled = true;
				}
				if (ReportConfig.isIntegrateMode(acontext)) {
					abTestConfig.enableIntegrateMode = true;
				}
				String uid = Prefs.getString(acontext, "uid", "");
				if (!TextUtils.isEmpty(uid)) {
					abTestConfig.userId = uid;
				}
				if (ReportConfig.getAbTestListener() != null) {
					abTestConfig.listener = ReportConfig.getAbTestListener();
				}
				AbTestSdk.init(acontext, ReportUtil.getAppKey(acontext), abTestConfig);
			}

			if (ReportConfig.isAdMonitorEnabled()) {
                ReportUtil.debug("QHStatAgent", "初始化广告监测");
                AppActiveManager.init(context);
            }
			// Survival feedback is sent from the calling thread before the background task is
			// queued.
			reportSurvival(context);
			final Context appContext = context;
			InitTask initTask = new InitTask(false) {
				@Override
				public void doWork() {
					try {
						Prefs.init(appContext);
						NetworkReporter.init(appContext);
						// Listener registration has its own catch, so a failure there does not
						// skip global config, session start, cloud control or PostInit.
						try {
							ReportUtil.debug("QHStatAgent", "startListener");
							NetworkMonitor.register(appContext, new ConnectivityListener(appContext));
						} catch (Throwable t) {
							ReportUtil.error("QHStatAgent", "startListener", t);
						}
						GlobalConfig.init(appContext);
						SessionInit.start(appContext);
						// Cloud control is refreshed only when both reporting and uploading are
						// enabled.
						if (!ReportConfig.isReportDisabled(acontext) && !ReportConfig.isUploadDisabled(acontext)) {
							CloudControl.update(appContext);
						}

						// A missing app key or channel is only logged; init continues.
						if (TextUtils.isEmpty(ReportUtil.getAppKey(appContext))) {
							ReportUtil.error("QHStatAgent", "Qdas SDK error appkey=null  please set appkey");
						}
						if (TextUtils.isEmpty(ReportUtil.getChannel(appContext))) {
							ReportUtil.debug("QHStatAgent", "Qdas SDK error channel=null  please set channel", null);
						}

						PostInit.run(appContext);
					} catch (Throwable t) {
						ReportUtil.error("QHStatAgent", "init", t);
					}
				}
			};
			TaskExecutor.getInstance(context).execute(initTask);
		} catch (Throwable t) {
			// When bit 2 of the feedback setting is set, the init failure is reported with level
			// "dcsdk", which counts toward the three-error cap.
			if (ReportUtil.isBitSet(GlobalConfig.getFeedback(), 2)) {
			    reportError(acontext, ReportUtil.getStackTrace(t), "dcsdk");
            }
			ReportUtil.error("QHStatAgent", "", t);
		}
		initialized = true;
		
	}
	
}
