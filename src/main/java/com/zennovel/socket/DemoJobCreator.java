/*
 * Maps job tags to jobs for the job library: DemoSyncJob.TAG gives a new DemoSyncJob, and any
 * other tag gives null, so this creator does not handle it.
 */
package com.zennovel.socket;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class DemoJobCreator implements JobCreator {
    @Override
    @Nullable
    public Job create(@NonNull String tag) {

        switch (tag) {
            case DemoSyncJob.TAG:
                return new DemoSyncJob();
            default:
                return null;
        }
    }
}
