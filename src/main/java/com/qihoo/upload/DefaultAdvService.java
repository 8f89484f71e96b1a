/*
 * Calls the callback once at init, then again after each successful AdvRegistry load or update, so
 * one init can submit several activation tasks.
 */
package com.qihoo.upload;

import android.content.Context;

import com.qihoo.mysdk.report.session.AdvRegistry;

final class DefaultAdvService implements AdvServiceApi {

	@Override
	public final void init(final Context context, final AdvCallback callback) {
		callback.callBack();
		AdvRegistry.register(context, new AdvRegistry.AdvListener() {
			@Override
			public final void onLoaded(boolean success, int code) {
				if(success) {
					callback.callBack();
				}

			}

			@Override
			public final void onUpdated(boolean success, int code) {
				if(success) {
					callback.callBack();
				}

			}

			@Override
			public final void onFinished() {
			}
		});
	}
}
