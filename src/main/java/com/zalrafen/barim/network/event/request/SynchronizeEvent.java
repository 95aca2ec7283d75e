/*
 * Holds the upload body for synchronizing one event: the eventID plus the barStatus list of
 * per-user EventStatus items, exposed both as public fields and through getters and setters.
 */
package com.zalrafen.barim.network.event.request;

import java.util.List;

public class SynchronizeEvent {

    public List<EventStatus> barStatus;
    public String eventID;

    public List<EventStatus> getBarStatus() {
        return barStatus;
    }

    public void setBarStatus(List<EventStatus> eventStatuses) {
        this.barStatus = eventStatuses;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }
}
