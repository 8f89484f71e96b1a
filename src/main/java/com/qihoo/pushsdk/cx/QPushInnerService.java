/*
 * Runs QPushReceiver callbacks on an IntentService worker thread. Pairs of receiver and Intent are
 * stored in a static queue by enqueue. Each non-null Intent delivered to onHandleIntent takes one
 * pair from the queue and dispatches its message type to the matching receiver callback. For
 * message-arrival and click types it also reports a realtime event, and for click actions it may
 * open an app screen or a web page. Errors are reported through QDasManager.onError instead of
 * being thrown.
 */
package com.qihoo.pushsdk.cx;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 保证生命周期，QPushReceiver的执行
 */
public class QPushInnerService extends IntentService {
	
	/**
	 * A lock-free FIFO shared by enqueue and the worker thread; the service's own intents carry no
	 * message and only trigger a poll.
	 */
	private static ConcurrentLinkedQueue messageQueue = new ConcurrentLinkedQueue();

	/** 排入接收者和它收到的Intent，随后启动本服务执行 */
	public static void enqueue(QPushReceiver receiver, Intent intent) {
		// Only queues the pair; processing waits until onHandleIntent runs with a non-null Intent.
		messageQueue.offer(new PendingMessage(receiver, intent));
	}
	
	public QPushInnerService() {
		super("QPushInnerService");
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		if (intent == null) return;
		
		// Exactly one queued entry is taken per delivered intent; an empty queue ends the call
		// with nothing done.
		PendingMessage pending = (PendingMessage)messageQueue.poll();
		if (pending == null) return;
		
		try {
			QPushReceiver receiver = pending.getReceiver();
			Intent messageIntent = pending.getIntent();
			if ((receiver == null) || (messageIntent == null)) return;
			String messageType = messageIntent.getStringExtra("key_message_type");
			try
			{
				Serializable serializable = messageIntent.getSerializableExtra("key_message");
				// Every message type, connected and disconnected included, needs a
				// PushMessageModel extra; without one the entry is dropped with no callback.
				if ((serializable == null) || (!(serializable instanceof PushMessageModel))){
					return;
				}
				PushMessageModel msm = (PushMessageModel)messageIntent.getSerializableExtra("key_message");
				if (msm == null) return;
				if ("key_on_connected".equals(messageType))
				{
					receiver.onConnected(this);
				}
				else if ("key_on_disconnected".equals(messageType))
				{
					receiver.onDisconnected(this);
				}
				else if ("key_on_set_alias".equals(messageType))
				{
					receiver.onSetAlias(this, msm);
				}
				else if ("key_on_extra".equals(messageType))
				{
					receiver.onExtra(this, messageIntent, msm);
				}
				else
				{
					// Reached only when the type is none of the four handled above; the map
					// carries messageId and sourceType for the analytics event.
					String eventName = null;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("messageId", msm.messageId);
					map.put("sourceType", msm.messageSource);
					
					if ("key_receive_through_message".equals(messageType))
					{
						receiver.onReceivePassThroughMessage(this, msm);
						eventName = "key_receive_through_message";
					}
					else if ("key_notification_arrived".equals(messageType))
					{
						receiver.onNotificationMessageArrived(this, msm);
						eventName = "key_notification_arrived";
					}
					else if ("key_notification_clicked".equals(messageType))
					{
						receiver.onNotificationMessageClicked(this, msm);
						eventName = "key_notification_clicked";
					}
					else if ("key_on_token".equals(messageType))
					{
						receiver.onToken(this, msm);
						eventName = "key_on_token";
					}
					else if (msm.laterAction == 2)
					{
						receiver.onNotificationMessageClicked(this, msm);
						NotificationUtil.openAppActivity(getApplicationContext(), msm);
						map.put("laterAction", 2);
						eventName = "key_notification_clicked";
					}
					else if (msm.laterAction == 3)
					{
						receiver.onNotificationMessageClicked(this, msm);
						NotificationUtil.openSystemWeb(getApplicationContext(), msm);
						map.put("laterAction", 3);
						eventName = "key_notification_clicked";
					}
					else if (msm.laterAction == 4)
					{
						receiver.onNotificationMessageClicked(this, msm);
						map.put("laterAction", 4);
						eventName = "key_notification_clicked";
					}
					else if (msm.laterAction == 1)
					{
						receiver.onNotificationMessageClicked(this, msm);
						NotificationUtil.openApp(getApplicationContext(), msm);
						map.put("laterAction", 1);
						eventName = "key_notification_clicked";
					}
					if (eventName != null) QDasManager.onRealtimeEvent(this, eventName, map);
				}
				
				
			}
			catch (Exception e)
			{
				// Exceptions from the receiver or NotificationUtil are printed and reported, then
				// the entry is discarded.
				e.printStackTrace();
				QDasManager.onError(this, e, "error_qihoo");
			}
		} catch (Throwable e) {
			// Catches Throwables that are not Exceptions, such as Errors, so that one bad entry
			// does not crash the worker thread.
			QDasManager.onError(this, e, "error_qihoo");
		}
	}
}
