/*
 * Presents a stored CachedResponse as an HttpURLConnection, so code that reads a connection can
 * take saved bytes instead of going to the network. connect and disconnect do nothing, and each
 * call to getInputStream or getErrorStream wraps the stored body in a fresh ByteArrayInputStream,
 * or returns null when that body is absent.
 */
package com.qihoo.mysdk.report.session;

import com.qihoo.report.net.CachedResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class CachedResponseConnection extends HttpURLConnection {
	private final CachedResponse response;

	@Override
	public final void disconnect() {
	}

	protected CachedResponseConnection(URL url, CachedResponse resp) {
		super(url);
		response = resp;
	}

	@Override
	public final void connect() {
	}

	@Override
	public final InputStream getErrorStream() {
		if (response.getErrorBody() == null) {
			return null;
		}
		return new ByteArrayInputStream(response.getErrorBody());
	}


	@Override
	public final InputStream getInputStream() {
		if (response.getBody() == null) {
			return null;
		}
		return new ByteArrayInputStream(response.getBody());
	}

	@Override
	public final int getResponseCode() {
		// With no response the code is 600, which is outside the standard HTTP status range.
		if (response == null) {
			return 600;
		}
		return response.getCode();
	}

	@Override
	public final boolean usingProxy() {
		return false;
	}
}
