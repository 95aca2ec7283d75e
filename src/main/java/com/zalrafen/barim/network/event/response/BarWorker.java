/*
 * Gson model of one worker's attendance in a bar, pairing a User with check-in and check-out
 * flags, time strings and a comment. Its static helpers build the app's EmployeeStatus: parse
 * takes the server's isCheckIn and isCheckOut flags, while parseByTimes derives the flags from
 * whether a time string is present.
 */
package com.zalrafen.barim.network.event.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrafen.barim.model.EmployeeStatus;

import java.util.Comparator;

public class BarWorker {

    @SerializedName("user")
    @Expose
    public User user;
    @SerializedName("isCheckIn")
    @Expose
    public Boolean isCheckIn;
    @SerializedName("isCheckOut")
    @Expose
    public Boolean isCheckOut;
    @SerializedName("checkIn")
    @Expose
    public String checkIn;
    @SerializedName("isComment")
    @Expose
    public Boolean isComment;
    @SerializedName("checkOut")
    @Expose
    public String checkOut;
    @SerializedName("comment")
    @Expose
    public String comment;


    /**
     * Compares fullName without regard to case, so "abc" and "ABC" tie; both workers need a
     * non-null user, userDetails and fullName, or the compare throws NullPointerException.
     */
    public static Comparator<BarWorker> getNameComparator() {
        return (employee1, employee2) -> employee1.user.userDetails.fullName.compareToIgnoreCase(employee2.user.userDetails.fullName);
    }

    /**
     * Requires user and user.userDetails to be non-null; the time strings and the comment are
     * copied whether or not the matching flag is set.
     */
    public static EmployeeStatus parse(BarWorker barWorker) {
        EmployeeStatus employeeStatus = new EmployeeStatus();

        employeeStatus.setUserId(barWorker.user.id);
        employeeStatus.setName(barWorker.user.userDetails.fullName);
        employeeStatus.setIdNumber(barWorker.user.userDetails.idNumber);
        employeeStatus.setPhone(barWorker.user.userDetails.phone);

        // A missing isCheckIn key leaves the Boolean null, and null is treated as not checked in;
        // isCheckOut below follows the same rule.
        if (barWorker.isCheckIn != null) {
            employeeStatus.setCheckedIn(barWorker.isCheckIn);
        } else {
            employeeStatus.setCheckedIn(false);
        }

        employeeStatus.setCheckInTime(barWorker.checkIn);

        if (barWorker.isCheckOut != null) {
            employeeStatus.setCheckedOut(barWorker.isCheckOut);
        } else {
            employeeStatus.setCheckedOut(false);
        }

        employeeStatus.setCheckOutTime(barWorker.checkOut);
        employeeStatus.setNote(barWorker.comment);
        return employeeStatus;
    }


    /**
     * Ignores isCheckIn and isCheckOut: a worker with a non-null checkIn and a null checkOut
     * becomes checkedIn true and checkedOut false, and setCheckOutTime is not called for the
     * missing time.
     */
    public static EmployeeStatus parseByTimes(BarWorker barWorker) {
        EmployeeStatus employeeStatus = new EmployeeStatus();

        employeeStatus.setUserId(barWorker.user.id);
        employeeStatus.setName(barWorker.user.userDetails.fullName);
        employeeStatus.setIdNumber(barWorker.user.userDetails.idNumber);
        employeeStatus.setPhone(barWorker.user.userDetails.phone);

        if (barWorker.checkIn != null) {
            employeeStatus.setCheckInTime(barWorker.checkIn);
            employeeStatus.setCheckedIn(true);
        } else {
            employeeStatus.setCheckedIn(false);
        }

        if (barWorker.checkOut != null) {
            employeeStatus.setCheckOutTime(barWorker.checkOut);
            employeeStatus.setCheckedOut(true);
        } else {
            employeeStatus.setCheckedOut(false);
        }

        employeeStatus.setNote(barWorker.comment);
        return employeeStatus;
    }
}
