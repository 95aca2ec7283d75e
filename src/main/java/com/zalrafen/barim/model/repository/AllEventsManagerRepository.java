/*
 * Fetches a manager's events and bars from the server, stores each reply in the local Realm store
 * through the realm controller, and answers later reads from that store. getAllEvents pages events
 * and, for the first event in the page that passes the start-date check, also downloads that
 * event's offline data, replacing what was stored before. Bars, events and statuses are read back
 * by id. syncData sends every stored bar status to the server as one merged stream.
 */
package com.zalrafen.barim.model.repository;

import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.BarRealm;
import com.zalrafen.barim.model.BarStatus;
import com.zalrafen.barim.model.EmployeeStatus;
import com.zalrafen.barim.model.EventManager;
import com.zalrafen.barim.model.controller.EventManagerRealmController;
import com.zalrafen.barim.network.event.EventApiController;
import com.zalrafen.barim.network.event.request.EventStatus;
import com.zalrafen.barim.network.event.response.AllEventResponse;
import com.zalrafen.barim.network.event.response.BarResponse;
import com.zalrafen.barim.network.event.response.OfflineData;
import com.zalrafen.infrastructure.mvp.model.repository.Repository;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AllEventsManagerRepository extends Repository<EventApiController, EventManagerRealmController> {
    @Override
    public EventApiController getApiController() {
        return new EventApiController();
    }

    @Override
    public EventManagerRealmController getRealmController() {
        return new EventManagerRealmController(EventManager.class);
    }

    /**
     * Offset and limit are passed to the API as strings. Each event in the page is written to the
     * store and then read back by id, so the emitted list holds stored EventManager objects in
     * response order. An empty page yields an empty list.
     */
    public Observable<List<EventManager>> getAllEvents(final String userId, int offset, int limit) {
        return mApiController.getAllEvent(userId, String.valueOf(offset), String.valueOf(limit))
                .doOnNext(new Action1<List<AllEventResponse>>() {
                    @Override
                    public void call(List<AllEventResponse> allEventResponses) {
                        for (AllEventResponse eventResponse : allEventResponses) {
                            if (LayoutUtils.checkIfBefore24hOrMore(eventResponse.startDate)) {
                                // This request is subscribed on its own and is not part of the
                                // returned stream, so the event list is emitted without waiting
                                // for it, and its errors are only printed.
                                mApiController.getOfflineEventData(userId, eventResponse.id).subscribe(new Action1<OfflineData>() {
                                    @Override
                                    public void call(OfflineData offlineData) {
                                        // Cleared only once new data has arrived, so stored offline
                                        // data is replaced rather than added to, and a failed
                                        // request keeps it.
                                        deleteOldData();
                                        mRealmController.saveOfflineDataToDB(offlineData);
                                    }
                                }, throwable -> throwable.printStackTrace());
                                // Stops after the first matching event, so at most one
                                // offline-data request is made per page.
                                break;
                            }
                        }
                    }
                }).flatMap(Observable::from)
                .map(new Func1<AllEventResponse, EventManager>() {
                    @Override
                    public EventManager call(AllEventResponse allEventResponse) {
                        mRealmController.update(allEventResponse);
                        return mRealmController.getItem(allEventResponse.id);
                    }
                })
                .toList();
    }

    private void deleteOldData() {
        mRealmController.deleteOfflineData();
    }

    /**
     * The bar list is saved under eventId and then passed on unchanged, so subscribers see the
     * server reply as it came.
     */
    public Observable<List<BarResponse>> getAllBars(final String userId, final String eventId) {
        return mApiController.getEvent(userId, eventId).doOnNext(new Action1<List<BarResponse>>() {
            @Override
            public void call(List<BarResponse> barResponses) {
               mRealmController.saveBarsToDb(barResponses,eventId);
            }
        });
    }

    /**
     * The bars stored for this event, empty when there are none.
     */
    public RealmResults<BarRealm> getAllBarToOneEvent(String eventId) {
        RealmResults<BarRealm> bars = mRealmController.getBars(eventId);
        if (bars != null) {
            return bars;
        }
        return null;
    }


    /**
     * Returns null when no bar is stored under barId.
     */
    public BarRealm getBar(String barId) {
        BarRealm barRealm = mRealmController.getBar(barId);
        if (barRealm != null) return barRealm;
        else return null;

    }

    public EventManager getEventManager(String eventId) {
        EventManager eventManager = mRealmController.getEventManager(eventId);
        if (eventManager != null) return eventManager;
        else return null;

    }

    /**
     * userId is not used; the events come from the store alone.
     */
    public Observable<RealmResults<EventManager>> getOfflineEvents(String userId) {
        return mRealmController.getAllManagerEvents();
    }

    /**
     * One synchronize request is built per stored BarStatus. Each is sent with the id from
     * ManagerPreferences rather than a parameter, and merge emits the replies as they arrive. With
     * no stored statuses the array is empty and the merged stream completes without items.
     */
    public Observable syncData() {
        RealmResults<BarStatus> offlineEventsData = mRealmController.getOfflineEventsData();
        Observable[] observable = new Observable[offlineEventsData.size()];
        for (int i = 0; i < offlineEventsData.size(); i++) {
            BarStatus item = offlineEventsData.get(i);
            List<EventStatus> eventStatuses = buildSyncRequest(item);
            observable[i] = mApiController.synchronizeEvent(ManagerPreferences.getInstance().getIdServer(), item.getEventId(), eventStatuses);
        }

        return Observable.merge(observable);
    }

    /**
     * Builds one EventStatus per employee status, copying the user id and the check-in and
     * check-out times. A null note becomes an empty comment, so a bar with two employees, one
     * without a note, gives two entries, the second with comment "".
     */
    private List<EventStatus> buildSyncRequest(BarStatus item) {
        List<EventStatus> statuses = new ArrayList<>();

        for (EmployeeStatus employeeStatus : item.getEmployeeStatuses()) {
            EventStatus status = new EventStatus();
            status.userId = employeeStatus.getUserId();
            status.checkIn = employeeStatus.getCheckInTime();
            status.checkOut = employeeStatus.getCheckOutTime();
            status.comment = employeeStatus.getNote()==null?"":employeeStatus.getNote();
            statuses.add(status);

        }


        return statuses;
    }
}
