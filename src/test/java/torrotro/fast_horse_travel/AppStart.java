/*
 * Builds MainActivity with Robolectric, which creates the app's Application first, and prints the
 * answer the channel gives to areNotificationsEnabled; it asserts nothing, so it passes whatever
 * that answer is.
 */
package torrotro.fast_horse_travel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (Application, then MainActivity) and plays the Dart side once.
 * Not a test: run it with mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("areNotificationsEnabled -> " + activity.getFlutterEngine().getDartExecutor()
                .send(MainActivity.CHANNEL, "areNotificationsEnabled", null).answers);
    }
}
