/*
 * Checks what the process start leaves in place. Application.instance is the Robolectric
 * application, and the push service was started and the receiver registered before any activity
 * existed. A resumed MainActivity marks the app as in the foreground and answers unknown methods
 * as not implemented.
 */
package torrotro.fast_horse_travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.igexin.sdk.PushManager;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import torrotro.fast_horse_travel.push.MGtPushReceiver;
import torrotro.fast_horse_travel.push.MhGtPushService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appComesUpAndChannelAnswers() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Companion.getInstance is how Java reads the Kotlin companion's lateinit instance.
            assertSame(RuntimeEnvironment.getApplication(), Application.Companion.getInstance());
            assertTrue(Application.Companion.getInstance().isInForeground());
            BinaryMessenger.Reply reply = controller.get().getFlutterEngine().getDartExecutor()
                    .send(MainActivity.CHANNEL, "noSuchMethod", null);
            assertEquals(List.of(BinaryMessenger.Reply.NOT_IMPLEMENTED), reply.answers);
        }
    }

    @Test
    public void pushServiceStartsWithTheApp() {
        // Application.onCreate alone starts MhGtPushService, since no activity is built in this
        // test.
        assertEquals(MhGtPushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(MGtPushReceiver.class, PushManager.getInstance().getIntentService());
    }
}
