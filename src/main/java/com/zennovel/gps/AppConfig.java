package com.zennovel.gps;

/**
 * Interface fields are implicitly public static final, so these are shared constants.
 */
public interface AppConfig {

    /*** ---------- GCM --------------- ***/

    // Used to identify the GCM registration ID
    String REG_ID = "regId";

    // Tag used on log messages
    String TAG = "GCM TAG";

    // Track versioning of the app
    String APP_VERSION = "app_version";

    // Parse Application ID
    String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";

}
