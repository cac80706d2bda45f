package com.zennovel.gps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennovel.ServiceConstant.ServiceConstant;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a position into the address shown for it, with the Google Geocoding web API
 * (ServiceConstant.GEOCODE_URL) that the address screens also read for the area name.
 */
public class GeocoderHelper {

    /** One lookup at a time, so answers arrive in the order they were asked for. */
    private static final Executor LOOKUPS = Executors.newSingleThreadExecutor();

    /**
     * Looks the position up off the main thread, after any lookup asked for before it, and
     * reports on the main thread: onComplete with the first result's formatted address (null
     * when there is none), or onError with the failure's message.
     */
    public void fetchCityName(final Context aContext, final double aLatitude, final double aLongitude, final CallBack aCallBack) {
        final Handler aMainHandler = new Handler(Looper.getMainLooper());
        LOOKUPS.execute(new Runnable() {
            @Override
            public void run() {
                String aName = null;
                try {
                    InputStream aStream = new URL(ServiceConstant.GEOCODE_URL + aLatitude + "," + aLongitude + "&sensor=true").openStream();
                    JSONArray aResults;
                    try {
                        aResults = new JSONObject(new Scanner(aStream, "UTF-8").useDelimiter("\\A").next()).optJSONArray("results");
                    } finally {
                        aStream.close();
                    }
                    if (aResults != null && aResults.length() > 0) {
                        aName = aResults.getJSONObject(0).getString("formatted_address");
                    }
                } catch (final Exception e) {
                    aMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            aCallBack.onError(e.getMessage());
                        }
                    });
                    return;
                }
                final String aResult = aName;
                aMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aCallBack.onComplete(aResult);
                    }
                });
            }
        });
    }
}
