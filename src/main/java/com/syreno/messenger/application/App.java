/*
 * Sets up the process-wide libraries once, when the app process starts, in a fixed order inside
 * onCreate: crash reporting, Firebase, networking, the Sugar ORM database, Flurry analytics,
 * OneSignal push, the Prefs store and one more SDK manager. sendCrashReport turns a throwable into
 * an email share intent and is attached as the default uncaught-exception handler inside the
 * guarded block. attachBaseContext installs MultiDex before any of this runs, and onTerminate
 * closes the Sugar database context.
 */
package com.syreno.messenger.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.obdenor.sdk.ObdeNorManager;
import com.onesignal.OneSignal;
import com.orm.SugarContext;
import com.pixplicity.easyprefs.library.Prefs;

import io.a.a.a.c_2;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // crash reports by mail only in debug builds
        if ("release".equals("debug")) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    sendCrashReport(thread, e);
                }
            });
        }

        c_2.a(this, new Crashlytics());

        FirebaseApp.initializeApp(this);

        AndroidNetworking.initialize(getApplicationContext());
        // Sugar must be initialised before any SugarRecord table in database_tables is read or
        // saved.
        SugarContext.init(getApplicationContext());

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10)
                .build(this, "YOUR_FLURRY_API_KEY");


        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .a(true)
                .init();

        // Prefs has to be built here, before any static Prefs read or write elsewhere in the app.
        new Prefs.Builder().setContext(this).setMode(Context.MODE_PRIVATE).setPrefsName(getPackageName()).setUseDefaultSharedPreference(true).build();

        // No advertising id provider here: with null, realtime insights wait for an init that has one.
        ObdeNorManager.getInstance().init(this, "YOUR_OBDENOR_API_KEY", null, false);


    }


    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate, so that classes in
        // secondary dex files can load.
        MultiDex.install(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, not on real devices, so this close
        // is not a dependable shutdown hook.
        SugarContext.terminate();

    }

    public void sendCrashReport(Thread thread, Throwable e) {
        String stack = Log.getStackTraceString(e);
        e.getMessage();




        // Builds an email share intent whose body is the full stack trace text produced above.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"crash-reports@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                "MyApp Crash log file");
        sendIntent.putExtra(Intent.EXTRA_TEXT, stack);

        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // required when
        // starting from
        // Application
        startActivity(sendIntent);

    }


}
