/*
 * Holds the receiver and the Intent in final fields set once by the constructor. The constructor
 * accepts null for either, and the getters return the same references.
 */
package com.qihoo.pushsdk.cx;

import android.content.Intent;

/**
 * 待QPushInnerService执行的消息：接收者和它收到的Intent
 */
public class PendingMessage {
	private final QPushReceiver receiver;
	private final Intent intent;

	public PendingMessage(QPushReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	public QPushReceiver getReceiver() {
		return receiver;
	}

	public Intent getIntent() {
		return intent;
	}
}
