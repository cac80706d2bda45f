/*
 * Starts the messaging service again and again: each run starts it and then schedules the next
 * run, so the chain goes on while each run reaches scheduleJob.
 */
package com.zennovel.socket;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.zennovel.FCM.MyFirebaseMessagingService;

public class DemoSyncJob extends Job {
    public static final String TAG = ">>>> job_demo_tag";
    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        // start the messaging service, then schedule the next run
        Log.e("android","8");
        try {
            Intent service = new Intent(getContext(), MyFirebaseMessagingService.class);
            getContext().startService(service);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs even if starting the service threw, because that exception is caught above.
        scheduleJob();


        return Result.SUCCESS;
    }
    public static void scheduleJob() {
        // A window of 4000 ms to 4000 ms asks for the next run about four seconds later;
        // setUpdateCurrent replaces any pending request with this tag, so only one run stays
        // scheduled.
        new JobRequest.Builder(DemoSyncJob.TAG)

                .setExecutionWindow(4_000L, 4_000L)
                .setUpdateCurrent(true)

                .build()
                .schedule();
    }
}
