/*
 * Main screen of the app. onCreate rewrites two single-row tables from remote config and shows a
 * banner. It then builds the two-tab UI if external-storage read access is already granted, or
 * shows a dialog and then asks for it. A grant under request code 10 builds the UI and creates the
 * StorySaver folders on a background thread. Back opens a quit dialog that also offers the stored
 * promo link. onDestroy records the close time and schedules the notification check after the
 * configured number of days, using JobScheduler from Lollipop on and a repeating alarm to
 * AlarmReceiver before that.
 */
package com.syreno.messenger;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.AdmobBannerHelper;
import com.milavia.InterstitialChain;
import com.milavia.InterstitialChainBuilder;
import com.milavia.SingletonAdController;
import com.milavia.ads.AdMobInterstitial;
import com.milavia.config.AdConfig;
import com.garveren.Garveren;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pixplicity.easyprefs.library.Prefs;
import com.syreno.messenger.database_tables.LastTimeAppClosed;
import com.syreno.messenger.database_tables.MessageModel;
import com.syreno.messenger.database_tables.NotificationModel;
import com.syreno.messenger.fragments.main.Instagram;
import com.syreno.messenger.fragments.main.Whatsapp;
import com.syreno.messenger.services.CheckNotificationSchedule;
import com.syreno.messenger.utils.LinkOpener;

import io.presage.Presage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The permissions requested through requestMissingPermissions; only read access to external
     * storage is listed.
     */
    public static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public ViewPager viewPager;

    /**
     * Set to true again in onResume and cleared in onDestroy.
     */
    public boolean isActive = true;
    TextView statusText;
    /**
     * Set only after a grant in onRequestPermissionsResult; static, so it can be read without the
     * activity.
     */
    public static boolean permissionGranted = false;
    /**
     * Null until setupMainUi builds it, which is why tab selection checks it first.
     */
    InterstitialChain interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

            Garveren.init(this, "YOUR_GARVEREN_APP_ID");
        AdConfig.init(Splash.buildDefaultConfig(), false);
        // One row of each from the config, for the quit dialog, Details, onDestroy and the notification.
        FirebaseRemoteConfig config = AdConfig.getInstance().remoteConfig;
        // Deleting before saving keeps at most one row in each table, and readers take row 0.
        MessageModel.deleteAll(MessageModel.class);
        new MessageModel(config.getString("userad_message"), config.getString("userad_title"), config.getString("userad_yes"),
                config.getString("userad_no"), config.getString("userad_url"), config.getString("userad_enabled")).save();
        NotificationModel.deleteAll(NotificationModel.class);
        new NotificationModel(config.getString("notific_message"), config.getString("notific_ticker"),
                config.getString("notific_title"), config.getString("notific_days"), config.getString("notific_enable")).save();

        statusText = findViewById(R.id.tc);
        try {
            AdmobBannerHelper.showBannerForConfig(this, findViewById(R.id.banner), "config_banner", "admob_banner");
        } catch (NullPointerException e) {
        }
        // With access already granted the UI is built now. Otherwise dismissing the dialog
        // triggers the request, and the UI is built from the permission result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            setupMainUi();
        } else {
            showPermissionDialog();
        }


    }

    /**
     * Called from onCreate or after the grant. The user-ad dialog comes first, and any exception
     * from it is ignored. The interstitial is built last, so until then tab selection shows no ad.
     */
    private void setupMainUi() {
        Presage.getInstance().setContext(getBaseContext());
        Presage.getInstance().start();

        try {
            showUserAdDialog(this);
        } catch (Exception e) {

        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorTextSecond), getResources().getColor(R.color.colorWhite));

        tabLayout.addTab(tabLayout.newTab().setText("Whatsapp"));

        tabLayout.addTab(tabLayout.newTab().setText("Instagram"));


      viewPager = findViewById(R.id.container);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mainPagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Runs on every tab selection, including ones from swiping, because the page listener
        // selects the tab. Each time it moves the pager and shows the interstitial when one
        // exists.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (interstitialAd != null) {
                    interstitialAd.show();

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        statusText.setVisibility(View.GONE);
        // Preload and repeat are on, so the ad can show again on later tab switches. Its placement
        // keys are config names.
        interstitialAd = new InterstitialChainBuilder(this)
                .setPreloadEnabled(true)
                .setRepeatEnabled(true)
                .add(AdMobInterstitial.forPlacement("config_admob_inter", "admob_inters"))
                .setController(SingletonAdController.create())
                .build();

    }

    /**
     * Every dismissal, whether from the OK button or from back, reaches the dismiss listener,
     * which requests the missing permissions.
     */
    private void showPermissionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permisssion);
        Button ok = dialog.findViewById(R.id.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requestMissingPermissions(storagePermissions);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // "friends" opens the tutorial and "feeds" opens the policy dialog; any other item goes to
        // the superclass.
        int id = item.getItemId();

        switch (id) {

            case R.id.friends:
                Intent intent = new Intent(this, Tutorial.class);
                startActivity(intent);
                return true;

            case R.id.feeds:
                showPolicyDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it needs only a Context. Button texts, title, message and URL come from remote
     * config. A NullPointerException while reading them switches to built-in texts and a store
     * link. Yes opens the link and then dismisses, while no and the cancel icon only dismiss.
     */
    public static void showUserAdDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.userad);
        Button ok = dialog.findViewById(R.id.ok);
        Button no = dialog.findViewById(R.id.no);
        ImageView cancel = dialog.findViewById(R.id.cancel_action);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        String url;
        TextView text = dialog.findViewById(R.id.text);
        TextView message = dialog.findViewById(R.id.message);
        try {
            ok.setText(AdConfig.getInstance().remoteConfig.getString("userad_yes"));
            no.setText(AdConfig.getInstance().remoteConfig.getString("userad_no"));
            text.setText(AdConfig.getInstance().remoteConfig.getString("userad_title"));
            message.setText(AdConfig.getInstance().remoteConfig.getString("userad_message"));
            url = AdConfig.getInstance().remoteConfig.getString("userad_url");
        } catch (NullPointerException e) {
            ok.setText("Yes");
            no.setText("No");
            text.setText("Download FREE music easy!!!");
            message.setText("BEST music downloader so far - totally FREE");
            url = "https://play.google.com/store/apps/details?id=com.example.licensedmp3downloader";
        }
        // Copied into a final local so the anonymous listener can capture it.
        final String finalUrl = url;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LinkOpener.open(context, finalUrl);
                } catch (NullPointerException e) {

                }
                dialog.dismiss();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Position 0 gives the first fragment and 1 the second; the count is fixed at 2.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            if (position == 0) {
                fragment = new Whatsapp();
            }

            if (position == 1) {
                fragment = new Instagram();
            }


            return fragment;
        }
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";

            }
            return null;
        }
    }

    /**
     * Saves the current time as the only LastTimeAppClosed row. It then schedules the notification
     * check using the days value from the stored NotificationModel row. When there is no row
     * (IndexOutOfBoundsException) or days is not a number (NumberFormatException), nothing is
     * scheduled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        LastTimeAppClosed.deleteAll(LastTimeAppClosed.class);
        LastTimeAppClosed closed = new LastTimeAppClosed(System.currentTimeMillis());
        closed.save();

        try {
            NotificationModel notificationModel = NotificationModel.listAll(NotificationModel.class).get(0);
            ComponentName serviceComponent = new ComponentName(this, CheckNotificationSchedule.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Job ID 0 each time, so a new schedule call replaces the pending job with the
                // same ID.
                JobInfo.Builder jobInfo = new JobInfo.Builder(0, serviceComponent);
                // Latency and deadline are both days in ms. For example, "2" gives 2 ×
                // INTERVAL_DAY = 172 800 000. Because the deadline equals the latency, the job
                // runs then even without an unmetered network.
                jobInfo.setMinimumLatency(Integer.parseInt(notificationModel.days) * AlarmManager.INTERVAL_DAY);
                jobInfo.setOverrideDeadline(Integer.parseInt(notificationModel.days) * AlarmManager.INTERVAL_DAY);
                jobInfo.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                jobInfo.setRequiresCharging(false);
                JobScheduler jobScheduler = (JobScheduler) this.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                try {
                    // A NoClassDefFoundError thrown by schedule is swallowed.
                    jobScheduler.schedule(jobInfo.build());
                } catch (NoClassDefFoundError e) {
                }
            } else {
                Intent alarmIntent = new Intent(this, AlarmReceiver.class);
                // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm
                // is set only once, and later closes leave the first interval in place.
                boolean alarmUp = (PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
                if (!alarmUp) {
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // Fires right away, because the start time is the current elapsedRealtime. It
                    // then repeats every days × INTERVAL_DAY milliseconds and wakes the device.
                    alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), Integer.parseInt(notificationModel.days) * AlarmManager.INTERVAL_DAY, pendingIntent);
                }
            }

        } catch (IndexOutOfBoundsException | NumberFormatException e) {
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    /**
     * Replaces the default back action with a quit dialog. Its OK button dismisses the dialog and
     * finishes the activity, and its no button only dismisses it.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.quit);
        Button ok = dialog.findViewById(R.id.ok);
        Button no = dialog.findViewById(R.id.no);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shows the stored MessageModel message when a row exists; otherwise the button keeps its
        // layout text.
        final Button msg = dialog.findViewById(R.id.msg);
        try {
            MessageModel modelMsg = MessageModel.listAll(MessageModel.class).get(0);
            msg.setText(modelMsg.message);
        } catch (IndexOutOfBoundsException e) {

        }

        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Opens the config URL; the package name is opened only if an
                    // IndexOutOfBoundsException is thrown.
                    LinkOpener.open(MainActivity.this, AdConfig.getInstance().remoteConfig.getString("userad_url"));
                } catch (IndexOutOfBoundsException e) {
                    LinkOpener.open(MainActivity.this, getPackageName());
                }


            }
        });
        dialog.show();
    }


    /**
     * Both buttons dismiss the dialog and set "tutorial show" to true, so the choice made is not
     * stored.
     */
    private void showPolicyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.policy);
        Button accept = dialog.findViewById(R.id.accept);
        Button naccept = dialog.findViewById(R.id.naccept);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Prefs.putBoolean("tutorial show", true);
            }
        });

        naccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Prefs.putBoolean("tutorial show", true);
            }
        });

        dialog.show();
    }

    /**
     * Only request code 10 is handled. A grant builds the UI and marks the permission granted. A
     * denial asks again only while the system would still show the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setupMainUi();
                    MainActivity.permissionGranted = true;
                    // File creation runs off the UI thread. Pictures/StorySaver and its three
                    // subfolders are created only when missing, so existing folders are left as
                    // they are.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File stories = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), "StorySaver");
                            if (!stories.exists()) {
                                stories.mkdirs();
                            }
                            if (!(new File(stories, "Whatsapp")).exists()) {
                                new File(stories, "Whatsapp").mkdir();
                            }
                            if (!(new File(stories, "Instagram")).exists()) {
                                new File(stories, "Instagram").mkdir();
                            }
                            if (!(new File(stories, "Facebook")).exists()) {
                                new File(stories, "Facebook").mkdir();
                            }
                        }
                    }).start();
                } else {



                        // A denial asks again straight away, unless the system no longer shows the
                        // request ("don't ask again", or denied by policy).
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[0])) {
                            requestMissingPermissions(storagePermissions);
                        }


                }
                return;
            }
        }
    }
    /**
     * Collects the permissions not yet granted and asks for them with request code 10, but only
     * from API 23. Returns false when any are missing, even when no request was made, and true
     * when all are granted.
     */
    public boolean requestMissingPermissions(String[] permissions) {
       List<String> missingPerms = new ArrayList<>();
       for (String permission : permissions) {
           int permCheck = ContextCompat.checkSelfPermission(this, permission);
           if (permCheck != PackageManager.PERMISSION_GRANTED) {
               missingPerms.add(permission);
           }
       }
       if (!missingPerms.isEmpty()) {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               this.requestPermissions(missingPerms.toArray(new String[missingPerms.size()]), 10);
           }
           return false;
       }
       return true;
   }
}
