/*
 * Holds one bar record as Gson maps it from JSON. Each field is bound to the key named in its
 * SerializedName annotation and is reached only through plain getters and setters.
 */
package com.zalrafen.barim.network.userEvent.response.historyResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Bar {

    /**
     * Bound to the "_id" key, while eventId takes the "event_id" key.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * Stays null when the JSON has no "femaleUsers" key, and the getter hands back this same list,
     * not a copy.
     */
    @SerializedName("femaleUsers")
    @Expose
    private List<String> femaleUsers = null;
    @SerializedName("maleUsers")
    @Expose
    private List<String> maleUsers = null;
    /**
     * Boxed, so a missing key leaves null rather than 0.
     */
    @SerializedName("barNumber")
    @Expose
    private Integer barNumber;
    @SerializedName("event_id")
    @Expose
    private String eventId;
    @SerializedName("__v")
    @Expose
    private Integer v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getFemaleUsers() {
        return femaleUsers;
    }

    public void setFemaleUsers(List<String> femaleUsers) {
        this.femaleUsers = femaleUsers;
    }

    public List<String> getMaleUsers() {
        return maleUsers;
    }

    public void setMaleUsers(List<String> maleUsers) {
        this.maleUsers = maleUsers;
    }

    public Integer getBarNumber() {
        return barNumber;
    }

    public void setBarNumber(Integer barNumber) {
        this.barNumber = barNumber;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }

}
