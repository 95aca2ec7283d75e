/*
 * Request body for approve and decline: the entry id plus an optional message.
 */
package com.zalrafen.barim.network.userEvent.request;

public class EventId {

    public String id;
    public String message;

    public EventId(String id, String message) {
        this.id = id;
        this.message = message;
    }
}
