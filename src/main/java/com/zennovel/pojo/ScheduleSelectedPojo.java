/*
 * Holds a chosen schedule slot as its display text and its index, both stored as strings.
 */
package com.zennovel.pojo;

public class ScheduleSelectedPojo
{
    String ScheduleDisplayTime="";
    /**
     * Unlike the display time, the index starts as "0" rather than "", so an unset object reads as
     * index 0.
     */
    String ScheduleTimeIndex="0";

    public String getScheduleDisplayTime() {
        return ScheduleDisplayTime;
    }

    public void setScheduleDisplayTime(String scheduleDisplayTime) {
        ScheduleDisplayTime = scheduleDisplayTime;
    }

    public String getScheduleTimeIndex() {
        return ScheduleTimeIndex;
    }

    public void setScheduleTimeIndex(String scheduleTimeIndex) {
        ScheduleTimeIndex = scheduleTimeIndex;
    }
}
