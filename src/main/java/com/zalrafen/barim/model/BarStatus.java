/*
 * Realm record of the check-in state of one bar: its employees' statuses, the event id and a
 * toUpload flag. EVENT_ID and UPLOAD_FLAG name the stored fields so queries can select by event or
 * find records waiting to upload.
 */
package com.zalrafen.barim.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BarStatus extends RealmObject {

    public final static String EVENT_ID = "eventId";
    public final static String UPLOAD_FLAG = "toUpload";

    /**
     * Primary key, so Realm holds one BarStatus per bar id.
     */
    @PrimaryKey
    private String barId;
    private RealmList<EmployeeStatus> employeeStatuses;
    private String eventId;
    private boolean toUpload;

    public BarStatus() {
        // New records start with toUpload false, so they are not picked up by an upload query
        // until flagged.
        setToUpload(false);
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public RealmList<EmployeeStatus> getEmployeeStatuses() {
        return employeeStatuses;
    }

    public void setEmployeeStatuses(RealmList<EmployeeStatus> employeeStatuses) {
        this.employeeStatuses = employeeStatuses;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean isToUpload() {
        return toUpload;
    }

    public void setToUpload(boolean toUpload) {
        this.toUpload = toUpload;
    }
}
