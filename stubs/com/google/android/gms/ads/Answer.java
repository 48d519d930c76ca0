// Part of the stand-in for play-services-ads (not served): how the stand-in ads answer a load.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/** Nothing is sent anywhere: a load succeeds while the device has a network and fails without. */
class Answer {
    static void load(Context context, Runnable loaded, final Runnable failed) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        post(network != null && network.isConnected() ? loaded : failed);
    }

    /** Listeners always hear on the main thread, after the call that caused it has returned. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
