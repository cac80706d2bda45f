/*
 * Keeps the app's session state in the default SharedPreferences as key-value pairs: login and
 * walkthrough flags, the push registration id, the user profile, the selected restaurant,
 * schedule, delivery address and cart flags. Each put method writes one key through the single
 * editor made in the constructor and commits at once, so the value is on disk before the call
 * returns. Each get method reads the same key back with a fixed default. Object values are stored
 * as Gson JSON strings and parsed again on read. Every instance sees the same data, because each
 * one opens the same default preference file.
 */
package com.zennovel.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zennovel.pojo.ScheduleSelectedPojo;
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.pojo.UserInfo;

public class SharedPreference {

    /**
     * Every getter reads from this file.
     */
    private SharedPreferences mySharedPreference;
    /**
     * One editor serves every put and clear method; each of them commits right after writing, so
     * no edit stays pending from one call to the next.
     */
    private SharedPreferences.Editor mySharedEditor;
    /**
     * Key names for the string and JSON entries; changing one of these values leaves data stored
     * under the old name unreadable by the getters. The boolean flags use inline literal keys
     * instead.
     */
    public static String GCM_ID="gcm_id";
    public static String PREVIOUS_REST="previous";
    public static String USERDETAILS="UserDetails";
    public static String FILTERVALUES="selectedfilter";
    public static String SELECTEDRESTUARANT="restuarantdetails";
    public static String PACKAGE_CHARGE="package";
    public static String SCHEDULE_FLAG="schedule";
    public static String SCHEDULE_TIME="schedule_time";
    public static String SCHEDULE_DISPLAY_TIME="schedule_display_time";
    public static String ACTUAL_DELIVERY_TIME="actual_time";
    public static String SELECTED_REST_ADDRESS="rest_address";
    public static String SELECTED_LATITUDE="latitude";
    public static String SELECTED_LONGITUDE="longitude";
    public static String SELECTED_ADDRESSTYPE="address_type";
    public static String PREVIOUS_REST_ENDTIME="endtime";


    public SharedPreference(Context aContext){
        // getDefaultSharedPreferences returns the same file for any context of the app, so
        // separate instances share all values.
        mySharedPreference = PreferenceManager.getDefaultSharedPreferences(aContext);
        mySharedEditor = mySharedPreference.edit();
    }

    /*
     * To clear the shared preference
     */
    public void clear(){
        // Removes every key in the default file, including keys written outside this class; commit
        // blocks until the empty file is written.
        mySharedEditor.clear();
        mySharedEditor.commit();
    }

    /*
     *To store the login status
     */
    public  void  putLoginStatus(boolean aLoginStatus){
        // The literal "Status" must match the key in isLoggedIn, or the getter falls back to
        // false.
        mySharedEditor.putBoolean("Status",aLoginStatus);
        mySharedEditor.commit();
    }

    /*
     *To retrieve the login status
     */
    public  boolean isLoggedIn(){
        // False when the flag was never stored or after clear.
        return mySharedPreference.getBoolean("Status",false);
    }



    /*
     *To store the first login status
     */
    public  void  putFirstLoginStatus(boolean aFirstLoginStatus){
        // "login_Status" is a separate key from "Status", so the first-login flag and the login
        // flag are set and cleared independently.
        mySharedEditor.putBoolean("login_Status",aFirstLoginStatus);
        mySharedEditor.commit();
    }
    public  boolean isfirstLoggedIn(){
        return mySharedPreference.getBoolean("login_Status",false);
    }


    /*
     *To store the walk through status
     */
    public  void  putWalkThroughStatus(boolean aWalkThroughStatus){
        mySharedEditor.putBoolean("walk_through",aWalkThroughStatus);
        mySharedEditor.commit();
    }

    /*
     *To retrieve the walk through status
     */
    public  boolean isWalkThroughStatusIn(){
        return mySharedPreference.getBoolean("walk_through",false);
    }

    /*
     * To clear the shared preference
     */
    public void clearPreference(){
        // Same effect as clear(): every key is removed and committed.
        mySharedEditor.clear();
        mySharedEditor.commit();
    }


    /*
     *To store the GCM Register Id
     */
    public  void  putGCMRegisterId(String aGcmId){
        mySharedEditor.putString(GCM_ID, aGcmId);
        mySharedEditor.commit();
    }

    /*
   *To retrieve GCM register id
   */
    public String getGcmId() {
        // Starts as "" so that "" is still returned if the read throws, for example a
        // ClassCastException when the key holds a non-string value.
        String value = "";
        try {
            value =  mySharedPreference.getString(GCM_ID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /*
    *To store the FilterValues
    */
    public  void  putSelectedFilterValues(String aFilterValues){
        // The filter values are kept as one string; this class neither parses nor checks them.
        mySharedEditor.putString(FILTERVALUES, aFilterValues);
        mySharedEditor.commit();
    }


    /*
   *To retrieve FilterValues
   */
    public String getSelectedFilterValues() {
        String value = "";
        try {
            value =  mySharedPreference.getString(FILTERVALUES, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /*
     *To store the UserDetails pojo
     */
    public  void  putUserDetails(UserInfo aUserInfo){
        // Gson serialises the object's fields to JSON; a null argument is stored as the text
        // "null", which getUserDetails parses back to null.
        Gson aGson = new Gson();
        String aUserDetailJson = aGson.toJson(aUserInfo);
        mySharedEditor.putString(USERDETAILS,aUserDetailJson);
        mySharedEditor.commit();
    }
    /*
     *To retrieve the userdetails
     */
    public UserInfo getUserDetails(){
        // The null default tells "never stored" apart from stored data, so the method returns null
        // until putUserDetails has run, and again after clear.
        String aUserInfoJSON = mySharedPreference.getString(USERDETAILS, null);
        UserInfo aUserInfo = null;
        if (aUserInfoJSON != null) {
            Gson aGson = new Gson();
            aUserInfo = aGson.fromJson(aUserInfoJSON, UserInfo.class);
        }
        return aUserInfo;
    }
    /*
    *To store the home location
    */
    public  void  putHomeLocationPresent(boolean aLocation){
        // The keys are lowercase "home" and capitalised "Work", and the getters must use the same
        // case.
        mySharedEditor.putBoolean("home", aLocation);
        mySharedEditor.commit();
    }

    /*
    *To retrieve the home location
    */
    public  boolean getHomeLocationPresent(){
        return mySharedPreference.getBoolean("home",false);


    }

    /*
      *To store the work location
      */
    public  void  putWorkLocationPresent(boolean aWorkLocation){
        mySharedEditor.putBoolean("Work", aWorkLocation);
        mySharedEditor.commit();
    }

    /*
    *To retrieve the work location
    */
    public  boolean getWorkLocationPresent(){
        return mySharedPreference.getBoolean("Work",false);


    }

    /*
   *To store the visibility
   */
    public  void  putRestuarantVisiblity(boolean aVisiblity){
        // The key is spelled "visiblity" both here and in the getter; if the two differ, the
        // getter returns false.
        mySharedEditor.putBoolean("visiblity", aVisiblity);
        mySharedEditor.commit();
    }

    /*
    *To retrieve the visibility
    */
    public  boolean getRestuarantVisiblity(){
        return mySharedPreference.getBoolean("visiblity",false);


    }
    /*
      *To store the resturant details
      */
    public void putSelectedRestuarantDetails(SelectedRestuarantPojo aRestuarantInfo) {
        // Serialised the same way as putUserDetails; the whole object replaces any earlier
        // selection under one key.
        Gson aGson = new Gson();
        String aResturantDetailJson = aGson.toJson(aRestuarantInfo);

        mySharedEditor.putString(SELECTEDRESTUARANT, aResturantDetailJson);
        mySharedEditor.commit();
    }

    /*
    *To retrieve the resturant details
    */
    public SelectedRestuarantPojo getSelectedRestuarantDetails() {
        // Null when no restaurant has been stored.
        String aRestuarantInfoJSON = mySharedPreference.getString(SELECTEDRESTUARANT, null);
        SelectedRestuarantPojo aRestuarantInfo = null;
        if (aRestuarantInfoJSON != null) {
            Gson aGson = new Gson();
            aRestuarantInfo = aGson.fromJson(aRestuarantInfoJSON, SelectedRestuarantPojo.class);
        }
        return aRestuarantInfo;
    }
    /*
    *To store the viewcart status
    */
    public  void  putIsViewCartStatus(boolean aViewCardStatus){
        mySharedEditor.putBoolean("viewcart",aViewCardStatus);
        mySharedEditor.commit();
    }

    /*
     *To retrieve the viewcart status
     */
    public  boolean isViewCartStatus(){
        return mySharedPreference.getBoolean("viewcart",false);
    }

    /*
     *To store the viewcart login status
     */
    public  void  putViewCartLoginStatus(boolean aViewCardLoginStatus){
        // "viewcartlogin" and "viewcart" are independent keys, so one flag can be true while the
        // other is false.
        mySharedEditor.putBoolean("viewcartlogin",aViewCardLoginStatus);
        mySharedEditor.commit();
    }

    /*
     *To retrieve the viewcart login status
     */
    public  boolean isViewCartLoginStatus(){
        return mySharedPreference.getBoolean("viewcartlogin",false);
    }

    /*
   *To store the previous selected rest name
   */
    public  void  putPreviousRestName(String aPreviousRestName){
        // The name and the end time of the previous restaurant live under separate keys, so each
        // needs its own call and commit.
        mySharedEditor.putString(PREVIOUS_REST, aPreviousRestName);
        mySharedEditor.commit();
    }

    /*
   *To get previous selected rest name
   */
    public String getPreviousRestName() {
        String value = "";
        try {
            value =  mySharedPreference.getString(PREVIOUS_REST, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /*
  *To store the packagecharge
  */
    public  void  putPackageCharge(String aPackageCharge){
        mySharedEditor.putString(PACKAGE_CHARGE, aPackageCharge);
        mySharedEditor.commit();
    }

    /*
   *To retrieve the package charge
   */
    public String getPackageCharge() {
        String value = "";
        try {
            // Defaults to "0" rather than "" when nothing is stored, so parsing the result as a
            // number gives zero; if the read throws, the initial "" is returned instead.
            value =  mySharedPreference.getString(PACKAGE_CHARGE, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    //to store schedule flag
    public  void  putScheduleFlag(String aScheduleFlag){
        mySharedEditor.putString(SCHEDULE_FLAG, aScheduleFlag);
        mySharedEditor.commit();
    }

    /*
   *To retrieve the schedule flag
   */
    public String getScheduleFlag() {
        String value = "";
        try {
            // Also defaults to "0" when unset; a stored flag is whatever string putScheduleFlag
            // received.
            value =  mySharedPreference.getString(SCHEDULE_FLAG, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    //to store schedule time
    public  void  putScheduleTime(String aScheduleTime){
        mySharedEditor.putString(SCHEDULE_TIME, aScheduleTime);
        mySharedEditor.commit();
    }

    /*
   *To retrieve the schedule time
   */
    public String getScheduleTime() {
        String value = "";
        try {
            value =  mySharedPreference.getString(SCHEDULE_TIME, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    //to store schedule display time
    public  void  putScheduleSelectedDetails(ScheduleSelectedPojo aScheduleInfo){
        // Stored as JSON under SCHEDULE_DISPLAY_TIME, not SCHEDULE_TIME, so this object and the
        // string from putScheduleTime are separate values.
        Gson aGson = new Gson();
        String aScheduleTImeJson = aGson.toJson(aScheduleInfo);
        mySharedEditor.putString(SCHEDULE_DISPLAY_TIME, aScheduleTImeJson);
        mySharedEditor.commit();
    }

    /*
   *To retrieve the schedule display time
   */
    public ScheduleSelectedPojo getScheduleSelectedDetails() {
        // Null when no schedule details were stored.
        String aScheduleSelectedInfoJSON = mySharedPreference.getString(SCHEDULE_DISPLAY_TIME, null);
        ScheduleSelectedPojo aScheduleSelectedInfo = null;
        if (aScheduleSelectedInfoJSON != null) {
            Gson aGson = new Gson();
            aScheduleSelectedInfo = aGson.fromJson(aScheduleSelectedInfoJSON, ScheduleSelectedPojo.class);
        }
        return aScheduleSelectedInfo;
    }


    //to store actual scheduletimes
    public  void  putActualDeliveryTime(String aActualScheduleTime){
        // ACTUAL_DELIVERY_TIME is a third time value, separate from both schedule keys.
        mySharedEditor.putString(ACTUAL_DELIVERY_TIME, aActualScheduleTime);
        mySharedEditor.commit();
    }
    /*
    *To retrieve the actual schedule time
    */
    public String getActualDeliveryTime() {
        String value = "";
        try {
            value =  mySharedPreference.getString(ACTUAL_DELIVERY_TIME, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    //to store selected rest address
    public  void  putSelectedRestAddress(String aSelectedRestAddress){
        mySharedEditor.putString(SELECTED_REST_ADDRESS, aSelectedRestAddress);
        mySharedEditor.commit();
    }
    /*
    *To retrieve the selected rest address
    */
    public String getSelectedRestAddress() {
        String value = "";
        try {
            value =  mySharedPreference.getString(SELECTED_REST_ADDRESS, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    //to store latitude
    public  void  putLatitude(String aLatitude){
        // Latitude and longitude are written by two separate commits, so a read between
        // putLatitude and putLongitude sees the new latitude with the old longitude.
        mySharedEditor.putString(SELECTED_LATITUDE, aLatitude);
        mySharedEditor.commit();
    }
    /*
    *To retrieve the latitude
    */
    public String getLatitude() {
        String value = "";
        try {
            // Returns "" when unset; Double.parseDouble("") would throw NumberFormatException.
            value =  mySharedPreference.getString(SELECTED_LATITUDE, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    //to store longitude
    public  void  putLongitude(String aLongitude){
        mySharedEditor.putString(SELECTED_LONGITUDE, aLongitude);
        mySharedEditor.commit();
    }
    /*
    *To retrieve the longitude
    */
    public String getLongitude() {
        String value = "";
        try {
            value =  mySharedPreference.getString(SELECTED_LONGITUDE, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


    //to store addresstype
    public  void  putAddressType(String aAddressType){
        mySharedEditor.putString(SELECTED_ADDRESSTYPE, aAddressType);
        mySharedEditor.commit();
    }
    /*
    *To retrieve the addresstype
    */
    public String getAddressType() {
        String value = "";
        try {
            value =  mySharedPreference.getString(SELECTED_ADDRESSTYPE, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    /*
  *To store the previous selected rest name end time
  */
    public  void  putPreviousRestEndTime(String aPreviousRestEndTime){
        mySharedEditor.putString(PREVIOUS_REST_ENDTIME, aPreviousRestEndTime);
        mySharedEditor.commit();
    }


    /*
    *To get previous selected rest name  end time
    */
    public String getPreviousRestEndTime() {
        String value = "";
        try {
            // Returns "" when no end time was stored, for example after clear.
            value =  mySharedPreference.getString(PREVIOUS_REST_ENDTIME, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

}
