/*
 * Reads single event details from the local store only, alongside the providers for the event API
 * and realm controllers.
 */
package com.zalrafen.barim.model.repository;

import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.model.controller.EventRealmController;
import com.zalrafen.barim.network.event.EventApiController;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.model.repository.Repository;

import rx.Observable;

public class EventRepository extends Repository<EventApiController, EventRealmController> {
    /**
     * No network call is made. The observable emits exactly one Resource, either Success with the
     * stored event or Failure holding an Exception without a message when nothing is stored under
     * eventId, then completes.
     */
    public Observable getEventDetails(String eventId) {
        EventRealm item = mRealmController.getItem(eventId);
        return Observable.just(item != null ? new Resource.Success(item) : new Resource.Failure(new Exception()));
    }

    @Override
    public EventApiController getApiController() {
        return new EventApiController();
    }

    @Override
    public EventRealmController getRealmController() {
        return new EventRealmController(EventRealm.class);
    }


}
