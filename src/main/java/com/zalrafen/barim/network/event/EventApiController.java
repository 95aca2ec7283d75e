/*
 * Wraps EventApi for callers. Each typed public method forwards its arguments to the matching
 * EventApi call and passes the result through applyTransformer from the CrudApiController base
 * before returning the observable. Event work goes through these typed methods rather than the
 * inherited CRUD callbacks. getApiClass and getEndpoint report the interface type and the manager/
 * prefix.
 */
package com.zalrafen.barim.network.event;

import com.zalrafen.barim.network.event.request.EventStatus;
import com.zalrafen.barim.network.event.request.ManagerCommentRequest;
import com.zalrafen.barim.network.event.response.AllEventResponse;
import com.zalrafen.barim.network.event.response.BarResponse;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.network.event.response.OfflineData;
import com.zalrafen.infrastructure.mvp.model.network.CrudApiController;
import com.zalrafen.infrastructure.mvp.model.network.Request;
import com.zalrafen.infrastructure.mvp.model.network.Response;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Controller used to handle requests related to Event.
 */
public class EventApiController extends CrudApiController<EventApi, Request, Response> {
    @Override
    public void getItem(String itemId, Subscriber<Response> subscriber) {

    }

    @Override
    public void getList(Subscriber<List<Response>> listResponseSubscriber) {

    }

    @Override
    public void update(String itemId, Subscriber<Response> subscriber) {

    }

    @Override
    public void delete(String itemId, Subscriber<Response> subscriber) {

    }

    @Override
    public void create(Request item, Subscriber<Response> subscriber) {

    }

    @Override
    public String getEndpoint() {
        // The prefix is kept apart from the EventApiConstant path templates, which do not include
        // it.
        return EventApiConstant.ENDPOINT;
    }

    public Observable<List<BarResponse>> getEvent(String managerID, String eventId) {
        // The api field is not declared here; it comes from the CrudApiController base.
        return api.getEvent(managerID, eventId).compose(applyTransformer());
    }

    public Observable<OfflineData> getOfflineEventData(String managerID, String eventId) {
        return api.getOfflineEventData(managerID, eventId).compose(applyTransformer());
    }

    /**
     * Uploads the statuses to the same offlineData path the download uses; Void means only
     * completion or error is reported.
     */
    public Observable<Void> synchronizeEvent(String managerID, String eventId, List<EventStatus> statuses) {
        return api.synchronizeEvent(managerID, eventId, statuses).compose(applyTransformer());
    }

    /**
     * skip and limit stay strings end to end, so callers format the numbers themselves.
     */
    public Observable<List<AllEventResponse>> getAllEvent(String managerID, String skip, String limit) {
        return api.getAllEvent(managerID, skip, limit).compose(applyTransformer());
    }

    @Override
    public Class<EventApi> getApiClass() {
        // Reports EventApi as the Retrofit interface type for this controller.
        return EventApi.class;
    }

    public Observable<List<BarWorker>> getCheckIn(String managerID, String barId) {
        return api.getCheckIn(managerID, barId).compose(applyTransformer());
    }

    public Observable<List<BarWorker>> getCheckOut(String managerID, String barId) {
        return api.getCheckOut(managerID, barId).compose(applyTransformer());
    }

    public Observable<List<BarWorker>> getComments(String managerID, String barId) {
        return api.getComments(managerID, barId).compose(applyTransformer());
    }

    /**
     * userIds go in the request body, and the reply is parsed as a BarWorker list, as for the read
     * calls.
     */
    public Observable<List<BarWorker>> updateCheckIn(String managerID, String barId, List<String> userIds) {
        return api.updateCheckIn(managerID, barId, userIds).compose(applyTransformer());
    }

    public Observable<List<BarWorker>> updateCheckOut(String managerID, String barId, List<String> userIds) {
        return api.updateCheckOut(managerID, barId, userIds).compose(applyTransformer());
    }

    /**
     * The comments list is sent as the PUT body to the comment path of the given bar.
     */
    public Observable<List<BarWorker>> updateComments(String managerID, String barId, List<ManagerCommentRequest> comments) {
        return api.updateComments(managerID, barId, comments).compose(applyTransformer());
    }
}
