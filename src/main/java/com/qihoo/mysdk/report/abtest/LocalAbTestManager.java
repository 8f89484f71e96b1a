/*
 * Runs the A/B test logic inside the calling process, driving an AbTestController and reading
 * results from ABTestSpUtil storage. initialize must run first. It sets the context, config,
 * appKey, listener and controller that the other methods use, applies overrides from the config
 * extras, may start a control refresh, triggers a test update, registers for screen and network
 * events, and records init timing. joinTest edits the stored list of joined tests on a background
 * task, while getCurrentTests rebuilds the visible tests from the cached server response into the
 * controller's shared currentTests. Screen metrics and callback URLs arrive through
 * onActivityResumed and onNewIntent.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.mysdk.report.session.GlobalConfig;
import com.qihoo.mysdk.report.session.NetworkMonitor;
import com.qihoo.report.InitTask;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.StatAgent;
import com.qihoo.report.core.task.TaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LocalAbTestManager implements TestController {
	private Context context;
	private String appKey;
	AbTestConfig config;

	AbTestController controller;

	/**
	 * Volatile, so the wrapped listener written here is seen by reads on other threads.
	 */
	volatile AbTestListener listener;

	@Override
	public void initialize(Context context, AbTestConfig abTestConfig) {
		AbTestLog.logInfo("init: abTestConfig: " + abTestConfig);

		try {
			this.context = context;
			config = abTestConfig;
			// Must follow the two assignments above, since setListener reads context and
			// config.appKey to build its wrapper.
			setListener(config.listener);
			appKey = config.appKey;
			controller = new AbTestController(context, appKey, this);
			long customStartTime = 0;

			Bundle extras = config.extras;
			if(null != extras) {
				// getLong yields 0 when '$start_time' is absent; the value becomes the start of
				// the init-time measurement.
				customStartTime = extras.getLong("$start_time");

				String customUpdateTest = (String)config.extras.get("beta_update_test");
				config.extras.get("beta_track_test");
				config.extras.get("beta_control_test");
				// A non-empty 'beta_update_test' replaces the global test URL for every later
				// updateTests call in this process.
				if(!TextUtils.isEmpty(customUpdateTest)) {
					GlobalConfig.abTestUrl = customUpdateTest;
				}

				boolean disableTestRefresh = config.extras.getBoolean("disableTestRefresh");
				// The flag is also stored per appKey; a missing key stores false.
				ABTestSpUtil.putValue(context, appKey, "disableTestRefresh", disableTestRefresh);
			}

			// Taken after the extras are read; it is the end time handed to reportInitTime below.
			long startTime = System.currentTimeMillis();

			// Refresh the control config once the configured interval (in hours) has passed
			AbTestController controlController = controller;
			// Manual mode and safe mode both skip the control refresh entirely.
			if (ReportConfig.isManualMode(AbTestController.context)) {
				AbTestLog.logInfo("updateControl now is manualMode");
			} else if (ReportConfig.isSafeMode(AbTestController.context)) {
				AbTestLog.logInfo("updateControl now is safeMode");
			} else {
				Context appContext = AbTestController.context;
				long lastControlUpdate = ABTestSpUtil.getLong(appContext, controlController.appKey, "lastControlUpdate", 0L);
				long elapsedSeconds = (System.currentTimeMillis() - lastControlUpdate) / 1000L;
				AbTestLog.logInfo("update Control \u66f4\u65b0\u95f4\u9694\u4e3a:" + elapsedSeconds + "\u79d2");
				// The interval is stored in hours (default 24) and compared in seconds, e.g. an
				// interval of 6 needs 21,600 s; a missing lastControlUpdate of 0 makes the elapsed
				// time huge, so the first run refreshes.
				if (elapsedSeconds >= ABTestSpUtil.getLong(AbTestController.context, controlController.appKey, "controlInterval", 24L) * 3600L) {
					AbTestController.ControlUpdateTask controlTask = new AbTestController.ControlUpdateTask(controlController, appContext);
					TaskExecutor.getInstance(appContext).execute(controlTask);
				}
			}

			// Snapshotting the cached labels before and after setCustomLabels tells updateTests
			// whether the labels changed; equal strings pass true.
			String labelsBefore = ABTestSpUtil.getString(context, appKey, "cachedCustomLabels", "");
			Bundle customLabels = config.customLabels;
			if(customLabels != null) {
				controller.setCustomLabels(customLabels);
			}
			String labelsAfter = ABTestSpUtil.getString(context, appKey, "cachedCustomLabels", "");

			controller.updateTests(GlobalConfig.abTestUrl, config, isSameString(labelsBefore, labelsAfter));

			// From here on, screen-on and connectivity events call updateTests through
			// networkListener.
			NetworkMonitor.init(context.getApplicationContext());
			NetworkMonitor.register(context, networkListener);

			AbTestUtils.reportInitTime(context, appKey, customStartTime, startTime);

			AbTestController updateController = controller;
			// A stored 'KEY_ABTEST_UPDATE_IS_COMPLETED' of false (missing counts as true) together
			// with a listener means an earlier update did not finish, so the updater's retry
			// handler is started.
			if (!ABTestSpUtil.getBoolean(AbTestController.context, updateController.updater.config.appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true)
					&& updateController.updater.config.listener != null) {
				AbTestLog.logInfo("is have join test but not set flag success");
				updateController.updater.retryHandler.retry();
			}
		} catch (Throwable e) {
			// A failure partway leaves the later steps undone and is only logged; fields assigned
			// before it stay set.
			AbTestLog.logException("init", e);
		}
	}

	@Override
	public void setCustomLabels(Bundle customLabels) {
		try {
			AbTestLog.logInfo("setCustomLabels");
			// Same before/after label comparison as in initialize, so unchanged labels pass true
			// to updateTests.
			String labelsBefore = ABTestSpUtil.getString(context, appKey, "cachedCustomLabels", "");
			controller.setCustomLabels(customLabels);
			String labelsAfter = ABTestSpUtil.getString(context, appKey, "cachedCustomLabels", "");
			controller.updateTests(GlobalConfig.abTestUrl, config, isSameString(labelsBefore, labelsAfter));
		} catch (Throwable e) {
			AbTestLog.logException("setCustomLabels", e);
		}
	}

	@Override
	public void joinTest(final AbTestInfo abTestInfo) {
		// The join runs on TaskExecutor, not on the calling thread. It requires the test to be in
		// the cached server response and not yet joined; otherwise it returns, sometimes with a
		// log.
		InitTask task = new InitTask(false) {
			@Override
			public void doWork() {
				try {
					AbTestController testController = controller;
					AbTestInfo info = abTestInfo;
					try {
						String cachedTests = ABTestSpUtil.getString(AbTestController.context, testController.appKey, "abtest_cachedTests", null);
						if (TextUtils.isEmpty(cachedTests)) {
							AbTestLog.logInfo("joinTest:  not any cached tests");
							return;
						}
						JSONObject cached = new JSONObject(cachedTests);
						JSONArray tests = cached.optJSONArray("tests");
						if (tests == null) {
							return;
						}
						boolean isCached = false;
						for (int i = 0; i < tests.length(); i++) {
							String testId = tests.getJSONObject(i).getString("testId");
							// The comparison calls info.testId.equals, so a null testId ends in
							// the catch below.
							if (info.testId.equals(testId)) {
								isCached = true;
								break;
							}
						}
						if (!isCached) {
							AbTestLog.logError(String.format("test:%s not in cached tests.", info.testId));
							return;
						}
						String joinedTests = ABTestSpUtil.getString(AbTestController.context, testController.appKey, "join_abtest_testList", null);
						TestConfigList joinedList = new TestConfigList(joinedTests);
						// Joining twice is refused, so this path never adds a second copy of the
						// test to the stored list.
						if (joinedList.hasMetric(info.testId)) {
							AbTestLog.logError(String.format("test:%s already joined tests.", info.testId));
							return;
						}
						String cachedTestList = cached.optString("testList", "");
						TestConfigList testList = new TestConfigList(cachedTestList);
						TestConfigList.TestSelection builder = testList.createSelection();
						// Keep the "0" entries of the cached list, then the joined tests, then this test
						for (TestConfigList.TestEntry entry : (List<TestConfigList.TestEntry>) testList.entries) {
							if (entry.metric.equals("0")) {
								builder.matches.add(entry);
							}
						}
						for (TestConfigList.TestEntry entry : (List<TestConfigList.TestEntry>) joinedList.entries) {
							if (!entry.metric.equals("0")) {
								builder.selectMetric(entry.metric);
							}
						}
						// The new test goes last; builder.toString() is the string saved under
						// 'join_abtest_testList'.
						builder.selectMetric(info.testId);
						String newJoinedTests = builder.toString();
						ABTestSpUtil.putValue(AbTestController.context, testController.appKey, "join_abtest_testList", newJoinedTests);
						HashMap<String, String> map = new HashMap<>();
						map.put("testId", info.testId);
						map.put("planId", info.planId);
						// The '$join_test' event carries testId and planId and is sent only after
						// the joined list is saved.
						StatAgent.onEventMapLevel(AbTestController.context, "$join_test", map, 1, StatAgent.EventLevel.L9, StatAgent.ReportPlan.NONE);
					} catch (Throwable e) {
						AbTestLog.logException("join", e);
					}
				} catch (Throwable e) {
					AbTestLog.logException("joinTest", e);
				}
			}
		};
		TaskExecutor.getInstance(context).execute(task);
	}

	@Override
	public AbTestInfo[] getCurrentTests() {
		AbTestInfo[] result = null;
		try {
			AbTestLog.logInfo("getCurrentTests()");
			AbTestController testController = this.controller;
			Bundle extras = config.extras;
			// Missing extras count as refresh enabled.
			boolean disableTestRefresh = extras != null && extras.getBoolean("disableTestRefresh");
			// With refresh disabled, the in-memory list is reused until the controller sets
			// testsUpdated; otherwise the list is rebuilt from the cached response on each call.
			if (!testController.testsUpdated && disableTestRefresh) {
				List<AbTestInfo> currentTests = testController.currentTests;
				result = currentTests.toArray(new AbTestInfo[currentTests.size()]);
			} else {
				String cachedTests = ABTestSpUtil.getString(AbTestController.context, testController.appKey, "abtest_cachedTests", null);
				// No cached response or no 'tests' array leaves the result null rather than
				// returning the in-memory list.
				if (!TextUtils.isEmpty(cachedTests)) {
					JSONArray tests = new JSONObject(cachedTests).optJSONArray("tests");
					if (tests != null) {
						String joinedTests = ABTestSpUtil.getString(AbTestController.context, testController.appKey, "join_abtest_testList", null);
						TestConfigList joinedList = new TestConfigList(joinedTests);
						// currentTests is refilled in place, so anything holding that list sees
						// the new entries.
						if (!testController.currentTests.isEmpty()) {
							testController.currentTests.clear();
						}
						for (int i = 0; i < tests.length(); i++) {
							JSONObject test = tests.getJSONObject(i);
							// Entries whose 'flag' is "1" are left out of the result.
							if (!test.optString("flag").equals("1")) {
								AbTestInfo info = new AbTestInfo();
								info.testName = test.optString("testName");
								info.testId = test.optString("testId");
								info.planName = test.optString("planName");
								info.planId = test.optString("planId");
								info.planIndex = test.optInt("planIndex");
								info.joinTest = joinedList.hasMetric(info.testId);
								JSONObject vars = test.optJSONObject("vars");
								if (vars != null) {
									info.variables = new Bundle(testController.getClass().getClassLoader());
									Iterator<String> keys = vars.keys();
									while (keys.hasNext()) {
										String key = keys.next();
										Object value = vars.get(key);
										// Booleans stay Boolean, Integers and Doubles both become
										// doubles (e.g. 3 is returned as 3.0), and any other
										// value, such as a Long or nested JSON, becomes its
										// String.valueOf text.
										if (value instanceof Boolean) {
											info.variables.putBoolean(key, (Boolean) value);
											continue;
										}
										if (value instanceof Integer) {
											info.variables.putDouble(key, ((Integer) value).intValue());
											continue;
										}
										if (value instanceof Double) {
											info.variables.putDouble(key, (Double) value);
											continue;
										}
										info.variables.putString(key, String.valueOf(value));
									}
								}
								JSONArray metrics = test.optJSONArray("metric");
								// metrics stays null when 'metric' is missing or empty.
								if (metrics != null && metrics.length() > 0) {
									info.metrics = new String[metrics.length()];
									for (int j = 0; j < metrics.length(); j++) {
										info.metrics[j] = metrics.getString(j);
									}
								}
								testController.currentTests.add(info);
							}
						}
						// Cleared so that, with refresh disabled, the next call returns this list
						// without reparsing.
						testController.testsUpdated = false;
						result = testController.currentTests.toArray(new AbTestInfo[0]);
					}
				}
			}
		} catch (Throwable e) {
			AbTestLog.logException("getCurrentTests()", e);
		}
		return result;
	}

	private static boolean isSameString(String s1, String s2) {
		// null on either side counts as different.
		if(s1 == null || s2 == null) return false;
		return s1.equals(s2);
	}


	@Override
	public void onActivityResumed(Bundle bundle) {
		ResumeInfo resumeInfo;
		if (bundle == null) {
			resumeInfo = new ResumeInfo();
		} else {
			resumeInfo = new ResumeInfo();
			resumeInfo.dataString = bundle.getString("dataString");
			resumeInfo.density = bundle.getFloat("density");
			resumeInfo.screenWidth = bundle.getInt("screenWidth");
			resumeInfo.screenHeight = bundle.getInt("screenHeight");
		}
		float density = resumeInfo.density;
		// A density of 0, which getFloat returns when the key is missing, means no screen metrics
		// were sent, and the stored values are kept.
		if (density != 0.0F) {
			AbTestController.density = density;
			AbTestController.screenHeight = resumeInfo.screenHeight;
			AbTestController.screenWidth = resumeInfo.screenWidth;
			AbTestController screenController = controller;
			// Only a positive density is persisted; a negative one still updates the static
			// fields.
			if (AbTestController.density > 0.0F) {
				ABTestSpUtil.putValue(AbTestController.context, screenController.appKey, "density", Float.valueOf(AbTestController.density));
				ABTestSpUtil.putValue(AbTestController.context, screenController.appKey, "screenHeight", Integer.valueOf(AbTestController.screenHeight));
				ABTestSpUtil.putValue(AbTestController.context, screenController.appKey, "screenWidth", Integer.valueOf(AbTestController.screenWidth));
			}
		}
		String dataString = resumeInfo.dataString;
		// A non-null data string is parsed as a callback URL, and its action is run against this
		// manager.
		if (dataString != null) {
			CallbackUrlAction.fromUrl(dataString).execute(context, this);
		}
	}

	/**
	 * Nothing to do on pause in this mode.
	 */
	@Override
	public void onActivityPaused() {

	}

	@Override
	public void onNewIntent(String dataString) {
		// Unlike onActivityResumed, the string is passed on without a null check.
		CallbackUrlAction.fromUrl(dataString).execute(context, this);

	}

	private void setListener(AbTestListener listener) {
		if (listener != null) {
			// A non-null listener is wrapped in a CallbackNotifier, with enableMultiProcess passed
			// for both boolean arguments; null is stored as is.
			listener = new CallbackNotifier(context, config.appKey, config.enableMultiProcess, config.enableMultiProcess, listener);
		}
		this.listener = listener;
	}

	private NetworkMonitor.Listener networkListener = new NetworkMonitor.Listener() {

		@Override
		public void onTick() {
		}

		@Override
		public void onScreenOn(boolean networkIsAvailable, int networkClass) {
			AbTestLog.logFormatted(null, "targeted onScreenOn,networkIsAvailable:%s", networkIsAvailable);
			// Only when the network is available; passes true as the third argument, as initialize
			// does when labels are unchanged.
			if (networkIsAvailable){
				controller.updateTests(GlobalConfig.abTestUrl, config, true);
			}
		}

		@Override
		public void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
			AbTestLog.logFormatted(null, "targeted onConnectivityChanged,networkIsAvailable:%s", networkIsAvailable);
			if (networkIsAvailable){
				controller.updateTests(GlobalConfig.abTestUrl, config, true);
			}
		}
	};
	
}
