// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsRequest: the
// location requests whose needs a settings check compares with the device's settings.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationSettingsRequest {

    private final List<LocationRequest> myRequests;
    private final boolean myAlwaysShow;

    private LocationSettingsRequest(List<LocationRequest> aRequests, boolean aAlwaysShow) {
        myRequests = Collections.unmodifiableList(aRequests);
        myAlwaysShow = aAlwaysShow;
    }

    public List<LocationRequest> getLocationRequests() {
        return myRequests;
    }

    public boolean isAlwaysShow() {
        return myAlwaysShow;
    }

    public static final class Builder {

        private final List<LocationRequest> myRequests = new ArrayList<>();
        private boolean myAlwaysShow;

        public Builder addLocationRequest(LocationRequest aRequest) {
            myRequests.add(aRequest);
            return this;
        }

        public Builder setAlwaysShow(boolean aAlwaysShow) {
            myAlwaysShow = aAlwaysShow;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(myRequests), myAlwaysShow);
        }
    }
}
