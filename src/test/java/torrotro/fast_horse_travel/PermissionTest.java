/*
 * Drives the permission and notification methods through the channel on a fresh MainActivity per
 * test, closed afterwards. A request that needs the user starts an activity for result. The test
 * answers it with the names and grant results as extras, after which the requester answers Dart.
 * The answer is true when all permissions are granted; otherwise it is a map of the denied names
 * and whether the user can no longer be asked.
 */
package torrotro.fast_horse_travel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import io.flutter.plugin.common.BinaryMessenger;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Closing destroys the activity, which also unregisters it from EventBus.
        controller.close();
    }

    private BinaryMessenger.Reply send(String method, Map<String, ?> arguments) {
        return activity.getFlutterEngine().getDartExecutor().send(MainActivity.CHANNEL, method, arguments);
    }

    /** Dart asks for camera and audio; the user answers with the given results, as the system hands them on. */
    private List<Object> answerRequest(int camera, int audio) {
        BinaryMessenger.Reply reply = send("requestPermissions", Map.of("permissions", List.of(CAMERA, AUDIO)));
        assertArrayEquals(new String[] {CAMERA, AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {CAMERA, AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {camera, audio});
        // The result comes back for the very intent the request started, with RESULT_OK and the
        // user's choices.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, answer);
        return reply.answers;
    }

    @Test
    public void requestPermissions() {
        shadowOf(activity).grantPermissions(CAMERA);
        // With every permission already granted, the answer is true at once and no request is
        // made, as the null below shows.
        assertEquals(List.of(true), send("requestPermissions", Map.of("permissions", List.of(CAMERA))).answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity).denyPermissions(CAMERA);
        // AUDIO still shows a rationale, so its denial is not final and neverAskAgain stays false.
        // The denied list follows the answered results, so CAMERA, answered GRANTED, is not in it.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        assertEquals(List.of(Map.of("denied", List.of(AUDIO), "neverAskAgain", false)),
                answerRequest(GRANTED, DENIED));
    }

    @Test
    public void resultBranchesDecideTheReply() {
        // Without a rationale for AUDIO, its denial counts as never-ask-again.
        assertEquals(List.of(Map.of("denied", List.of(AUDIO), "neverAskAgain", true)),
                answerRequest(GRANTED, DENIED));
        assertEquals(List.of(true), answerRequest(GRANTED, GRANTED));
        BinaryMessenger.Reply dismissed = send("requestPermissions", Map.of("permissions", List.of(CAMERA)));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(List.of(Map.of("denied", List.of(), "neverAskAgain", false)), dismissed.answers);
        BinaryMessenger.Reply reply = send("requestPermissions", Map.of("permissions", List.of(CAMERA)));
        // A result under request code 2 is not matched to the pending request, so that reply stays
        // empty.
        activity.onRequestPermissionsResult(2, new String[] {CAMERA}, new int[] {GRANTED});
        assertEquals(List.of(), reply.answers);
    }

    @Test
    public void areNotificationsEnabledFollowsTheSystem() throws Exception {
        Class<?> service = Class.forName("android.app.INotificationManager");
        Object saved = ReflectionHelpers.getStaticField(NotificationManager.class, "sService");
        try {
            for (boolean enabled : new boolean[] {false, true}) {
                // Every method of the replacing notification service returns enabled, so the
                // answer shows the channel passes on what the system reports.
                ReflectionHelpers.setStaticField(NotificationManager.class, "sService",
                        Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                                (proxy, method, args) -> enabled));
                assertEquals(List.of(enabled), send("areNotificationsEnabled", null).answers);
            }
        } finally {
            // The saved service is put back in finally, so a failed assertion does not leave the
            // proxy in place for later tests.
            ReflectionHelpers.setStaticField(NotificationManager.class, "sService", saved);
        }
    }

    @Test
    public void openNotificationSettings() {
        assertEquals(Collections.singletonList(null), send("openNotificationSettings", null).answers);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The settings screen is started for a result under request code 1, for the app's own
        // package.
        assertEquals(1, started.requestCode);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.intent.getAction());
        assertEquals(activity.getPackageName(), started.intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
