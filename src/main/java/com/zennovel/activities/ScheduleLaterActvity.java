/*
 * Lets the user pick a delivery window for later today on a wheel, or keep the first entry, which
 * comes from a string resource. Start-up reads OPEN_TIME and builds quarter-hour start times from
 * about two hours ahead, with matching end times 30 minutes later. The end times are cut off at
 * the given time or near midnight, and the resulting windows fill the wheel. The wheel listener
 * tracks the chosen text and index. Tapping the delivery control saves the choice to preferences,
 * broadcasts it and closes; tapping the background closes without saving.
 */
package com.zennovel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.zennovel.R;
import com.zennovel.pojo.ScheduleSelectedPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.utils.HideSoftKeyboard;
import com.zennovel.utils.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ScheduleLaterActvity extends Activity implements View.OnClickListener {
    private WheelView myScheduleWHEEL;
    private ArrayList<String> myFinalTimeList;
    private View myBackgroundVW;
    private SharedPreference mySession;
    /**
     * Text of the wheel's current entry, which is the first entry until the user turns the wheel.
     */
    private String myScheduleTimeStr = "";
    private String mySelectedIndex = "";
    /**
     * Time read from the OPEN_TIME extra, in hh:mm aa form such as 10:30 PM, used as the latest
     * end time.
     */
    private String myRestEndTimeStr = "";
    private BoldCustomTextView myDeliveryTXT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_schedule_later);
        HideSoftKeyboard.setupUI(getWindow().getDecorView(), ScheduleLaterActvity.this);
        getIntentValues();
        InitializeHeader();
        ClassAndWidgetInitialize();
    }

    private void getIntentValues() {
        if (getIntent().getExtras() != null) {
            myRestEndTimeStr = getIntent().getStringExtra("OPEN_TIME");
        }
    }

    private void InitializeHeader() {
    }

    private void ClassAndWidgetInitialize() {
        myFinalTimeList = new ArrayList<String>();
        mySession = new SharedPreference(ScheduleLaterActvity.this);
        myScheduleWHEEL = (WheelView) findViewById(R.id.activity_schedule_later_WHEEL);
        myBackgroundVW = (View) findViewById(R.id.activity_new_category_VW_background);
        myDeliveryTXT = (BoldCustomTextView) findViewById(R.id.activity_schedule_later_BTN_delivery_time);

        // An absent or unparseable OPEN_TIME makes the time conversion throw; this catch logs it,
        // and the wheel is left without items.
        try {
            getScheuduleTimeData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        clicksListener();
    }

    private void clicksListener() {
        myBackgroundVW.setOnClickListener(ScheduleLaterActvity.this);
        myDeliveryTXT.setOnClickListener(ScheduleLaterActvity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_category_VW_background:
                finish();
                break;

            case R.id.activity_schedule_later_BTN_delivery_time:
                String aDisplayTime = "";
                // The first entry means no scheduled time: the flag becomes "0" and the stored
                // time becomes empty.
                if (myScheduleTimeStr.equalsIgnoreCase(getResources().getString(R.string.txt_scheduler_later_possible))) {
                    aDisplayTime = "";
                    mySession.putScheduleFlag("0");
                    mySession.putScheduleTime("");
                } else {
                    mySession.putScheduleFlag("1");
                    // myScheduleTimeStr starts as the first entry, so it is only empty if the
                    // wheel reported an empty item. In that case no time is stored.
                    if (!myScheduleTimeStr.equalsIgnoreCase("")) {
                        // Entries read as start - end, such as 07:15 PM - 07:45 PM: the start is
                        // stored as the schedule time and the end is shown as Today, 07:45 PM.
                        String[] aSplitStr = myScheduleTimeStr.split(" - ");
                        aDisplayTime = "Today, " + aSplitStr[1];
                        mySession.putScheduleTime(aSplitStr[0]);
                    }
                }

                ScheduleSelectedPojo aScheduleTimeInfo = new ScheduleSelectedPojo();
                // Wheel index as text, where 0 is the first entry.
                aScheduleTimeInfo.setScheduleTimeIndex(String.valueOf(mySelectedIndex));
                aScheduleTimeInfo.setScheduleDisplayTime(aDisplayTime);
                mySession.putScheduleSelectedDetails(aScheduleTimeInfo);
                Intent aIntent = new Intent();
                // Any receiver registered for this action gets the chosen text under the SCHEDULE
                // key.
                aIntent.setAction("com.finish.schedule");
                aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                aIntent.putExtra("SCHEDULE", myScheduleTimeStr);
                sendBroadcast(aIntent);
                finish();
                break;
        }
    }

    private void getScheuduleTimeData() {
        myFinalTimeList = new ArrayList<String>();
        myFinalTimeList.clear();
        ArrayList<String> aFromInfoList = new ArrayList<String>();
        ArrayList<String> aToInfoList = new ArrayList<String>();
        // Converts to 24-hour text for the comparisons below, e.g. 10:30 PM becomes 22:30:00.
        String myEndTimeStr = getFormatedDate(myRestEndTimeStr, "hh:mm aa", "HH:mm:ss");

        Log.e("EndTime",myEndTimeStr);
        Calendar aCurrentCalendar = Calendar.getInstance();
        aCurrentCalendar.add(Calendar.HOUR, 2);
        // Round to the nearest quarter hour
        int unroundedMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int mod = unroundedMinutes % 15;
        // Rounds to the nearest quarter hour. Minute 37 gives mod 7 and moves back to 30; minute
        // 38 gives mod 8 and moves on to 45. The two hours are added first, so the earliest slot
        // starts about two hours from now.
        aCurrentCalendar.add(Calendar.MINUTE, mod < 8 ? -mod : (15 - mod));
        aFromInfoList.add(new SimpleDateFormat("hh:mm aa").format(aCurrentCalendar.getTime()));
        for (int i = 0; i < 96; i++) {
            int aHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
            // HOUR_OF_DAY runs from 0 to 23, so this test holds on every pass and the loop adds
            // all 96 steps, giving 97 start times 15 minutes apart.
            if (aHour != 24) {
                aCurrentCalendar.add(Calendar.MINUTE, 15);
                aFromInfoList.add(new SimpleDateFormat("hh:mm aa").format(aCurrentCalendar.getTime()));
            }
        }

        Calendar aToCalendar = Calendar.getInstance();
        aToCalendar.add(Calendar.HOUR, 2);
        int aToRoundedMinutes = aToCalendar.get(Calendar.MINUTE);
        int aTOMod = aToRoundedMinutes % 15;
        aToCalendar.add(Calendar.MINUTE, aTOMod < 8 ? -aTOMod : (15 - aTOMod));
        // Each end time is its start time plus 30 minutes, built with the same rounding, so index
        // k in both lists forms one window.
        aToCalendar.add(Calendar.MINUTE, 30);
        aToInfoList.add(new SimpleDateFormat("hh:mm aa").format(aToCalendar.getTime()));
        for (int j = 0; j < 96; j++) {
            int aHour = aToCalendar.get(Calendar.HOUR_OF_DAY);
            if (aHour != 24) {
                aToCalendar.add(Calendar.MINUTE, 15);
                aToInfoList.add(new SimpleDateFormat("hh:mm aa").format(aToCalendar.getTime()));
                // Index j is the end time added on the previous pass, so each pass checks the
                // earlier entry, not the one just added.
                String myToTimeStr = getFormatedDate(aToInfoList.get(j), "hh:mm aa", "kk:mm:ss");
                // The end-time test only applies when the given end time itself lies outside the
                // late-night band. For example, an end time of 22:30:00 stops at the first slot
                // end after it, such as 22:45:00.
                boolean checktimings = !timeexceeds(myEndTimeStr) && checktimings(myEndTimeStr, myToTimeStr);
                Log.e("checktimings",String.valueOf(checktimings));

                boolean timeexceeds = timeexceeds(myToTimeStr);
                Log.e("timeexceeds",String.valueOf(timeexceeds));

                if (checktimings){
                    // Removes the entry just added; the failing entry j stays as the last item in
                    // the list.
                    aToInfoList.remove(aToInfoList.size() - 1);
                    break;
                } else if (timeexceeds) {
                    aToInfoList.remove(aToInfoList.size() - 1);
                    break;
                }
            }
        }

        myFinalTimeList.add(getResources().getString(R.string.txt_scheduler_later_possible));
        // Stopping at size - 1 drops the last end time, which is the failing one after a break, so
        // every window shown passed both checks. For example, a break at j = 5 leaves six end
        // times and five windows.
        for (int k = 0; k < aToInfoList.size() - 1; k++) {
            myFinalTimeList.add(aFromInfoList.get(k) + " - " + aToInfoList.get(k));
        }
        myScheduleWHEEL.setItems(myFinalTimeList);
        myScheduleTimeStr = myFinalTimeList.get(0);
        mySelectedIndex = "0";
        myScheduleWHEEL.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(final int selectedIndex, final String aSelectedItem) {
                Log.e("data", "selectedIndex: " + selectedIndex + ", item: " + aSelectedItem);
                // Updates run on the UI thread, where onClick reads these fields.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myScheduleTimeStr = aSelectedItem;
                        mySelectedIndex = String.valueOf(selectedIndex);
                    }
                });
            }
        });
    }

    /**
     * Reformats a time between two patterns; if parsing fails, date stays null and the final
     * format call throws.
     */
    private String getFormatedDate(String strDate, String sourceFormate, String destinyFormate) {
        SimpleDateFormat df = new SimpleDateFormat(sourceFormate);
        Date date = null;
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat df1 = new SimpleDateFormat(destinyFormate);
        return df1.format(date);
    }

    /**
     * True only when the end time is strictly before the slot end; equal times or a parse failure
     * give false.
     */
    private boolean checktimings(String endtime,String totime) {
        boolean z=false;
        String pattern= "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {

            Date date1 = sdf.parse(endtime);
            Date date2 = sdf.parse(totime);

            if(date1.before(date2))
            {
                z=true;
            }
            else if(date1.after(date2))
            {
                z=false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return z;
    }

    /**
     * True for times after 23:50:00, before 03:00:00, or equal to either, so the band from 23:50
     * through 03:00 counts as too late.
     */
    private boolean timeexceeds(String totime) {
        boolean z=false;
        String exceedtime="23:50:00";
        String exceedtime1="03:00:00";
        String pattern ="kk:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try{

            Date date1 = sdf.parse(exceedtime);
            Date date2 = sdf.parse(exceedtime1);
            Date date3 = sdf.parse(totime);

            if(date1.before(date3) || date3.before(date2))
            {
                z=true;
            }
            else if(date1.equals(date3) || date3.equals(date2))
            {
                z=true;
            }
            else if(date1.after(date3))
            {
                z=false;
            }

        }catch (ParseException e)
        {
            e.printStackTrace();
        }
        return z;
    }
}
