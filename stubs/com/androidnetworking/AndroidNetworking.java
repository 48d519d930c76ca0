// Stands in for Fast Android Networking (com.amitshekhar.android:android-networking), which is not
// served: the members the app calls, doing a real download over HTTP.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    static Context context;

    /** Keeps the application context, whose main looper receives every callback. */
    public static void initialize(Context context) {
        // Only keeps the context; the library's initialize also sets up its HTTP client and
        // request queue.
        AndroidNetworking.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** A download of url into dirPath/fileName. */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
