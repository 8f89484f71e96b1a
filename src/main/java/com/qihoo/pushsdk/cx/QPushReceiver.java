/*
 * Base broadcast receiver that the app subclasses to get push callbacks. onReceive reads the
 * message type and a PushMessageModel extra from the broadcast Intent, then calls the abstract or
 * overridable hook for that type. Arrival, click, token and pass-through messages are also
 * reported to QDasManager as realtime events. For untyped click messages, the laterAction field
 * decides whether to open the app, an activity or a web page. The dispatch matches
 * QPushInnerService's, but here it runs on the broadcast thread with the caller's context.
 */
package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.NotificationUtil;
import com.qihoo.qdas.QDasManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @description: 接收消息的BroadcastReceiver类，CX和sdk交互的一种方式的载体，通过广播的形式传递消息
 */
public abstract class QPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing context or intent ends the call silently, since every branch below needs both.
		if ((context == null) || (intent == null)) return;
		String messageType = intent.getStringExtra("key_message_type");
		try
		{
			Serializable serializable = intent.getSerializableExtra("key_message");
			// A model extra is required before any dispatch, so even connected and disconnected
			// broadcasts without one are ignored.
			if ((serializable == null) || (!(serializable instanceof PushMessageModel)))
				return;
			PushMessageModel msm = (PushMessageModel)intent.getSerializableExtra("key_message");
			if (msm == null) return;
			if ("key_on_connected".equals(messageType))
			{
				onConnected(context);
			}
			else if ("key_on_disconnected".equals(messageType))
			{
				onDisconnected(context);
			}
			else if ("key_on_set_alias".equals(messageType))
			{
				onSetAlias(context, msm);
			}
			else if ("key_on_extra".equals(messageType))
			{
				onExtra(context, intent, msm);
			}
			else
			{
				// The event map always has messageId and sourceType, and laterAction is added only
				// in the action branches.
				String eventName = null;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("messageId", msm.messageId);
				map.put("sourceType", msm.messageSource);
				
				if ("key_receive_through_message".equals(messageType))
				{
					onReceivePassThroughMessage(context, msm);
					eventName = "key_receive_through_message";
				}
				else if ("key_notification_arrived".equals(messageType))
				{
					onNotificationMessageArrived(context, msm);
					eventName = "key_notification_arrived";
				}
				else if ("key_notification_clicked".equals(messageType))
				{
					onNotificationMessageClicked(context, msm);
					eventName = "key_notification_clicked";
				}
				else if ("key_on_token".equals(messageType))
				{
					onToken(context, msm);
					eventName = "key_on_token";
				}
				else if (msm.laterAction == 2)
				{
					onNotificationMessageClicked(context, msm);
					NotificationUtil.openAppActivity(context.getApplicationContext(), msm);
					map.put("laterAction", 2);
					eventName = "key_notification_clicked";
				}
				else if (msm.laterAction == 3)
				{
					onNotificationMessageClicked(context, msm);
					NotificationUtil.openSystemWeb(context.getApplicationContext(), msm);
					map.put("laterAction", 3);
					eventName = "key_notification_clicked";
				}
				else if (msm.laterAction == 4)
				{
					onNotificationMessageClicked(context, msm);
					map.put("laterAction", 4);
					eventName = "key_notification_clicked";
				}
				else if (msm.laterAction == 1)
				{
					onNotificationMessageClicked(context, msm);
					NotificationUtil.openApp(context.getApplicationContext(), msm);
					map.put("laterAction", 1);
					eventName = "key_notification_clicked";
				}
				// eventName stays null when no branch matched, so unmatched messages send no
				// analytics event.
				if (eventName != null) QDasManager.onRealtimeEvent(context, eventName, map);
			}
		}
		catch (Exception e)
		{
			// Exceptions thrown by subclass hooks are caught here, so they end the broadcast
			// quietly after being reported.
			e.printStackTrace();
			QDasManager.onError(context, e, "error_qihoo");
		}
	}
	
	/**
	 * Subclasses must implement the abstract hooks; onConnected and onDisconnected get only the
	 * context, not the model.
	 */
	public abstract void onConnected(Context context);
	
	public abstract void onDisconnected(Context context);
	
	/**
	 * Optional hook with an empty body. It also receives the raw Intent, so a subclass can read
	 * extras beyond the model.
	 */
	public void onExtra(Context context, Intent intent, PushMessageModel model) {}
	
	/**
	 * Empty by default, so arrival broadcasts still send their event even when a subclass does not
	 * override this.
	 */
	@Deprecated
	public void onNotificationMessageArrived(Context context, PushMessageModel model) {}
	
	public abstract void onNotificationMessageClicked(Context context, PushMessageModel model);
	
	public abstract void onReceivePassThroughMessage(Context context, PushMessageModel model);

	public abstract void onSetAlias(Context context, PushMessageModel model);
	
	public abstract void onToken(Context context, PushMessageModel model);
}
