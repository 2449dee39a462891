/*
 * Keeps the push service alive through JobScheduler. Starting this service schedules a periodic
 * job under a fixed ID, and each run of that job calls startService on DemoPushService.
 */
package com.lk.zh.main.langkunzw.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.lk.zh.main.langkunzw.push.DemoPushService;

/**
 * 保活服务(安卓5.0以上): once started it schedules itself as a periodic job, and every run makes
 * sure the push service is running.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobHandlerService extends JobService {

    private static final int JOB_ID = 1;
    /**
     * 15 * 60 * 1000 ms is 900000 ms, so runs are fifteen minutes apart.
     */
    private static final long PERIOD = 15 * 60 * 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Scheduling again with the same JOB_ID replaces the earlier job, so repeated starts still
        // leave only one periodic job.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(this, JobHandlerService.class));
        builder.setPeriodic(PERIOD);
        jobScheduler.schedule(builder.build());
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, DemoPushService.class));
        // Returning false tells the scheduler the work is finished, since startService returns at
        // once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the scheduler not to retry a run that was stopped early.
        return false;
    }
}
