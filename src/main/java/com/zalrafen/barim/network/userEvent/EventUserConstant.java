/*
 * Relative URL templates and query names for EventUserApi; the brace tokens are Retrofit path
 * placeholders filled by @Path arguments of the same name.
 */
package com.zalrafen.barim.network.userEvent;

public class EventUserConstant {

    public static final String ENDPOINT = "user/";

    public static final String EVENTS_HISTORY = "{user_id}/event/history";
    public static final String EVENT_PENDING_DECLINE = "{user_id}/event/declineHours";
    /**
     * Shared by register (POST) and remove (DELETE).
     */
    public static final String EVENTS_REGISTER = "{user_id}/event/{event_id}";
    public static final String EVENT_PENDING_APPROVAL = "{user_id}/event/pendingApproval";
    public static final String USER_UP_COMING_EVENT = "{user_id}/event";
    public static final String AVAILABLE_EVENT = "{user_id}/event/available";

    public static final String SKIP = "skip";
    public static final String LIMIT = "limit";

}
