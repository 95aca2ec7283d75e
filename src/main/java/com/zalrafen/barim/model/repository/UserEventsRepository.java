/*
 * Fetches a user's upcoming events, stores each in the local user-event store and returns the
 * stored copies. It also removes a user from an event and reads one event's details from the
 * store.
 */
package com.zalrafen.barim.model.repository;

import com.zalrafen.barim.model.EventUser;
import com.zalrafen.barim.model.controller.UserEventsRealmController;
import com.zalrafen.barim.network.userEvent.EventUserApiController;
import com.zalrafen.barim.network.userEvent.response.RemoveUserResponse;
import com.zalrafen.barim.network.userEvent.response.UserEventResponse;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.model.repository.Repository;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class UserEventsRepository extends Repository<EventUserApiController, UserEventsRealmController> {

    @Override
    public EventUserApiController getApiController() {
        return new EventUserApiController();

    }

    @Override
    public UserEventsRealmController getRealmController() {
        return new UserEventsRealmController(EventUser.class);
    }

    /**
     * Offset and limit arrive as strings already, so String.valueOf passes them through unchanged,
     * and a null one becomes the text "null". Each response is upserted and reread by id, and
     * toList emits one list in server order, empty for an empty page.
     */
    public Observable<List<EventUser>> getUserEvents(String userId, String offset, String limit) {
        return mApiController.getUserUpComingEvents(userId, String.valueOf(offset), String.valueOf(limit))
                .flatMap(new Func1<List<UserEventResponse>, Observable<UserEventResponse>>() {
                    @Override
                    public Observable<UserEventResponse> call(List<UserEventResponse> response) {
                        return Observable.from(response);
                    }
                }).map(new Func1<UserEventResponse, EventUser>() {
                    @Override
                    public EventUser call(UserEventResponse response) {
                        mRealmController.update(response);
                        return mRealmController.getItem(response.id);
                    }
                }).toList();
    }

    /**
     * The removal is only sent to the server; nothing in the local store is changed here.
     */
    public Observable<RemoveUserResponse> removeUserFromEvent(String userId, String eventId) {
        return mApiController.removeUserFromEvent(userId, eventId);
    }

    public Observable<Resource<EventUser>> getUserEventDetails(String eventId) {

        // This is a local lookup only. One Resource is emitted, Success with the stored event or
        // Failure with a bare Exception when none is stored, and no request is made.
        EventUser item = mRealmController.getItem(eventId);
        return Observable.just(item != null ? new Resource.Success(item) : new Resource.Failure(new Exception()));
    }
}
