/*
 * Represents a past event as a Realm record keyed by id, built from a HistoryEventResponse by
 * parse. Parse copies the event fields one to one, renders the hourly pay and the worker's money
 * as text, and stores that money as earned. Every field is a String, so sorting or summing these
 * values needs conversion by the reader.
 */
package com.zalrafen.barim.model;

import com.zalrafen.barim.network.userEvent.response.historyResponse.HistoryEventResponse;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class HistoryEvent extends RealmObject {

    /**
     * Names the primary-key field, so it has to stay equal to the id field's name.
     */
    public static final String PRIMARY_KEY = "id";

    @PrimaryKey
    private String id;
    private String status;
    private String name;
    private String startDate;
    private String endDate;
    private String location;
    private String imageUrl;
    private String description;
    private String hourlyPay;
    private String earned;

    /**
     * Realm needs this public no-argument constructor, and parse creates instances through it.
     */
    public HistoryEvent() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(String hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public String getEarned() {
        return earned;
    }

    public void setEarned(String earned) {
        this.earned = earned;
    }

    public static HistoryEvent parse(HistoryEventResponse response) {
        HistoryEvent historyEvent = new HistoryEvent();
        historyEvent.setId(response.id);
        historyEvent.setStartDate(response.startDate);
        historyEvent.setEndDate(response.endDate);

        // Pay is kept in its string form to fit the String column.
        historyEvent.setHourlyPay(String.valueOf(response.hourlyPay));
        historyEvent.setDescription(response.description);
        // The earned amount comes from the nested worker object, so a response without a worker
        // throws here. The amount is stored as the text that String.valueOf produces.
        historyEvent.setEarned(String.valueOf(response.worker.money));

        historyEvent.setImageUrl(response.imageUrl);
        historyEvent.setLocation(response.location);
        // Status is copied as given, with no check of its value.
        historyEvent.setStatus(response.status);
        historyEvent.setName(response.name);

        return historyEvent;
    }
}
