/*
 * Posts one status-bar notification that opens LoWNativeActivity when tapped. The text reaches
 * notifyDevice in one of two ways. onHandleIntent reads the Ntitle, Nbody and Nnotify extras of an
 * intent sent to this service. callMessage URL-decodes a message extra and supplies a fixed title.
 * Each notification is posted with id 0, so it replaces any earlier notification with that id
 * still shown by the app.
 */
package jp.co.brivalix.lowm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 
 * 通知処理のクラス.
 */
public class LocalNotifyService extends IntentService {

    /** ServiceスレッドのLogTag. */
    static final String TAG = "LoWService";

    /**
     * コンストラクタ
     */
    public LocalNotifyService() {
        // The name handed to the superclass labels the worker thread on which onHandleIntent runs,
        // one intent at a time.
        super(TAG);

    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Log.d(TAG, "onHandleIntent");

        // An absent extra yields null, which is passed on unchanged to the builder.
        String Ntitle = intent.getStringExtra("Ntitle");
        String Nbody = intent.getStringExtra("Nbody");
        String Nnotify = intent.getStringExtra("Nnotify");

        notifyDevice(this, Ntitle, Nbody ,Nnotify);

    }

    /**
     * Notifyを生成.
     * @param context
     *            アプリケーションコンテキスト
     * @param Ntitle
     *            タイトル
     * @param Nbody
     *            本文
     * @param Nnotify
     *            タイトル横に出るティッカー文字列
     */
    public static void notifyDevice(final Context context,
            final String Ntitle, final String Nbody,final String Nnotify) {

        Log.d(TAG, "notifyDevice!!! " + Nbody);

        // リソース取得
        Resources res = context.getResources();
        // Notificationマネージャー取得
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, LoWNativeActivity.class);
        // Request code 0 with flags 0 means a matching PendingIntent already held by the system is
        // reused as it is.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent, 0);

        // Both icons are looked up by name among the drawables of the calling package at run time,
        // not through generated resource fields.
        Bitmap bm = BitmapFactory.decodeResource(res,
                res.getIdentifier("notify_icon_large",
                                  "drawable",
                                  context.getPackageName()));

        // 通知を作成
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(res.getIdentifier("notify_icon",
                                                "drawable",
                                                context.getPackageName()))
                // ステータスバーに表示されるテキスト
                .setTicker(Nnotify)
                // 時間
                .setWhen(System.currentTimeMillis())
                // 展開メッセージタイトル
                .setContentTitle(Ntitle)
                // 展開メッセージ
                .setContentText(Nbody)
                // 展開メッセージタップ時に実行するPendingIntent
                .setContentIntent(contentIntent)
                // Notificationに設定する大アイコン
                .setLargeIcon(bm)
                .build();

        // マネージャーにNotificationを登録
        manager.notify(0, notification);
    }

    /**
     * コンストラクトメッセージ反映.
     */
    public static void callMessage(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        try {
            // The same decoded message serves as both body and ticker. URLDecoder turns + into a
            // space and each %XX into a byte read as UTF-8, so Hi%21+there becomes Hi! there.
            notifyDevice(context, "Legend of War",URLDecoder.decode(bundle.getString("message"),"UTF-8") ,URLDecoder.decode(bundle.getString("message"),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
