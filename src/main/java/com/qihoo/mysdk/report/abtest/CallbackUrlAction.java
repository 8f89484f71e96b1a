/*
 * Parses a "qihoo.<plugin>://abtest?callback=<url>" link into an action. The action does nothing
 * in manual mode, in safe mode or when integrate mode is off. Otherwise it clears the plugin's
 * cached tests and hands a task to TaskExecutor that asks the manager's controller to reload tests
 * from the decoded callback URL.
 */
package com.qihoo.mysdk.report.abtest;

import android.content.Context;

import com.qihoo.report.InitTask;
import com.qihoo.report.ReportConfig;
import com.qihoo.report.core.task.TaskExecutor;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CallbackUrlAction extends AbTestAction {

    private static final Pattern CALLBACK_PATTERN = Pattern.compile("^qihoo\\.([\\w\\d]+)://abtest\\?callback=(.+)$");

    /**
     * Returned for null or non-matching input, so callers always get an action to execute.
     */
    private static final AbTestAction NO_OP = new AbTestAction();

    final String callbackUrl;
    final String pluginId;

    private CallbackUrlAction(String callbackUrl, String pluginId) {
        this.callbackUrl = callbackUrl;
        this.pluginId = pluginId;
    }

    static AbTestAction fromUrl(String rawUrl) {
        if (rawUrl == null) {
            return NO_OP;
        } else {
            Matcher m = CALLBACK_PATTERN.matcher(rawUrl);
            if (m.matches()) {
                String pluginId = m.group(1);
                String url = m.group(2);
                return new CallbackUrlAction(url, pluginId);
            } else {
                return NO_OP;
            }
        }
    }

    @Override
    final void execute(final Context applicationContext, final LocalAbTestManager manager) {

        if (ReportConfig.isManualMode(applicationContext)) {
            AbTestLog.logInfo("handle now is manualMode");
            return;
        }
        if (ReportConfig.isSafeMode(applicationContext)) {
            AbTestLog.logInfo("handle now is safeMode");
            return;
        }
        if (!manager.config.enableIntegrateMode) {
            return;
        }
        // The pluginId serves as the appKey here, so the cleared cache is the one in that plugin's
        // preference file.
        ABTestSpUtil.putValue(applicationContext, this.pluginId, "abtest_cachedTests", null);


        final InitTask task = new InitTask(false) {

            @Override
            public final void doWork() {
                try {
                    // Decoding happens inside the task; bad encoding or a failed update is only
                    // logged.
                    manager.controller.updateTests(URLDecoder.decode(callbackUrl, "UTF-8"), manager.config);
                } catch (Throwable e) {
                    AbTestLog.logError( "unable update ");
                }
            }
        };
        TaskExecutor executor = TaskExecutor.getInstance(applicationContext);
        executor.execute(task);
    }
}
