/*
 * Adapts the Retrofit EventUserApi into app-facing calls: each public method forwards its
 * arguments to the matching api method and passes the resulting Observable through
 * applyTransformer() from the CrudApiController base, so every call gets the same shared
 * transformation. getApiClass and getEndpoint supply the interface class and the ENDPOINT constant
 * to that base class. Nothing is sent until the caller subscribes to the returned Observable.
 */
package com.zalrafen.barim.network.userEvent;

import com.zalrafen.barim.network.userEvent.request.EventId;
import com.zalrafen.barim.network.userEvent.response.AvailableEventResponse;
import com.zalrafen.barim.network.userEvent.response.PendingApproval;
import com.zalrafen.barim.network.userEvent.response.RemoveUserResponse;
import com.zalrafen.barim.network.userEvent.response.UserEventResponse;
import com.zalrafen.barim.network.userEvent.response.historyResponse.HistoryEventResponse;
import com.zalrafen.infrastructure.mvp.model.network.CrudApiController;
import com.zalrafen.infrastructure.mvp.model.network.Request;
import com.zalrafen.infrastructure.mvp.model.network.Response;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class EventUserApiController extends CrudApiController<EventUserApi, Request, Response> {
    @Override
    public Class<EventUserApi> getApiClass() {
        return EventUserApi.class;
    }

    @Override
    public String getEndpoint() {
        return EventUserConstant.ENDPOINT;
    }

    /**
     * Builds the EventId body from the entry id and the decline message.
     */
    public Observable<Void> sendDecline(String userId, String id, String message) {
        return api
                .sendDecline(userId, new EventId(id, message))
                .compose(applyTransformer());
    }

    /**
     * Approval sends the same body shape, with a null message.
     */
    public Observable<Void> sendApproval(String userId, String id) {
        return api
                .sendApproval(userId, new EventId(id, null))
                .compose(applyTransformer());
    }

    public Observable<List<PendingApproval>> getPendingApproval(String userId) {
        return api
                .getPendingApproval(userId)
                .compose(applyTransformer());
    }


    /**
     * Takes eventId first, but the api method expects userId first, so the arguments are swapped
     * here; callers must follow this controller's order.
     */
    public Observable<Void> registrationToEvent(String eventId, String userId) {
        return api
                .registrationToEvent(userId, eventId)
                .compose(applyTransformer());
    }


    /**
     * skip and limit pass through unchanged as strings, with no numeric check here.
     */
    public Observable<List<AvailableEventResponse>> getAvailableEvents(String userId, String skip, String limit) {
        return api
                .getAvailableEvents(userId, skip, limit)
                .compose(applyTransformer());
    }

    public Observable<List<HistoryEventResponse>> getHistoryEvent(String userId, String skip, String limit) {
        return api
                .getHistoryEvent(userId, skip, limit)
                .compose(applyTransformer());
    }

    /**
     * Named for upcoming events but calls getUserEvents, which uses the USER_UP_COMING_EVENT path.
     */
    public Observable<List<UserEventResponse>> getUserUpComingEvents(String userId, String skip, String limit) {
        return api
                .getUserEvents(userId, skip, limit)
                .compose(applyTransformer());
    }

    public Observable<RemoveUserResponse> removeUserFromEvent(String userId, String eventId) {
        return api
                .removeUserFromEvent(userId, eventId)
                .compose(applyTransformer());
    }

    @Override
    public void create(Request request, Subscriber<Response> subscriber) {

    }

    @Override
    public void getItem(String id, Subscriber<Response> subscriber) {

    }

    @Override
    public void getList(Subscriber<List<Response>> subscriber) {

    }

    @Override
    public void update(String id, Subscriber<Response> subscriber) {

    }

    @Override
    public void delete(String id, Subscriber<Response> subscriber) {

    }
}
