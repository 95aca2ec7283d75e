/*
 * Fetches pages of a user's past events from the server and keeps a local copy of each. The
 * response list is flattened into single items, each written through the history realm controller
 * and reread by id, then collected into a list of stored HistoryEvent objects.
 */
package com.zalrafen.barim.model.repository;

import com.zalrafen.barim.model.HistoryEvent;
import com.zalrafen.barim.model.controller.HistoryEventRealmController;
import com.zalrafen.barim.network.userEvent.EventUserApiController;
import com.zalrafen.barim.network.userEvent.response.historyResponse.HistoryEventResponse;
import com.zalrafen.infrastructure.mvp.model.repository.Repository;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class HistoryEventsUserRepository extends Repository<EventUserApiController, HistoryEventRealmController> {
    @Override
    public EventUserApiController getApiController() {
        return new EventUserApiController();
    }

    @Override
    public HistoryEventRealmController getRealmController() {
        return new HistoryEventRealmController(HistoryEvent.class);
    }

    /**
     * Offset and limit are turned into strings for the request. Because update runs before getItem
     * for the same id, each emitted item reflects the reply just received. An empty page emits an
     * empty list, and an API error passes through to the subscriber.
     */
    public Observable<List<HistoryEvent>> getHistoryEvents(String userId, int offset, int limit) {
        return mApiController.getHistoryEvent(userId, String.valueOf(offset), String.valueOf(limit))
                .flatMap(new Func1<List<HistoryEventResponse>, Observable<HistoryEventResponse>>() {
                    @Override
                    public Observable<HistoryEventResponse> call(List<HistoryEventResponse> eventResponses) {
                        return Observable.from(eventResponses);
                    }
                }).map(new Func1<HistoryEventResponse, HistoryEvent>() {
                    @Override
                    public HistoryEvent call(HistoryEventResponse historyEventResponse) {
                        mRealmController.update(historyEventResponse);
                        return mRealmController.getItem(historyEventResponse.id);
                    }
                })
                .toList();
    }
}
