/*
 * Holds one event row's display text, its raw start and end values, the manager contact, pay
 * figures and status flags. It also supplies the comparator that orders rows by start time. The
 * display fields are filled in from outside, while the comparator reads only startDateISO, so
 * every item in a list sorted with it needs that field set.
 */
package com.zalrafen.barim.view.model;

import com.zalrafen.barim.network.userEvent.response.Manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * View model for one event row. mDate, mStartTime and mEndTime hold display text, while
 * startDateISO keeps the raw start value used for sorting and endDateISO the raw end value.
 */
public class EventItem {
    private String id;
    private String mDate;
    private String mStartTime;
    private String mImageAvatar;
    private String nameArtist;
    private String mEndTime;
    private String mLocation;
    private Double earnedMoney;
    private String startedWorking;
    private String hourlyPay;
   /**
    * avilable and closed are boxed Booleans that stay null until set, so isAvilable and getClosed
    * can return null.
    */
   private Boolean avilable;
   private Manager manager;
    private Boolean closed;

    private String startDateISO;
    private String endDateISO;

    public String getStartedWorking() {
        return startedWorking;
    }

    public EventItem() {
    }

    /**
     * This constructor does not set startDateISO; it stays null.
     */
    public EventItem(String id, String mImageAvatar, String nameArtist, String mDate, String mStartTime, String mEndTime, String mLocation) {
        this.id = id;
        this.mImageAvatar = mImageAvatar;
        this.nameArtist = nameArtist;
        this.mDate = mDate;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        this.mLocation = mLocation;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameArtist() {
        return nameArtist;
    }

    public void setNameArtist(String nameArtist) {
        this.nameArtist = nameArtist;
    }

    public String getmImageAvatar() {
        return mImageAvatar;
    }

    public void setmImageAvatar(String mImageAvatar) {
        this.mImageAvatar = mImageAvatar;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getmLocation() {
        return mLocation;
    }

    public void setmLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public void setStartedWorking(String startedWorking) {
        this.startedWorking = startedWorking;
    }

    public String getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(String hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public void setAvilable(Boolean avilable) {
        this.avilable = avilable;
    }

    public Boolean isAvilable() {
        return avilable;
    }

    /**
     * Returns a new comparator that orders items by parsed startDateISO, earliest first: -1 when
     * the first starts earlier, 1 when it starts later, and 0 when they are equal. A value that
     * does not match the pattern logs the ParseException and yields 0, so that pair counts as
     * equal. A null startDateISO makes parse throw NullPointerException instead.
     */
    public static Comparator<EventItem> getComaptor() {
        return (eventItem, eventItem2) -> {
            int result=0;
            // A fresh formatter is built for each comparison, so no SimpleDateFormat instance is
            // shared between calls. The quoted 'Z' must appear in the text but is not read as a
            // time zone; both sides are parsed in the default zone, which leaves their order
            // unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            try {
                // Each branch parses both strings again, and the after-check runs only when the
                // first is not earlier than the second.
                if (sdf.parse(eventItem.getStartDateISO()).before(sdf.parse(eventItem2.getStartDateISO()))){
                result=-1;
                }else if (sdf.parse(eventItem.getStartDateISO()).after(sdf.parse(eventItem2.getStartDateISO()))){
                    result=1;

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return result;
        };

    }

    public String getStartDateISO() {
        return startDateISO;
    }

    public void setEarnedMoney(Double earnedMoney) {
        this.earnedMoney = earnedMoney;
    }

    public Double getEarnedMoney() {
        return earnedMoney;
    }

    public Manager getManager() {
        return manager;
    }

    public void setManager(Manager manager) {
        this.manager = manager;
    }

    public void setStartDateISO(String startDateISO) {
        this.startDateISO = startDateISO;
    }

    public String getEndDateISO() {
        return endDateISO;
    }

    public void setEndDateISO(String endDateISO) {
        this.endDateISO = endDateISO;
    }

    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }
}
