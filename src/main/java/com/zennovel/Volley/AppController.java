package com.zennovel.Volley;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evernote.android.job.JobManager;
import com.zennovel.socket.DemoJobCreator;
import com.zennovel.socket.DemoSyncJob;

/**
 * The application: holds the one Volley request queue that every ServiceRequest goes through.
 */
public class AppController extends Application {

    private static AppController myInstance;

    private RequestQueue myRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        myInstance = this;
        // The keepalive job: android-job runs DemoSyncJob, which schedules its next run itself.
        JobManager.create(this).addJobCreator(new DemoJobCreator());
        DemoSyncJob.scheduleJob();
    }

    public static synchronized AppController getInstance() {
        return myInstance;
    }

    public RequestQueue getRequestQueue() {
        if (myRequestQueue == null) {
            myRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return myRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> aRequest) {
        getRequestQueue().add(aRequest);
    }
}
