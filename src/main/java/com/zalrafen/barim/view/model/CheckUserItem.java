/*
 * A mutable row holder that a screen builds either empty and fills through setters, or with the
 * five-argument constructor. idServer, checkOut and disabled are set only through setters, so
 * after that constructor they are null, false and false.
 */
package com.zalrafen.barim.view.model;

/**
 * One worker row of the check-in and check-out lists.
 */
public class CheckUserItem {

    private String idServer;
    private String userName;
    private String idNumber;
    private String phoneNumber;
    private boolean checkin;
    private boolean checkOut;
    private boolean disabled;
    /**
     * Only a flag; the note text itself is not held here (Notes carries note text).
     */
    private boolean comment;

    public CheckUserItem() {
    }

    /**
     * The argument order is name, ID number, phone, check-in flag, comment flag; swapping the two
     * booleans or the three strings would still compile.
     */
    public CheckUserItem(String userName, String idNumber, String phoneNumber, boolean checkin, boolean comment) {
        this.userName = userName;
        this.idNumber = idNumber;
        this.phoneNumber = phoneNumber;
        this.checkin = checkin;
        this.comment = comment;
    }

    public String getIdServer() {
        return idServer;
    }

    public void setIdServer(String idServer) {
        this.idServer = idServer;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isCheckin() {
        return checkin;
    }

    public void setCheckin(boolean checkin) {
        this.checkin = checkin;
    }

    public boolean isCheckOut() {
        return checkOut;
    }

    public void setCheckOut(boolean checkOut) {
        this.checkOut = checkOut;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }
}
