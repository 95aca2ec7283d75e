/*
 * Retrofit interface for the manager event service. Each method maps to one template from
 * EventApiConstant, with the manager id and the event or bar id filled into its braced segments.
 * Reads return RxJava observables of the parsed responses, and writes send their list as the JSON
 * request body. Paths have no leading slash, so Retrofit resolves them against its base URL.
 */
package com.zalrafen.barim.network.event;

import com.zalrafen.barim.network.event.request.EventStatus;
import com.zalrafen.barim.network.event.request.ManagerCommentRequest;
import com.zalrafen.barim.network.event.response.AllEventResponse;
import com.zalrafen.barim.network.event.response.BarResponse;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.network.event.response.OfflineData;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API for requests related to Event.
 */
public interface EventApi {

    /**
     * Returns the bars of one event as a list.
     */
    @GET(EventApiConstant.EVENT_ID)
    Observable<List<BarResponse>> getEvent(@Path("manager_id") String managerId, @Path("event_id") String eventId);

    /**
     * The offlineData path serves both this download and the status upload below.
     */
    @GET(EventApiConstant.OFFLINE_SYNC)
    Observable<OfflineData> getOfflineEventData(@Path("manager_id") String managerId, @Path("event_id") String eventId);

    /**
     * Void response: subscribers only learn whether the upload completed or failed.
     */
    @POST(EventApiConstant.OFFLINE_SYNC)
    Observable<Void> synchronizeEvent(@Path("manager_id") String managerId, @Path("event_id") String eventId, @Body List<EventStatus> status);

    /**
     * skip and limit are sent as query strings; for example skip=20 and limit=10 asks for the
     * third page of ten.
     */
    @GET(EventApiConstant.ALL_EVENTS)
    Observable<List<AllEventResponse>> getAllEvent(@Path("manager_id") String managerId, @Query(EventApiConstant.SKIP) String skip,
                                                   @Query(EventApiConstant.LIMIT) String limit);

    @GET(EventApiConstant.CHECKIN_ENDPOINT)
    Observable<List<BarWorker>> getCheckIn(@Path("manager_id") String managerId, @Path("bar_id") String barId);

    @GET(EventApiConstant.CHECKOUT_ENDPOINT)
    Observable<List<BarWorker>> getCheckOut(@Path("manager_id") String managerId, @Path("bar_id") String barId);

    @GET(EventApiConstant.USERS_ENDPOINT)
    Observable<List<BarWorker>> getBarWorkers(@Path("manager_id") String managerId, @Path("bar_id") String barId);

    @GET(EventApiConstant.COMMENT_ENDPOINT)
    Observable<List<BarWorker>> getComments(@Path("manager_id") String managerId, @Path("bar_id") String barId);

    /**
     * checkIn, checkOut and comment each share one path between a read and a write, and the writes
     * also answer with a BarWorker list.
     */
    @POST(EventApiConstant.CHECKIN_ENDPOINT)
    Observable<List<BarWorker>> updateCheckIn(@Path("manager_id") String managerId, @Path("bar_id") String barId, @Body List<String> usersID);

    @POST(EventApiConstant.CHECKOUT_ENDPOINT)
    Observable<List<BarWorker>> updateCheckOut(@Path("manager_id") String managerId, @Path("bar_id") String barId, @Body List<String> usersID);

    /**
     * Comments are sent with PUT, whereas check-ins and check-outs use POST.
     */
    @PUT(EventApiConstant.COMMENT_ENDPOINT)
    Observable<List<BarWorker>> updateComments(@Path("manager_id") String managerId, @Path("bar_id") String barId, @Body List<ManagerCommentRequest> comments);
}
