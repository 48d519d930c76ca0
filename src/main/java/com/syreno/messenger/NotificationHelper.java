/*
 * Builds one status-bar notification from the first stored NotificationModel row and posts it
 * under id 0, so each call replaces the one shown before. Tapping it opens MainActivity.
 */
package com.syreno.messenger;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syreno.messenger.database_tables.NotificationModel;

public class NotificationHelper {

    public static void showNotification(Context context) {
        // Takes element 0 of listAll, so at least one NotificationModel row must exist; on an
        // empty list get(0) throws.
        NotificationModel model = NotificationModel.listAll(NotificationModel.class).get(0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(model.title)
                .setTicker(model.ticker)
                .setContentText(model.content);
        Intent resultIntent = new Intent(context, MainActivity.class);

        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses a single PendingIntent
        // and updates it instead of creating a new one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(0, mBuilder.build());
    }
}
