/*
 * Realm record of an event as listed for a manager, keyed by id. parse copies an AllEventResponse
 * into a new instance field by field, which the caller can then store in Realm. PRIMARY_KEY gives
 * the key's field name for queries.
 */
package com.zalrafen.barim.model;

import com.zalrafen.barim.network.event.response.AllEventResponse;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EventManager extends RealmObject {

    @PrimaryKey
    private String id;
    private String name;
    private String startDate;
    private String endDate;
    private String location;
    private String imageUrl;
    private String description;
    /**
     * Boxed types, so null can be stored; callers that unbox getHourlyPay or getClosed must handle
     * null.
     */
    private Integer hourlyPay;
    private Boolean closed;

    public static final String PRIMARY_KEY = "id";

    public EventManager() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(Integer hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

    /**
     * Returns an unmanaged object that persists only once the caller writes it into Realm; the
     * response id becomes the primary key. A null eventResponse throws NullPointerException at the
     * first field read.
     */
    public static EventManager parse(AllEventResponse eventResponse) {
        EventManager event = new EventManager();
        event.setEndDate(eventResponse.endDate);
        event.setHourlyPay(eventResponse.hourlyPay);
        event.setId(eventResponse.id);
        event.setLocation(eventResponse.location);
        event.setName(eventResponse.name);
        event.setStartDate(eventResponse.startDate);
        event.setImageUrl(eventResponse.imageUrl);
        event.setDescription(eventResponse.description);
        event.setClosed(eventResponse.closed);
        return event;
    }
}
