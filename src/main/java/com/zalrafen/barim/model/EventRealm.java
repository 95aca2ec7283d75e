/*
 * Realm record of an event offered to a user, keyed by idEvent. parse copies an
 * AvailableEventResponse into a new instance. Unlike EventManager it keys on idEvent, keeps the
 * image under profilePictureUrl and adds an available flag.
 */
package com.zalrafen.barim.model;

import com.zalrafen.barim.network.userEvent.response.AvailableEventResponse;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EventRealm extends RealmObject {

    /**
     * Primary key; its stored field name is idEvent, as PRIMARY_KEY records, not id.
     */
    @PrimaryKey
    private String idEvent;
    private String name;
    private String profilePictureUrl;
    private String startDate;
    private String endDate;
    private String location;
    /**
     * Boxed types, so hourlyPay, available and closed may hold null; callers that unbox them must
     * handle that case.
     */
    private Integer hourlyPay;
    private Boolean available;
    private Boolean closed;
    private String description;

    public static final String PRIMARY_KEY = "idEvent";

    public EventRealm() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(Integer hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

    /**
     * Returns an unmanaged object for the caller to store in Realm; the response's id goes into
     * idEvent and its imageUrl into profilePictureUrl, while the other fields copy by the same
     * name.
     */
    public static EventRealm parse(AvailableEventResponse eventResponse) {
        EventRealm event = new EventRealm();
        event.setEndDate(eventResponse.endDate);
        event.setHourlyPay(eventResponse.hourlyPay);
        event.setIdEvent(eventResponse.id);
        event.setLocation(eventResponse.location);
        event.setName(eventResponse.name);
        event.setStartDate(eventResponse.startDate);
        event.setProfilePictureUrl(eventResponse.imageUrl);
        event.setDescription(eventResponse.description);
        // available is copied only here and has no counterpart in EventManager.parse.
        event.setAvailable(eventResponse.available);
        event.setClosed(eventResponse.closed);
        return event;
    }
}
