/*
 * Holds one event the user is tied to as a Realm record keyed by eventId. The static parse method
 * is the main way to fill it: it copies fields from a UserEventResponse, flattens the nested
 * Manager into four plain columns through setManager, and turns the pay value into text.
 * Description and startedWorking have private setters, so outside code can only fill those values
 * through parse.
 */
package com.zalrafen.barim.model;

import com.zalrafen.barim.network.userEvent.response.Manager;
import com.zalrafen.barim.network.userEvent.response.UserEventResponse;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EventUser extends RealmObject {

    /**
     * Holds the name of the primary-key field, so renaming eventId without updating this string
     * leaves the two out of step.
     */
    public static final String PRIMARY_KEY = "eventId";
    @PrimaryKey
    private String eventId;
    private Boolean closed;
    private String eventName;
    private String startDate;
    private String endDate;
    private String hourlyPay;
    private String managerName;
    private String imageUrl;
    private String location;
    private String barName;
    private String managerPhone;
    private String startedWorking;
    private String description;
    private String whatsapp_group;

    /**
     * Realm needs a public no-argument constructor to create managed instances, and parse also
     * builds through it.
     */
    public EventUser(){
    }


    public String getManagerName() {
        return managerName;
    }

    /**
     * Copies bar, name, phone and group link out of the nested Manager so they are stored as plain
     * columns. The Manager object itself is not kept, and a null manager throws on the first field
     * read.
     */
    public void setManager(Manager manager) {
        this.barName = manager.bar;
        this.managerName = manager.name;
        this.managerPhone = manager.phone;
        this.whatsapp_group = manager.whatsapp_group;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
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

    public String getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(String hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public String getBarName() {
        return barName;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public String getStartedWorking() {
        return startedWorking;
    }

    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

    public String getWhatsapp_group() {
        return whatsapp_group;
    }

    public void setWhatsapp_group(String whatsapp_group) {
        this.whatsapp_group = whatsapp_group;
    }

    public static EventUser parse(UserEventResponse response) {
        EventUser eventUser = new EventUser();
        eventUser.setEventId(response.id);
        eventUser.setEventName(response.name);
        eventUser.setStartDate(response.startDate);
        eventUser.setEndDate(response.endDate);
        // String.valueOf turns the pay into its text form so it fits the String column, whatever
        // type the response uses for it.
        eventUser.setHourlyPay(String.valueOf(response.hourlyPay));
        eventUser.setImageUrl(response.imageUrl);
        eventUser.setLocation(response.location);
        // Fills barName, managerName, managerPhone and whatsapp_group in one step; no other call
        // in parse sets these four.
        eventUser.setManager(response.manager);
        eventUser.setStartedWorking(response.startedWorking);
        eventUser.setDescription(response.description);
        eventUser.setClosed(response.closed);
        return eventUser;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    private void setStartedWorking(String startedWorking) {
        this.startedWorking = startedWorking;
    }
}
