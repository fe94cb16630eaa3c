/*
 * Base for tests that run the app under Robolectric. prepareDevice calls Device.prepare before
 * each test. Tests then store a session with loggedIn, build screens and wait with waitFor,
 * settle, pause and waitForStart. All of these drive the main looper from the test thread.
 */
package com.fentetra.fulwari;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentetra.fulwari.common.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Device;

/**
 * Runs the app under Robolectric against the server stand-in, on a device set up as the start
 * command sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public abstract class AppTestCase {

    @Before
    public void prepareDevice() throws Exception {
        Device.prepare();
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds, for at most 15 seconds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Looper time runs before each check, so a condition met by queued work is seen at once;
        // the real 20 ms sleep lets network threads deliver before the next round, and the run
        // fails with the given text when time is up.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Runs the main looper, a frame at a time, for half a second.
     */
    protected static void settle() throws InterruptedException {
        Device.settle(500);
    }

    /**
     * Lets time pass on the device, as between two taps of a user.
     */
    protected static void pause() {
        // Only looper time moves here, two seconds at once, with no real sleep; delayed posts due
        // within it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The session the app stores when the farmer of the stand-in's data logs in.
     */
    protected static void loggedIn(String languageId) {
        // Writes the session straight into AppPreferences, so screens start as after a login
        // without any request; the ids match the farmer that PortalServer serves.
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setLanguageId(languageId);
        preferences.setThemeStyle("1");
        preferences.setStateId("22");
        preferences.setDistrictId("2201");
        preferences.setBlockId("220101");
        preferences.createLogin("101", "Ramesh Sahu", "9876543210");
    }

    /**
     * Pops started intents off the activity's queue until one targets the given class and returns
     * it; intents for other activities popped on the way are lost to later calls, and the
     * one-element array carries the result out of the lambda.
     */
    protected static Intent waitForStart(Activity activity, Class<? extends Activity> target) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(target.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
