/*
 * Receives a broadcast and posts a notification built from its Ntitle, Nbody and Nnotify extras,
 * which opens LoWNativeActivity on tap. Unlike LocalNotifyService, it takes the small icon from
 * the application's manifest icon and sets no large icon. It also posts with id 0, so the two
 * classes replace each other's notifications.
 */
package jp.co.brivalix.lowm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotifyReceive extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("AndroidNative", "onReceive()");

        // Notificationマネージャー取得
        NotificationManager manager = (NotificationManager)
            context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, LoWNativeActivity.class);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but overwrites its extras
        // with those of this intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String Ntitle = intent.getStringExtra("Ntitle");
        String Nbody = intent.getStringExtra("Nbody");
        String Nnotify = intent.getStringExtra("Nnotify");
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            // The package is looked up only to read the application icon. If the package cannot be
            // found, the method returns and nothing is posted.
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        int appIcon = applicationInfo.icon;

        Notification notification = new NotificationCompat.Builder(context)
            .setSmallIcon(appIcon)
            .setTicker(Nnotify)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(Ntitle)
            .setContentText(Nbody)
            .setContentIntent(contentIntent)
            .build();

        // マネージャーにNotificationを登録
        manager.notify(0, notification);
    }
}
