/*
 * Drives every notification path in turn under Robolectric and prints each result instead of
 * asserting it. A started service, a broadcast to the receiver and a direct callMessage call each
 * post a notification, and print reads it after each step through LocalNotifyTest's helpers.
 * Because shown asserts exactly one notification, the run fails unless each post replaces the one
 * before. Finally it fires the shown notification's content intent and builds the activity that
 * the tap started.
 */
package jp.co.brivalix.lowm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric and does what the game does on a phone. Not part of the
 * normal test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    private final Application app = RuntimeEnvironment.getApplication();

    private void print(String step) {
        Notification n = LocalNotifyTest.shown(app);
        System.out.println(step + ": title=" + n.extras.getString(Notification.EXTRA_TITLE)
                + " text=" + n.extras.getString(Notification.EXTRA_TEXT) + " ticker=" + n.tickerText);
    }

    @Test
    public void run() throws Exception {
        LocalNotifyTest.startService(LocalNotifyTest.extras(
                new Intent(app, LocalNotifyService.class), "Daily bonus", "Your reward is ready", "Bonus!"));
        print("LocalNotifyService");
        LocalNotifyTest.broadcast(app, LocalNotifyTest.extras(
                new Intent(), "Stamina", "Your stamina is full", "Stamina full"));
        print("NotifyReceive");
        LocalNotifyService.callMessage(app, new Intent().putExtra("message", "Event+starts+now%21"));
        print("callMessage");

        // The tap's target is taken from the recorded start intent and loaded with Class.forName,
        // so whichever activity it names is built and set up, not a fixed class.
        LocalNotifyTest.shown(app).contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> opened =
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("tap opened: "
                + Robolectric.buildActivity(opened, started).setup().get().getClass().getName());
    }
}
