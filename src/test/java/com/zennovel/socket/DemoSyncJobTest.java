/*
 * Runs the keepalive job registered under DemoSyncJob.TAG once on android-job's platform job
 * service. It checks that the run starts MyFirebaseMessagingService and leaves exactly one request
 * for the tag, with a new job id. dueJob builds the JobParameters the platform would deliver by
 * reflection, so the service can be driven the way the scheduler would drive it. The test
 * schedules nothing itself, so the first request must already exist once the application is up.
 */
package com.zennovel.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;
import com.zennovel.AppRun;
import com.zennovel.FCM.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DemoSyncJobTest {

    /** The parameters the platform's job scheduler hands a job service for a due job. */
    private static JobParameters dueJob(int aJobId) throws Exception {
        // Picks the declared constructor with the most parameters, skipping any that take zero or
        // one.
        Constructor<?> aLongest = null;
        for (Constructor<?> aConstructor : JobParameters.class.getDeclaredConstructors()) {
            if (aConstructor.getParameterTypes().length > 1
                    && (aLongest == null || aConstructor.getParameterTypes().length > aLongest.getParameterTypes().length)) {
                aLongest = aConstructor;
            }
        }
        Class<?>[] aTypes = aLongest.getParameterTypes();
        Object[] aArgs = new Object[aTypes.length];
        boolean anIdSet = false;
        // The first int parameter gets the job id and every later int gets 0. Booleans get false,
        // bundles are empty, and any other type stays null. Example: (int, PersistableBundle, int)
        // becomes (aJobId, empty bundle, 0).
        for (int i = 0; i < aTypes.length; i++) {
            if (aTypes[i] == int.class) {
                aArgs[i] = anIdSet ? 0 : aJobId;
                anIdSet = true;
            } else if (aTypes[i] == boolean.class) {
                aArgs[i] = false;
            } else if (aTypes[i] == PersistableBundle.class) {
                aArgs[i] = new PersistableBundle();
            } else if (aTypes[i] == Bundle.class) {
                aArgs[i] = new Bundle();
            }
        }
        // Needed because the chosen constructor need not be public.
        aLongest.setAccessible(true);
        return (JobParameters) aLongest.newInstance(aArgs);
    }

    @Test
    public void theKeepaliveJobIsScheduledAtStartAndEachRunStartsTheMessagingServiceAndSchedulesTheNext() throws Exception {
        Application anApp = RuntimeEnvironment.getApplication();
        Set<JobRequest> aRequests = JobManager.instance().getAllJobRequestsForTag(DemoSyncJob.TAG);
        assertEquals(1, aRequests.size());
        JobRequest aFirst = aRequests.iterator().next();
        // The start and end of the window are both 4000 ms, so the job is due at one fixed time
        // rather than within a range.
        assertEquals(4000, aFirst.getStartMs());
        assertEquals(4000, aFirst.getEndMs());

        // The job falls due: the platform hands it to android-job's job service.
        PlatformJobService aService = Robolectric.buildService(PlatformJobService.class).create().get();
        aService.onStartJob(dueJob(aFirst.getJobId()));
        // The job runs asynchronously after onStartJob, so the loop idles until the shadow reports
        // that the job called jobFinished.
        AppRun.idleUntil(() -> shadowOf(aService).getIsJobFinished());

        Intent aStarted = shadowOf(anApp).getNextStartedService();
        // Skips any other services started before the messaging service. If that service never
        // started, getNextStartedService yields null and the test fails here.
        while (!aStarted.getComponent().getClassName().equals(MyFirebaseMessagingService.class.getName())) {
            aStarted = shadowOf(anApp).getNextStartedService();
        }
        Set<JobRequest> aNext = JobManager.instance().getAllJobRequestsForTag(DemoSyncJob.TAG);
        assertEquals(1, aNext.size());
        // A different id shows the finished request was replaced by a newly scheduled one, not
        // kept.
        assertNotEquals(aFirst.getJobId(), aNext.iterator().next().getJobId());
    }
}
