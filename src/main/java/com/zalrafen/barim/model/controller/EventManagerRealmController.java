/*
 * Caches a manager's events, their bars and per-bar worker status in Realm, on top of the generic
 * CrudRealmController that maps AllEventResponse through EventManager.parse. Online data arrives
 * through saveBarsToDb, while saveOfflineDataToDB stores a full offline snapshot of an event, its
 * bars and a BarStatus per bar. CheckRealmController later edits those BarStatus rows and flags
 * them, getOfflineEventsData collects the flagged ones, and deleteOfflineData removes all status
 * rows.
 */
package com.zalrafen.barim.model.controller;

import android.util.Log;

import com.zalrafen.barim.model.BarRealm;
import com.zalrafen.barim.model.BarStatus;
import com.zalrafen.barim.model.EmployeeStatus;
import com.zalrafen.barim.model.EventManager;
import com.zalrafen.barim.network.event.response.AllEventResponse;
import com.zalrafen.barim.network.event.response.BarResponse;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.network.event.response.OfflineBar;
import com.zalrafen.barim.network.event.response.OfflineData;
import com.zalrafen.infrastructure.mvp.model.database.CrudRealmController;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class EventManagerRealmController extends CrudRealmController<EventManager, AllEventResponse> {
    public EventManagerRealmController(Class<EventManager> model) {
        super(model);
    }

    @Override
    protected EventManager map(AllEventResponse entityNetworkApiResponse) {
        return EventManager.parse(entityNetworkApiResponse);
    }

    /**
     * Converts every response before opening the transaction, so all bars are written together in
     * one insertOrUpdate.
     */
    public void saveBarsToDb(List<BarResponse> barResponseList, String id) {
        List<BarRealm> list = generateBarRealmFromBarResponse(barResponseList, id);
        mRealm.executeTransaction(realm -> mRealm.insertOrUpdate(list));
    }

    public RealmResults<BarRealm> getBars(String id) {
        return mRealm.where(BarRealm.class).equalTo(BarRealm.EVENT_ID, id).findAll();
    }

    public BarRealm getBar(String id) {
        return mRealm.where(BarRealm.class).equalTo(BarRealm.BAR_ID, id).findFirst();
    }

    public EventManager getEventManager(String id) {
        return mRealm.where(EventManager.class).equalTo(EventManager.PRIMARY_KEY, id).findFirst();
    }

    /**
     * Each response needs a manager with userDetails; a bar without them stops the conversion with
     * an exception before anything is written.
     */
    private List<BarRealm> generateBarRealmFromBarResponse(List<BarResponse> barResponseList, String eventId) {
        List<BarRealm> barRealms = new ArrayList<>();
        for (BarResponse response : barResponseList) {
            BarRealm barRealm = new BarRealm();
            barRealm.setName(response.name);
            barRealm.setId(response.id);
            barRealm.setEventId(eventId);
            barRealm.setManagerId(response.manager.id);
            barRealm.setManagerName(response.manager.userDetails.fullName);
            barRealms.add(barRealm);
        }
        return barRealms;
    }

    /**
     * The event is committed in its own transaction first, and bars and statuses in a second. If
     * the loop throws, for example on a bar without manager details, the event stays stored with
     * no bars.
     */
    public void saveOfflineDataToDB(OfflineData offlineData) {
        addEventToRealm(offlineData);
        List<BarRealm> barRealms = new ArrayList<>();
        List<BarStatus> barStatuses = new ArrayList<>();
        for (OfflineBar bar : offlineData.bars) {
            BarRealm barRealm = new BarRealm();
            barRealm.setName(bar.name);
            barRealm.setId(bar.id);
            barRealm.setManagerId(bar.manager.id);
            barRealm.setManagerName(bar.manager.userDetails.fullName);
            Log.d("offlineEventId", "eventId: " + offlineData.event.id);
            barRealm.setEventId(offlineData.event.id);
            barRealms.add(barRealm);
            BarStatus barStatus = new BarStatus();
            barStatus.setBarId(bar.id);
            barStatus.setEventId(offlineData.event.id);
            RealmList<EmployeeStatus> employeeList = new RealmList<>();
            // A bar with a null or empty users list still gets an empty status list rather than
            // none.
            if (bar.users != null && bar.users.size() > 0) {
                for (BarWorker employee : bar.users) {
                    employeeList.add(BarWorker.parseByTimes(employee));
                }
            }
            barStatus.setEmployeeStatuses(employeeList);
            barStatuses.add(barStatus);
        }
        mRealm.executeTransaction(realm -> {
            realm.insertOrUpdate(barRealms);
            realm.insertOrUpdate(barStatuses);
        });
    }

    private void addEventToRealm(OfflineData data) {
        EventManager event = new EventManager();
        event.setId(data.event.id);
        event.setName(data.event.name);
        event.setDescription(data.event.description);
        event.setEndDate(data.event.endDate);
        event.setHourlyPay(data.event.hourlyPay);
        event.setImageUrl(data.event.imageUrl);
        event.setLocation(data.event.location);
        event.setStartDate(data.event.startDate);
        mRealm.executeTransaction(realm -> realm.insertOrUpdate(event));
    }

    /**
     * Realm's asObservable emits the results now and again whenever the EventManager table
     * changes.
     */
    public Observable<RealmResults<EventManager>> getAllManagerEvents() {
        return mRealm.where(EventManager.class).findAll().asObservable();
    }

    public RealmResults<BarStatus> getOfflineData(String eventId) {
        return mRealm.where(BarStatus.class).equalTo(BarStatus.EVENT_ID, eventId).findAll();
    }

    /**
     * Returns only statuses flagged by CheckRealmController's offline edits, across all events.
     */
    public RealmResults<BarStatus> getOfflineEventsData() {
        return mRealm.where(BarStatus.class).equalTo(BarStatus.UPLOAD_FLAG, true).findAll();
    }

    /**
     * Clears status rows of every event at once; bars and events stay stored.
     */
    public void deleteOfflineData() {
        mRealm.executeTransaction(realm -> {
            realm.delete(BarStatus.class);
            realm.delete(EmployeeStatus.class);
        });
    }

    @Override
    protected String getPrimaryKey() {
        return EventManager.PRIMARY_KEY;
    }

}
