/*
 * Feeds messages to the push receiver the app registered, built as a service, and checks where
 * each one goes. With MainActivity resumed, a pass-through payload is forwarded to Dart. With no
 * activity, it becomes a system notification whose tap opens MainActivity carrying the payload.
 * Command results and reports are written to the log under the MGtPushReceiver tag. Each delivered
 * pass-through message also sends feedback to the push manager, which records it as
 * taskId/messageId/actionId.
 */
package torrotro.fast_horse_travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import io.flutter.plugin.common.MethodCall;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A JSON object with title and desc, the fields a notification is built from.
     */
    private static final String PAYLOAD = "{\"title\":\"行程提醒\",\"desc\":\"司机已到达\"}";
    private GTIntentService receiver;

    /** The push SDK delivers to the class that the app registered, set up as a service. */
    @Before
    public void createReceiver() {
        // The manager is a single shared instance, so its feedback is emptied to let each test
        // count only its own.
        PushManager.getInstance().feedback.clear();
        // getIntentService gives the class Application registered, so the receiver under test is
        // the one the app itself uses.
        receiver = Robolectric.buildService(PushManager.getInstance().getIntentService()).create().get();
    }

    private void deliver(String payload) {
        receiver.onReceiveMessageData(receiver, new GTTransmitMessage("app", "task", "msg", "pkg", "cid",
                payload.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toDart(ActivityController<MainActivity> controller, String method) {
        // Returns the arguments of the first call to Dart with the given method name, or null if
        // none was made.
        for (MethodCall call : controller.get().getFlutterEngine().getDartExecutor().toDart) {
            if (call.method.equals(method)) {
                return (String) call.arguments;
            }
        }
        return null;
    }

    private static String log() {
        // Gathers all messages logged under the receiver's tag, one per line, so assertions can
        // search across them.
        return ShadowLog.getLogsForTag("MGtPushReceiver").stream().map(item -> item.msg)
                .collect(Collectors.joining("\n"));
    }

    @Test
    public void messageWithAppInFrontReachesDart() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            deliver(PAYLOAD);
            assertEquals(PAYLOAD, toDart(controller, "onPushMessage"));
            // There is one feedback per delivery, with 90001 as the action id the receiver
            // reports.
            assertEquals(List.of("task/msg/90001"), PushManager.getInstance().feedback);
        }
    }

    @Test
    public void messageWithAppBehindIsNotifiedAndItsTapReachesDart() {
        NotificationManager manager = (NotificationManager) receiver.getSystemService(Context.NOTIFICATION_SERVICE);
        // A payload that is not JSON shows no notification, yet it still sends feedback, as the
        // two entries below show.
        deliver("not json");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        deliver(PAYLOAD);
        assertEquals(List.of("task/msg/90001", "task/msg/90001"), PushManager.getInstance().feedback);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("行程提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("司机已到达", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent opens MainActivity with the payload, which the
        // activity passes to Dart as onPushData.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup()) {
            assertEquals(PAYLOAD, toDart(controller, "onPushData"));
        }
    }

    @Test
    public void clientIdReachesDart() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            receiver.onReceiveClientId(receiver, "cid-1");
            assertEquals("cid-1", toDart(controller, "onPushClientId"));
        }
    }

    @Test
    public void commandResultsAndReportsAreLogged() {
        receiver.onReceiveCommandResult(receiver, new SetTagCmdMessage("1", "20001"));
        receiver.onReceiveCommandResult(receiver, new BindAliasCmdMessage("2", "30007"));
        receiver.onReceiveCommandResult(receiver, new UnBindAliasCmdMessage("3", "0"));
        receiver.onReceiveCommandResult(receiver, new FeedbackCmdMessage("app", "task", "90001", "ok", 7L, "cid"));
        GTNotificationMessage message = new GTNotificationMessage("app", "task", "msg", "pkg", "cid", "标题", "内容");
        receiver.onNotificationMessageArrived(receiver, message);
        receiver.onNotificationMessageClicked(receiver, message);
        receiver.onReceiveOnlineState(receiver, true);
        receiver.onReceiveServicePid(receiver, 42);
        String log = log();
        // Each listed result code maps to its own string resource, and the log line carries that
        // text.
        assertTrue(log, log.contains("text = " + receiver.getString(R.string.add_tag_error_count)));
        assertTrue(log, log.contains("text = " + receiver.getString(R.string.bind_alias_error_alias_invalid)));
        assertTrue(log, log.contains("text = " + receiver.getString(R.string.unbind_alias_success)));
        // A feedback result logs its action id and its result on consecutive lines.
        assertTrue(log, log.contains("actionid = 90001\nresult = ok"));
        assertTrue(log, log.contains("onNotificationMessageArrived -> appid = app"));
        assertTrue(log, log.contains("onNotificationMessageClicked -> appid = app"));
        assertTrue(log, log.contains("onReceiveOnlineState -> online"));
        assertTrue(log, log.contains("onReceiveServicePid -> 42"));
    }

    @Test
    public void unlistedCodesLogTheUnknownExceptionText() {
        // Codes outside each command's list fall to that command's unknown-exception text; 30004
        // is unlisted for both alias commands.
        receiver.onReceiveCommandResult(receiver, new SetTagCmdMessage("1", "99"));
        receiver.onReceiveCommandResult(receiver, new BindAliasCmdMessage("2", "30004"));
        receiver.onReceiveCommandResult(receiver, new UnBindAliasCmdMessage("3", "30004"));
        String log = log();
        assertTrue(log, log.contains("code = 99, text = " + receiver.getString(R.string.add_tag_unknown_exception)));
        assertTrue(log, log.contains("code = 30004, text = " + receiver.getString(R.string.bind_alias_unknown_exception)));
        assertTrue(log, log.contains("code = 30004, text = " + receiver.getString(R.string.unbind_alias_unknown_exception)));
    }
}
