/*
 * Forwards each A/B test call to a ContentProvider through ContentResolver.call, and the provider
 * does the work. Calls are queued as tasks on one static executor wrapped by TaskExecutor.
 * initialize must run first: it sets context and appKey, registers the listener, and queues the
 * task that builds the provider URI and sends the config. callRemote adds the appKey to every
 * request and turns an 'ex' entry in the reply into a thrown RemoteCallException. getCurrentTests
 * is the only call that waits for a reply, for at most three seconds.
 */
package com.qihoo.mysdk.report.abtest;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo.report.ReportConfig;
import com.qihoo.report.InitTask;
import com.qihoo.report.core.task.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@TargetApi(11)
final class RemoteAbTestManager implements TestController {
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	private Uri uri;
	private Context context;
	private String appKey;

	RemoteAbTestManager() {
	}

	@Override
	public void initialize(final Context context, final AbTestConfig config) {
		try {
			this.context = context;
			this.appKey = config.appKey;
			TaskExecutor.init(context);
			// Reassigned through TaskExecutor.wrap, so later tasks go to the wrapped executor.
			executor = TaskExecutor.wrap(executor);
			setListener(config.listener);

			InitTask task = new InitTask(false) {
				@Override
				public void doWork() {
					// uri is set only inside this task, so callRemote from any task queued before
					// it has no uri. The URI is the provider authority with the appKey appended
					// directly, with no separator.
					uri = Uri.parse("content://" + ReportConfig.getProviderAuthority() + config.appKey);
					Bundle args = new Bundle(RemoteAbTestManager.class.getClassLoader());
					args.putParcelable("key_config", config);
					callRemote("METHOD_INIT", args);
				}
			};
			executor.execute(task);
		} catch (Throwable e) {
			AbTestLog.logException("init", e);
		}
	}

	@Override
	public void joinTest(final AbTestInfo info) {
		InitTask task = new InitTask(false) {
			@Override
			public void doWork() {
				Bundle args = new Bundle();
				args.putParcelable("joinTest", info);
				callRemote("onJoinTest", args);
			}
		};
		executor.execute(task);
	}

	@Override
	public void setCustomLabels(final Bundle customLabels) {
		InitTask task = new InitTask(false) {
			@Override
			public void doWork() {
				Bundle args = new Bundle(RemoteAbTestManager.class.getClassLoader());
				args.putBundle("key_CustomLabels", customLabels);
				callRemote("METHOD_SET_CUSTOMLABELS", args);
			}
		};
		executor.execute(task);
	}

	@Override
	public AbTestInfo[] getCurrentTests() {
		try {
			// Blocks the caller for up to 3 seconds; a timeout, interruption or failure is logged
			// and gives null, as do a null reply and an empty 'ret' array.
			return executor.submit(new Callable<AbTestInfo[]>() {

				@Override
				public AbTestInfo[] call() {
					final Bundle args = new Bundle(RemoteAbTestManager.class.getClassLoader());
					try {
						Bundle bundle = callRemote("METHOD_GET_CURRENTTESTS", args);
						if (bundle != null) {
							bundle.setClassLoader(this.getClass().getClassLoader());
							return AbTestUtils.toTestArray(bundle.getParcelableArray("ret"));
						}
					} catch (Throwable e) {
						AbTestLog.logException("getCurrentTests", e);
					}
					return null;
				}

			}).get(3, TimeUnit.SECONDS);
		} catch (Throwable e) {
			AbTestLog.logException("getCurrentTests", e);
			return null;
		}
	}

	@Override
	public void onActivityResumed(final Bundle args) {
		InitTask task = new InitTask(false) {
			@Override
			public void doWork() {
				callRemote("onActivityResumed", args);
			}
		};
		executor.execute(task);
	}

	@Override
	public void onActivityPaused() {
		InitTask task = new InitTask(false) {
			@Override
			public void doWork() {
				callRemote("onActivityPaused", new Bundle());
			}
		};
		executor.execute(task);
	}

	@Override
	public void onNewIntent(final String dataString) {
		InitTask task = new InitTask(false) {
			@Override
			public void doWork() {
				Bundle args = new Bundle();
				args.putString("dataString", dataString);
				callRemote("onActivityNewIntent", args);
			}
		};
		executor.execute(task);
	}

	private void setListener(AbTestListener listener) {
		if (listener != null) {
			listener = new CallbackNotifier(context, appKey, true, false, listener);
		}
		// The CallbackNotifier is built with true and false flags and registered under the appKey;
		// a null listener is registered as null.
		ABTestReceiverManager.INSTANCE.setListener(appKey, listener);
	}

	private Bundle callRemote(String method, Bundle args) {
		try {
			AbTestLog.logInfo(String.format("client call method:%s", method));
			// The appKey is written into the caller's own Bundle before sending.
			args.putString("key_appkey", appKey);
			Bundle ret = context.getContentResolver().call(uri, method, null, args);
			if (ret == null) {
				return null;
			}
			ret.setClassLoader(this.getClass().getClassLoader());
			// An exception that the provider reports under 'ex' is rethrown here as
			// RemoteCallException; rethrow passes every throwable on unchecked, so the calling
			// task sees it directly.
			Throwable e = (Throwable) ret.getSerializable("ex");
			if (e != null) {
				throw new RemoteCallException(e);
			}
			return ret;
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
