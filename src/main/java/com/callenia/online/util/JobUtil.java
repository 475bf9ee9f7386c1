/*
 * Registers NotifyJobService with the platform job scheduler under job id 0 to run every fifteen
 * minutes; scheduling again with the same id replaces the earlier job. On Android M and later the
 * scheduler comes from CompatUtils.getJobScheduler instead of getSystemService.
 */
package com.callenia.online.util;

import app.ui.CompatUtils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

public class JobUtil {

    public static void scheduleJob(Context context) {
        ComponentName serviceComponent = new ComponentName(context, NotifyJobService.class);
        final JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
        builder.setPeriodic(15 * 60 * 1000L);
        JobScheduler jobScheduler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (JobScheduler) CompatUtils.getJobScheduler(context) : (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }
}
