/*
 * Collects per-appKey SDK usage statistics in ABTestSpUtil storage and converts A/B test data
 * between Android and JSON forms. reportInitTime and recordDailyEvent both queue work on one
 * shared single-thread executor, so their read-then-write updates of stored counters run one after
 * another instead of interleaving. reportInitTime folds each init duration into a running count,
 * minimum, maximum and sum. Once more than a day has passed since the last check and the network
 * is available, it sends those values plus the daily counters as one "qdas_dc" event and resets
 * them. toTestArray and bundleToJson are package helpers that turn parcelled results and Bundles
 * into typed arrays and JSON.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.report.InitTask;
import com.qihoo.report.StatAgent;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class AbTestUtils {
	private static final Pattern PATTERN_KEY = Pattern.compile("^[0-9a-zA-Z_]+$");

	/**
	 * Single worker thread: tasks run in submission order, which keeps the get-then-put counter
	 * updates below from losing increments to each other.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void reportInitTime(final Context context, final String appKey, final long startTime, final long endTime) {
		InitTask task = new InitTask(true) {
			@Override
			public void doWork() {
				try {
					long initTimes = ABTestSpUtil.getLong(context, appKey, "dc_initTimes", 0L);
					ABTestSpUtil.putValue(context, appKey, "dc_initTimes", Long.valueOf(initTimes + 1L));
					// Duration in milliseconds; LocalAbTestManager passes the '$start_time' extra
					// as the start and the time it reached that call as the end.
					long initTime = endTime - startTime;
					// Min starts at Long.MAX_VALUE so the first duration replaces it; max starts
					// at 0 for the same reason.
					long stored = ABTestSpUtil.getLong(context, appKey, "dc_initTimeMin", Long.MAX_VALUE);
					if (initTime < stored)
						ABTestSpUtil.putValue(context, appKey, "dc_initTimeMin", Long.valueOf(initTime));
					stored = ABTestSpUtil.getLong(context, appKey, "dc_initTimeMax", 0L);
					if (initTime > stored)
						ABTestSpUtil.putValue(context, appKey, "dc_initTimeMax", Long.valueOf(initTime));
					stored = ABTestSpUtil.getLong(context, appKey, "dc_initTimeSum", 0L);
					ABTestSpUtil.putValue(context, appKey, "dc_initTimeSum", Long.valueOf(stored + initTime));
					// On the very first run the check clock starts now, so the first upload waits
					// a full day rather than firing at once against the 0 default.
					boolean firstInit = ABTestSpUtil.getBoolean(context, appKey, "firstInit", true);
					if (firstInit) {
						ABTestSpUtil.putValue(context, appKey, "dc_lastUploadCheckTs", Long.valueOf(System.currentTimeMillis()));
						ABTestSpUtil.putValue(context, appKey, "firstInit", Boolean.FALSE);
					}

					long lastUploadCheckTs = ABTestSpUtil.getLong(context, appKey, "dc_lastUploadCheckTs", 0L);
					// More than 24 h (86,400,000 ms) since the last upload or first init; without
					// network nothing is sent or reset, the counters keep growing and the check
					// repeats on the next init.
					if (System.currentTimeMillis() - lastUploadCheckTs > 24 * 3600 * 1000L) {
						if (ReportUtil.isNetworkAvailable(context)) {
							HashMap<String, String> map = new HashMap<String, String>();
							long times = ABTestSpUtil.getLong(context, appKey, "dc_initTimes", 0L);
							stored = ABTestSpUtil.getLong(context, appKey, "dc_initTimeSum", 0L);
							// The average uses integer division, e.g. a sum of 600 over 3 inits
							// gives "200"; with zero inits the key is left out.
							if (times > 0) map.put("initTimeAvg", String.valueOf(stored / times));
							map.put("initTimeMin", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_initTimeMin", Long.MAX_VALUE)));
							map.put("initTimeMax", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_initTimeMax", 0L)));

							map.put("updateTestCall", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_updateTestCall", 0L)));
							map.put("updateTestHttpReq", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_updateTestHttpReq", 0L)));
							map.put("updateTestHttpResp", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_updateTestHttpResp", 0L)));
							map.put("trackCall", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_trackCall", 0L)));
							map.put("trackHttpReq", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_trackHttpReq", 0L)));
							map.put("trackHttpResp", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_trackHttpResp", 0L)));
							map.put("trackSize", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_trackSize", 0L)));
							map.put("trackZipedSize", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_trackZipedSize", 0L)));
							map.put("trackTransfer", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_trackTransfer", 0L)));
							map.put("trackCallNoTest", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_trackCallNoTest", 0L)));

							// 'daily' carries the timestamp of the previous check, i.e. the start
							// of the period these counters cover.
							map.put("daily", String.valueOf(ABTestSpUtil.getLong(context, appKey, "dc_lastUploadCheckTs", 0L)));
							if (map.size() > 0)
								StatAgent.onEventMap(context, "qdas_dc", map);
							// After sending, the window restarts and every counter goes back to
							// its starting value, with min back at Long.MAX_VALUE.
							ABTestSpUtil.putValue(context, appKey, "dc_lastUploadCheckTs", Long.valueOf(System.currentTimeMillis()));
							ABTestSpUtil.putValue(context, appKey, "dc_initTimes", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_initTimeSum", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_initTimeMin", Long.MAX_VALUE);
							ABTestSpUtil.putValue(context, appKey, "dc_initTimeMax", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_updateTestCall", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_updateTestHttpReq", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_updateTestHttpResp", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_trackCall", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_trackHttpReq", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_trackHttpResp", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_trackSize", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_trackZipedSize", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_trackTransfer", 0);
							ABTestSpUtil.putValue(context, appKey, "dc_trackCallNoTest", 0);
						}
					}

				} catch (Throwable e) {
					// Any failure, including storage errors, is only logged, so the task does not
					// throw into the executor.
					AbTestLog.logError(e.toString());
				}
			}
		};
		executor.execute(task);
	}

	/**
	 * Adds one to the stored counter named key on the shared executor; counters under the dc_ keys
	 * read above are then sent and reset by reportInitTime's daily upload.
	 */
	public static void recordDailyEvent(final Context context, final String appKey, final String key) {
		BuriedCountTask task = new BuriedCountTask(context, appKey, key);
		executor.execute(task);

	}


	/**
	 * Each element must be an AbTestInfo or arraycopy throws ArrayStoreException; a null input and
	 * an empty input both give null, so callers see "no tests" the same way in either case.
	 */
	static AbTestInfo[] toTestArray(Parcelable[] tests) {
		if (tests != null) {
			AbTestInfo[] list = new AbTestInfo[tests.length];
			if (tests.length > 0) {
				System.arraycopy(tests, 0, list, 0, tests.length);
				return list;
			}
		}
		return null;
	}

	/**
	 * Copies each Bundle entry into a JSON object; putOpt skips entries whose value is null. A
	 * null Bundle gives null, and any failure is rethrown unchecked instead of being wrapped.
	 */
	static JSONObject bundleToJson(Bundle bundle) {
		try {
			if (bundle == null) return null;
			JSONObject json = new JSONObject();
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				json.putOpt(key, value);
			}
			return json;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
