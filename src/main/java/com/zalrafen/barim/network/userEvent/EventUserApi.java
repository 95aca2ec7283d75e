/*
 * Retrofit interface for the per-user event calls: listing available, upcoming, historical and
 * pending-approval events, registering for or leaving an event, and approving or declining pending
 * hours. Each relative URL comes from EventUserConstant, with {user_id} and {event_id} filled from
 * @Path arguments of the same name. Every call returns an RxJava Observable, which
 * EventUserApiController wraps.
 */
package com.zalrafen.barim.network.userEvent;

import com.zalrafen.barim.network.userEvent.request.EventId;
import com.zalrafen.barim.network.userEvent.response.AvailableEventResponse;
import com.zalrafen.barim.network.userEvent.response.PendingApproval;
import com.zalrafen.barim.network.userEvent.response.RemoveUserResponse;
import com.zalrafen.barim.network.userEvent.response.UserEventResponse;
import com.zalrafen.barim.network.userEvent.response.historyResponse.HistoryEventResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface EventUserApi {

    /**
     * Decline and approval both PUT an EventId JSON body; they differ only in their paths.
     */
    @PUT(EventUserConstant.EVENT_PENDING_DECLINE)
    Observable<Void> sendDecline(
            @Path("user_id") String userId,
            @Body EventId eventId);

    @PUT(EventUserConstant.EVENT_PENDING_APPROVAL)
    Observable<Void> sendApproval(
            @Path("user_id") String userId,
            @Body EventId eventId);

    /**
     * Shares its URL with sendApproval, so the HTTP verb alone separates listing pending entries
     * (GET) from approving one (PUT).
     */
    @GET(EventUserConstant.EVENT_PENDING_APPROVAL)
    Observable<List<PendingApproval>> getPendingApproval(@Path("user_id") String userId);

    /**
     * skip and limit are sent as query strings, and Retrofit drops a query parameter whose value
     * is null, so passing null sends no paging parameter.
     */
    @GET(EventUserConstant.AVAILABLE_EVENT)
    Observable<List<AvailableEventResponse>> getAvailableEvents(
            @Path("user_id") String userId,
            @Query(EventUserConstant.SKIP) String skip,
            @Query(EventUserConstant.LIMIT) String limit);

    @GET(EventUserConstant.EVENTS_HISTORY)
    Observable<List<HistoryEventResponse>> getHistoryEvent(
            @Path("user_id") String userId,
            @Query(EventUserConstant.SKIP) String skip,
            @Query(EventUserConstant.LIMIT) String limit);

    /**
     * Same URL as removeUserFromEvent: POST registers and DELETE removes.
     */
    @POST(EventUserConstant.EVENTS_REGISTER)
    Observable<Void> registrationToEvent(
            @Path("user_id") String userId,
            @Path("event_id") String eventId);

    @GET(EventUserConstant.USER_UP_COMING_EVENT)
    Observable<List<UserEventResponse>> getUserEvents(
            @Path("user_id") String userId,
            @Query(EventUserConstant.SKIP) String skip,
            @Query(EventUserConstant.LIMIT) String limit);

    @DELETE(EventUserConstant.EVENTS_REGISTER)
    Observable<RemoveUserResponse> removeUserFromEvent(
            @Path("user_id") String userId,
            @Path("event_id") String eventId);

}
