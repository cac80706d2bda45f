package com.zennovel.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Turns a position into the address shown for it, with the platform Geocoder.
 */
public class GeocoderHelper {

    /**
     * Looks the position up off the main thread and reports on the main thread: onComplete with
     * the address lines joined by ", " (null when the Geocoder knows no address there), or
     * onError with the failure's message.
     */
    public void fetchCityName(final Context aContext, final double aLatitude, final double aLongitude, final CallBack aCallBack) {
        final Handler aMainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String aName = null;
                try {
                    List<Address> aAddressList = new Geocoder(aContext, Locale.getDefault()).getFromLocation(aLatitude, aLongitude, 1);
                    if (aAddressList != null && !aAddressList.isEmpty()) {
                        Address aAddress = aAddressList.get(0);
                        StringBuilder aBuilder = new StringBuilder();
                        for (int i = 0; i <= aAddress.getMaxAddressLineIndex(); i++) {
                            if (aBuilder.length() > 0) {
                                aBuilder.append(", ");
                            }
                            aBuilder.append(aAddress.getAddressLine(i));
                        }
                        aName = aBuilder.length() > 0 ? aBuilder.toString() : aAddress.getLocality();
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
        }).start();
    }
}
