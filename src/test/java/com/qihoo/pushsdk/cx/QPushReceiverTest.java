/*
 * Drives an anonymous QPushReceiver by sending it intents that carry a message type and a
 * serialized PushMessageModel. Each callback records its name and message id in calls.
 * QDasManager's static events and errors lists, cleared before each test, capture what the
 * receiver reports. The tests cover the callback each type reaches, which types are reported, the
 * activity a notification tap launches for each laterAction, delivery through QPushInnerService's
 * queue, and how the receiver handles a missing model and a callback that throws.
 */
package com.qihoo.pushsdk.cx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.qdas.QDasManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * When set, every callback throws it after recording, so the test can check that a failing
     * host callback ends up in QDasManager.errors.
     */
    private RuntimeException failure;

    /** the host app's receiver: notes each callback with the message it got */
    private final QPushReceiver host = new QPushReceiver() {
        private void note(String name, PushMessageModel m) {
            // Callbacks that get no model are recorded by name alone, e.g. "connected"; the others
            // add the id, e.g. "arrived:m1".
            calls.add(name + (m == null ? "" : ":" + m.messageId));
            if (failure != null) throw failure;
        }
        @Override public void onConnected(Context c) { note("connected", null); }
        @Override public void onDisconnected(Context c) { note("disconnected", null); }
        @Override public void onExtra(Context c, Intent i, PushMessageModel m) { note("extra", m); }
        @Override public void onNotificationMessageArrived(Context c, PushMessageModel m) { note("arrived", m); }
        @Override public void onNotificationMessageClicked(Context c, PushMessageModel m) { note("clicked", m); }
        @Override public void onReceivePassThroughMessage(Context c, PushMessageModel m) { note("through", m); }
        @Override public void onSetAlias(Context c, PushMessageModel m) { note("alias", m); }
        @Override public void onToken(Context c, PushMessageModel m) { note("token", m); }
    };

    @Before
    public void clear() {
        QDasManager.events.clear();
        QDasManager.errors.clear();
    }

    /**
     * Builds a model whose id is "m" plus laterAction, e.g. m3 for action 3, with a fixed source,
     * target activity and URL so that the launched intents can be checked.
     */
    private PushMessageModel receive(String type, int laterAction) {
        PushMessageModel m = new PushMessageModel();
        m.messageId = "m" + laterAction;
        m.messageSource = "src";
        m.laterAction = laterAction;
        m.activity = "com.example.Target";
        m.url = "http://127.0.0.1/news";
        receive(type, m);
        return m;
    }

    private void receive(String type, Serializable message) {
        // The type and the model travel as the key_message_type and key_message extras, which
        // onReceive reads on the test thread.
        host.onReceive(app, new Intent().putExtra("key_message_type", type).putExtra("key_message", message));
    }

    /**
     * Fails unless exactly one event was reported, then removes it so the next loop iteration
     * starts with an empty list.
     */
    private Map.Entry<String, HashMap<String, Object>> onlyEvent() {
        assertEquals(1, QDasManager.events.size());
        return QDasManager.events.remove(0);
    }

    @Test
    public void eachMessageTypeReachesItsCallbackAndMessagesAreReported() {
        receive("key_on_connected", 0);
        receive("key_on_disconnected", 0);
        receive("key_on_set_alias", 0);
        receive("key_on_extra", 0);
        // Connected, disconnected, alias and extra messages reach their callbacks but produce no
        // report event.
        assertEquals(List.of("connected", "disconnected", "alias:m0", "extra:m0"), calls);
        assertTrue(QDasManager.events.isEmpty());

        // Each pair maps a message type to the callback it must reach; each of these four types is
        // also reported under its own type name, with messageId and sourceType.
        String[][] reported = {{"key_receive_through_message", "through"}, {"key_notification_arrived", "arrived"},
                {"key_notification_clicked", "clicked"}, {"key_on_token", "token"}};
        for (String[] r : reported) {
            calls.clear();
            receive(r[0], 1);
            assertEquals(List.of(r[1] + ":m1"), calls);
            Map.Entry<String, HashMap<String, Object>> event = onlyEvent();
            assertEquals(r[0], event.getKey());
            assertEquals(Map.of("messageId", "m1", "sourceType", "src"), event.getValue());
        }
        // None of the typed messages starts an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void untypedMessageIsAClickThatOpensByLaterAction() {
        // Actions 1 to 4 cover every branch of the launch check: a launcher intent for the app's
        // package, the model's activity, a view of the model's URL, and no launch at all for 4.
        for (int action = 1; action <= 4; action++) {
            calls.clear();
            receive("key_from_notification", action);
            assertEquals(List.of("clicked:m" + action), calls);
            Map.Entry<String, HashMap<String, Object>> event = onlyEvent();
            assertEquals("key_notification_clicked", event.getKey());
            // Unlike the typed messages, the click report for key_from_notification also carries
            // laterAction.
            assertEquals(Map.of("messageId", "m" + action, "sourceType", "src", "laterAction", action), event.getValue());
            Intent started = shadowOf(app).getNextStartedActivity();
            if (action == 1) {
                assertEquals(Intent.ACTION_MAIN, started.getAction());
                assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
                assertEquals(app.getPackageName(), started.getPackage());
            } else if (action == 2) {
                assertEquals("com.example.Target", started.getComponent().getClassName());
            } else if (action == 3) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("http://127.0.0.1/news", started.getDataString());
            } else {
                assertNull(started);
            }
        }
    }

    @Test
    public void queuedMessageReachesTheReceiverWhenTheServiceStarts() throws Exception {
        PushMessageModel m = new PushMessageModel();
        m.messageId = "m9";
        // The intent is queued with the receiver before the service exists; starting the service
        // command delivers it.
        QPushInnerService.enqueue(host, new Intent().putExtra("key_message_type", "key_on_token").putExtra("key_message", m));
        Robolectric.buildService(QPushInnerService.class, new Intent()).create().startCommand(0, 1);
        // Polls up to 250 times at 20 ms each, about 5 seconds, and does not assume that
        // startCommand has delivered the message by the time it returns.
        for (int i = 0; i < 250 && QDasManager.events.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("token:m9"), calls);
        assertEquals("key_on_token", onlyEvent().getKey());
    }

    @Test
    public void messageWithoutModelIsIgnoredAndAFailingCallbackIsReported() {
        // The first intent has no key_message extra and the next carries a Serializable that is
        // not a model; the receiver drops both without a callback or a report.
        host.onReceive(app, new Intent().putExtra("key_message_type", "key_on_connected"));
        receive("key_on_connected", "not a model");
        assertTrue(calls.isEmpty());
        assertTrue(QDasManager.events.isEmpty());

        failure = new IllegalStateException("host failed");
        // A throwing callback suppresses the report event, and the very same exception object is
        // logged under error_qihoo.
        receive("key_on_token", 1);
        assertTrue(QDasManager.events.isEmpty());
        assertEquals("error_qihoo", QDasManager.errors.get(0).getKey());
        assertSame(failure, QDasManager.errors.get(0).getValue());
    }
}
