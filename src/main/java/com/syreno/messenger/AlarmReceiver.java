/*
 * Starts OAKService on each broadcast it receives, such as the repeating alarm that MainActivity
 * sets before Lollipop.
 */
package com.syreno.messenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syreno.messenger.services.OAKService;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, OAKService.class));
    }

}
