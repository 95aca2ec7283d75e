/*
 * Gson-mapped response that adds a list of UserEventResponse items, under the userEvents key, to
 * the shared Response base.
 */
package com.zalrafen.barim.network.user.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zalrafen.barim.network.userEvent.response.UserEventResponse;
import com.zalrafen.infrastructure.mvp.model.network.Response;

import java.util.List;

public class EventsUserResponse extends Response{

    /**
     * Stays null rather than empty when the key is absent, so check it before iterating.
     */
    @SerializedName("userEvents")
    @Expose
    private List<UserEventResponse> userEvents = null;

    public List<UserEventResponse> getUserEvents() {
        return userEvents;
    }

    public void setUserEvents(List<UserEventResponse> userEvents) {
        this.userEvents = userEvents;
    }
}
