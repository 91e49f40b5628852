/*
 * Tests under Robolectric that the service, the broadcast receiver, and the static callMessage and
 * notifyDevice calls each post a notification with the given title, body and ticker, and which
 * icons each path sets. GameStart shares the static helpers. A caller fills an intent with extras,
 * delivers it through startService or broadcast, then reads the single posted notification with
 * shown.
 */
package jp.co.brivalix.lowm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import net.talveren.unitywebview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalNotifyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Per assertPosted, Ntitle, Nbody and Nnotify become the title, text and ticker;
     * missingExtraIsPostedAsNull shows an absent key comes out as null.
     */
    static Intent extras(Intent intent, String title, String body, String notify) {
        return intent.putExtra("Ntitle", title).putExtra("Nbody", body).putExtra("Nnotify", notify);
    }

    /** Starts the service as the system does and waits for its worker thread. */
    static void startService(Intent intent) {
        LocalNotifyService service = Robolectric.buildService(LocalNotifyService.class, intent)
                .create().startCommand(0, 1).get();
        // The looper is read by reflection from mServiceLooper; idling it runs what the service
        // queued there before the caller reads the notification.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    /** Delivers a broadcast to the receiver that the manifest registers. */
    static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setClass(context, NotifyReceive.class));
        // Broadcasts are dispatched on the main looper, so idling it runs the receiver before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one notification shown, which has ID 0. */
    static Notification shown(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails on none or several, which is how the replacement test proves every path reuses one
        // ID.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getNotification(0);
    }

    private void assertPosted(String title, String body, String notify) {
        Notification n = shown(app);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, n.extras.getString(Notification.EXTRA_TEXT));
        // tickerText is a CharSequence that may be null, so it is converted only when present.
        assertEquals(notify, n.tickerText == null ? null : n.tickerText.toString());
    }

    @Test
    public void serviceIntentPostsWithNotifyIcons() {
        startService(extras(new Intent(app, LocalNotifyService.class), "T", "B", "N"));
        assertPosted("T", "B", "N");
        Notification n = shown(app);
        assertEquals(app.getResources().getIdentifier("notify_icon", "drawable",
                app.getPackageName()), n.icon);
        // notify_icon_large is the only red drawable.
        assertEquals(0xffc82132, ((BitmapDrawable) n.getLargeIcon().loadDrawable(app))
                .getBitmap().getPixel(0, 0));
    }

    @Test
    public void callMessageDecodesMessageUnderFixedTitle() {
        LocalNotifyService.callMessage(app, new Intent().putExtra("message", "%E5%8B%9D%E5%88%A9+win"));
        String title = shown(app).extras.getString(Notification.EXTRA_TITLE);
        // The fixed title is taken from the first post rather than hard-coded; the second call
        // must keep it, and the asserts below check it differs from both messages.
        assertPosted(title, "勝利 win", "勝利 win");
        LocalNotifyService.callMessage(app, new Intent().putExtra("message", "lose"));
        assertPosted(title, "lose", "lose");
        assertNotNull(title);
        assertNotEquals("勝利 win", title);
        assertNotEquals("lose", title);
    }

    @Test
    public void broadcastPostsWithLauncherIconAndNoLargeIcon() {
        broadcast(app, extras(new Intent(), "T", "B", "N"));
        assertPosted("T", "B", "N");
        // Unlike the service path, the receiver uses the library's ic_launcher and sets no large
        // icon.
        assertEquals(R.drawable.ic_launcher, shown(app).icon);
        assertNull(shown(app).getLargeIcon());
    }

    @Test
    public void tapOpensLoWNativeActivity() throws Exception {
        LocalNotifyService.notifyDevice(app, "T", "B", "N");
        // Robolectric records the activity start from the PendingIntent instead of launching it.
        shown(app).contentIntent.send();
        assertEquals(LoWNativeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterPostReplacesShownOneAcrossBothClasses() {
        startService(extras(new Intent(app, LocalNotifyService.class), "first", "B", "N"));
        // Each post must replace the previous one, so shown sees only the latest title.
        broadcast(app, extras(new Intent(), "second", "B", "N"));
        assertPosted("second", "B", "N");
        LocalNotifyService.notifyDevice(app, "third", "B", "N");
        assertPosted("third", "B", "N");
    }

    @Test
    public void missingExtraIsPostedAsNull() {
        // Only Ntitle is set, yet posting still succeeds.
        startService(new Intent(app, LocalNotifyService.class).putExtra("Ntitle", "T"));
        assertPosted("T", null, null);
    }
}
