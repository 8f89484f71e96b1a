/*
 * Reacts to connectivity and screen-on events from NetworkMonitor by trying an upload when the
 * network is available. Both callbacks funnel into uploadIfReady, which stops early if reporting
 * or uploading is disabled or no StartDate metric exists. It then refreshes the session from
 * StatAgent.sessionStart. If a LastSendDate has been recorded, it uploads stored data after a
 * one-second pause. Otherwise it uploads immediately only when StatAgent.uploadFailed is set and
 * StatAgent.uploading is clear. It shares those static flags with StatAgent.
 */
package com.qihoo.report;

import android.content.Context;

import com.qihoo.mysdk.report.session.DeviceMetrics;
import com.qihoo.mysdk.report.session.NetworkMonitor;
import com.qihoo.mysdk.report.session.ReportUtil;
import com.qihoo.mysdk.report.session.SessionManager;
import com.qihoo.report.agent.store.DataStore;

final class ConnectivityListener implements NetworkMonitor.Listener {

        /**
         * Context used for every config, metric, store and upload call; StatAgent.init passes the
         * application context here.
         */
        final Context context;

        public ConnectivityListener(Context context) {
            this.context = context;
        }

        @Override
        public void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
            ReportUtil.debug("QHStatAgent", "onConnectivityChanged:"
                    + "networkIsAvailable=" + networkIsAvailable
                    + ",networkClass=" + networkClass);
            if (networkIsAvailable) {
                uploadIfReady();
            }
        }

        /**
         * Screen-off needs no action; only connectivity changes and screen-on can start an upload.
         */
        @Override
        public void onScreenOff() {

        }

        @Override
        public void onScreenOn(boolean networkIsAvailable, int networkClass) {
            ReportUtil.debug("QHStatAgent", "onScreenOn:"
                    + "networkIsAvailable=" + networkIsAvailable
                    + ",networkClass=" + networkClass);
            if (networkIsAvailable) {
                uploadIfReady();
            }
        }

        private void uploadIfReady() {
            if (ReportConfig.isReportDisabled(context)) {
                return;
            }
            if (ReportConfig.isUploadDisabled(context)) {
                return;
            }
            // Without a recorded StartDate nothing is uploaded, and the session is not touched
            // either.
            if (!DeviceMetrics.isRecorded(context, DeviceMetrics.Key.StartDate.name())) {
                return;
            }
            SessionManager.update(context, StatAgent.sessionStart);
            // Once a LastSendDate exists, this branch always returns, so the immediate path below
            // is used only before the first recorded send; stored data is sent only if the
            // DataStore is not empty, and any Throwable, including an interrupted sleep, is
            // swallowed.
            if (DeviceMetrics.isRecorded(context, DeviceMetrics.Key.LastSendDate.name())) {
                try {
                    Thread.sleep(1000);
                    if (!DataStore.isEmpty(context)) {
                        ReportUtil.debug("QHStatAgent", "has data, starting...");
                        ReportUtil.upload(context, false);
                    }
                } catch (Throwable t) {
                }
                return;
            }
            // uploadFailed is toggled through StatAgent.setUploadFailed; when it is false, no
            // immediate upload happens before a LastSendDate exists.
            if (!StatAgent.uploadFailed) {
                return;
            }
            ReportUtil.debug("QHStatAgent", "立即上报");
            // A caller that finds the uploading flag already true returns instead of starting
            // another immediate upload.
            if (StatAgent.uploading) {
                return;
            }
            StatAgent.uploading = true;
            ReportUtil.upload(context, true);
            StatAgent.uploading = false;
        }

    }
