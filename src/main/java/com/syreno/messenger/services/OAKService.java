/*
 * A started service that runs CheckNotificationSchedule.showIfEnabled once per start command and
 * then stops itself.
 */
package com.syreno.messenger.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AlarmReceiver below Lollipop: the same check as CheckNotificationSchedule, then the
 * service stops itself.
 */
public class OAKService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CheckNotificationSchedule.showIfEnabled(this);
        stopSelf();
        // If the process dies, the service is not restarted until a new start arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
