/*
 * Handles a manager's check-in, check-out and comment work for one bar, in online and offline
 * forms. Online methods call the event API and, once a reply arrives, write the returned worker
 * list into local check storage keyed by bar and event. Offline methods skip the network, change
 * local storage only, and raise a ManagerPreferences flag marking that offline data exists.
 * getOfflineStatus reads that storage back, so it shows changes from both paths.
 */
package com.zalrafen.barim.model.repository;

import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.controller.CheckRealmController;
import com.zalrafen.barim.model.controller.EventRealmController;
import com.zalrafen.barim.network.event.EventApiController;
import com.zalrafen.barim.network.event.request.ManagerCommentRequest;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.infrastructure.mvp.model.repository.Repository;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ManagerCheckRepository extends Repository<EventApiController, EventRealmController> {

    /**
     * All check-status storage in this class goes through this controller rather than the
     * repository's realm controller.
     */
    private CheckRealmController checkRealmController = new CheckRealmController();

    @Override
    public EventApiController getApiController() {
        return new EventApiController();
    }

    @Override
    public EventRealmController getRealmController() {
        return null;
    }

    /**
     * The request itself names only manager and bar. eventId is used just for storing the reply
     * locally.
     */
    public Observable<List<BarWorker>> getCheckIn(String managerId, final String barId, final String eventId) {
        // The worker list is saved before it reaches subscribers, and the same list is emitted
        // unchanged.
        return mApiController.getCheckIn(managerId, barId)
                .doOnNext(new Action1<List<BarWorker>>() {
                    @Override
                    public void call(List<BarWorker> barWorker) {
                        checkRealmController.updateStatus(barId, barWorker, eventId);
                    }
                });
    }

    public Observable<List<BarWorker>> getCheckOut(String managerId, final String barId, final String eventId) {
        return mApiController.getCheckOut(managerId, barId)
                .doOnNext(new Action1<List<BarWorker>>() {
                    @Override
                    public void call(List<BarWorker> barWorker) {
                        checkRealmController.updateStatus(barId, barWorker, eventId);
                    }
                });
    }

    /**
     * The comments reply is stored through the same updateStatus call and keys as the check-in and
     * check-out replies.
     */
    public Observable<List<BarWorker>> getComments(String managerId, final String barId, final String eventId) {
        return mApiController.getComments(managerId, barId).doOnNext(new Action1<List<BarWorker>>() {
            @Override
            public void call(List<BarWorker> barWorker) {
                checkRealmController.updateStatus(barId, barWorker, eventId);            }
        });
    }

    /**
     * The list is forwarded to the API as is; only the server's reply, not this list, is written
     * locally.
     */
    public Observable<List<BarWorker>> updateCheckIn(String managerId, final String barId, List<String> list, final String eventId) {
        return mApiController.updateCheckIn(managerId, barId, list).doOnNext(new Action1<List<BarWorker>>() {
            @Override
            public void call(List<BarWorker> barWorker) {
                checkRealmController.updateStatus(barId, barWorker, eventId);            }
        });
    }

    public Observable<List<BarWorker>> updateCheckOut(String managerId, final String barId, List<String> list, final String eventId) {
        return mApiController.updateCheckOut(managerId, barId, list).doOnNext(new Action1<List<BarWorker>>() {
            @Override
            public void call(List<BarWorker> barWorker) {
                checkRealmController.updateStatus(barId, barWorker, eventId);            }
        });
    }

    public Observable<List<BarWorker>> updateComments(String managerId, final String barId, List<ManagerCommentRequest> list, final String eventId) {
        return mApiController.updateComments(managerId, barId, list).doOnNext(new Action1<List<BarWorker>>() {
            @Override
            public void call(List<BarWorker> barWorker) {
                checkRealmController.updateStatus(barId, barWorker, eventId);            }
        });
    }
    /**
     * Reads local status by bar id alone.
     */
    public Observable<List<BarWorker>> getOfflineStatus(String managerId,String barId){
           // managerId is ignored here.
           return checkRealmController.getStatus(barId);
    }

    public Observable<List<BarWorker>> updateOfflineCheckIn(String managerId, String barId, List<String> list){
        // The flag is set when the method is called, before the returned observable is subscribed,
        // so it is raised even if the local write is never run. managerId is not used by this or
        // the other offline methods.
        ManagerPreferences.getInstance().setOfflineData(true);
        return checkRealmController.updateOfflineCheckIn(barId,list);
    }
    public Observable<List<BarWorker>> updateOfflineCheckOut(String managerId, String barId, List<String> list){
        ManagerPreferences.getInstance().setOfflineData(true);

        return checkRealmController.updateOfflineCheckOut(barId,list);
    }
    public Observable<List<BarWorker>> updateOfflineComments(String managerId, String barId, List<ManagerCommentRequest> list){
        ManagerPreferences.getInstance().setOfflineData(true);

        return checkRealmController.updateOfflineComments(barId,list);
    }

}
