/*
 * Callback for an HTTP request: either a result JSON string or a cancellation.
 */
package com;

public interface SdkHttpListener {
	public void onResponse(String aResultJson);
	public void onCancelled();
}
