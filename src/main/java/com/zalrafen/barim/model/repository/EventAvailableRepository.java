/*
 * Wraps the user-side event API for available events. Decline, approval, pending approvals and
 * registration pass straight to the API controller, while getAvailableEvents also stores what it
 * fetches. Each fetched event is written to the local store and read back, so the caller gets
 * stored EventRealm objects.
 */
package com.zalrafen.barim.model.repository;

import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.model.controller.EventRealmController;
import com.zalrafen.barim.network.userEvent.EventUserApiController;
import com.zalrafen.barim.network.userEvent.response.AvailableEventResponse;
import com.zalrafen.barim.network.userEvent.response.PendingApproval;
import com.zalrafen.infrastructure.mvp.model.repository.Repository;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class EventAvailableRepository extends Repository<EventUserApiController, EventRealmController> {
    @Override
    public EventUserApiController getApiController() {
        return new EventUserApiController();
    }

    @Override
    public EventRealmController getRealmController() {
        return new EventRealmController(EventRealm.class);
    }

    /**
     * Nothing is stored locally here; the result is the API controller's observable as is, and the
     * same holds for the approval, pending and registration calls below.
     */
    public Observable<Void> sendDecline(String userId, String eventId, String reason) {
        return mApiController.sendDecline(userId, eventId, reason);
    }

    public Observable<Void> sendApproval(String userId, String eventId) {
        return mApiController.sendApproval(userId, eventId);
    }

    public Observable<List<PendingApproval>> getPendingApproval(String userId) {
        return mApiController.getPendingApproval(userId);
    }

    /**
     * The argument order here is eventId then userId, the reverse of the other methods in this
     * class.
     */
    public Observable<Void> registerToEvent(String eventId, String userId) {
        return mApiController.registrationToEvent(eventId, userId);
    }

    /**
     * The page list is split into single responses, each upserted by update and reloaded by id.
     * toList then gathers them back into one list in order, and an empty page emits an empty list.
     */
    public Observable<List<EventRealm>> getAvailableEvents(String userId, int offset, int limit) {
        return mApiController.getAvailableEvents(userId, String.valueOf(offset), String.valueOf(limit))
                .flatMap(new Func1<List<AvailableEventResponse>, Observable<AvailableEventResponse>>() {
                    @Override
                    public Observable<AvailableEventResponse> call(List<AvailableEventResponse> allEventResponses) {
                        return Observable.from(allEventResponses);
                    }
                }).map(new Func1<AvailableEventResponse, EventRealm>() {
                    @Override
                    public EventRealm call(AvailableEventResponse availableEventResponse) {
                        mRealmController.update(availableEventResponse);
                        return mRealmController.getItem(availableEventResponse.id);
                    }
                })
                .toList();
    }
}
