/*
 * Realm-stored attendance entry for one employee: identity and contact fields, check-in and
 * check-out flags, the matching times as strings, and a note. It has no primary key, so Realm does
 * not enforce one entry per userId; entries are held in BarStatus's employeeStatuses list. The
 * constructor starts both flags false.
 */
package com.zalrafen.barim.model;

import io.realm.RealmObject;

public class EmployeeStatus extends RealmObject {

    private String userId;
    private String name;
    /**
     * The two flags are set independently; nothing in this class ties isCheckedOut to isCheckedIn.
     */
    private boolean isCheckedIn;
    private boolean isCheckedOut;
    private String note;
    /**
     * Times are plain strings; their format is whatever the caller stores, with no parsing here.
     */
    private String checkInTime;
    private String checkOutTime;
    private String idNumber;
    private String phone;

    /**
     * A new entry starts neither checked in nor checked out.
     */
    public EmployeeStatus() {
        setCheckedIn(false);
        setCheckedOut(false);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheckedIn() {
        return isCheckedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        isCheckedIn = checkedIn;
    }

    public boolean isCheckedOut() {
        return isCheckedOut;
    }

    public void setCheckedOut(boolean checkedOut) {
        isCheckedOut = checkedOut;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
