/*
 * Runs a single synchronous check that it shares with OAKService through the static showIfEnabled.
 * That check loads every stored NotificationModel row but reads only the first.
 */
package com.syreno.messenger.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.syreno.messenger.NotificationHelper;
import com.syreno.messenger.database_tables.NotificationModel;

import java.util.List;

/**
 * The job MainActivity schedules on close (job 0). It shows the stored notification when that is
 * enabled, and its work is done when onStartJob returns.
 */
public class CheckNotificationSchedule extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        showIfEnabled(this);
        // false tells the scheduler the work is already finished, so no jobFinished call is
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a stopped job is not rescheduled.
        return false;
    }

    /**
     * enabled is stored as text; only "true" shows the notification. With no stored row nothing
     * is shown.
     */
    public static void showIfEnabled(Context context) {
        List<NotificationModel> models = NotificationModel.listAll(NotificationModel.class);
        if (!models.isEmpty() && "true".equals(models.get(0).enabled)) {
            NotificationHelper.showNotification(context);
        }
    }
}
