/*
 * Keeps each bar's worker check-in state in Realm as a BarStatus holding EmployeeStatus rows, and
 * hands it back as lists of BarWorker wrapped in an Observable. updateStatus turns server workers
 * into rows with BarWorker.parseByTimes, and getStatus turns them back through parseBack. The
 * three updateOffline methods edit the stored rows of one bar inside a manual transaction, set its
 * upload flag and return the bar's full list. They rely on a BarStatus for that barId already
 * being stored, for example by updateStatus.
 */
package com.zalrafen.barim.model.controller;

import com.zalrafen.barim.model.BarStatus;
import com.zalrafen.barim.model.EmployeeStatus;
import com.zalrafen.barim.network.event.request.ManagerCommentRequest;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.network.event.response.User;
import com.zalrafen.barim.network.event.response.UserDetails;
import com.zalrafen.infrastructure.mvp.model.database.RealmController;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;

public class CheckRealmController extends RealmController<BarStatus> {


    /**
     * Builds a fresh BarStatus and writes it with insertOrUpdate, so a record with the same
     * primary key is replaced rather than merged. A new object may return no list, so the list is
     * created on the first worker; with an empty barWorkers the getter's value is stored
     * unchanged.
     */
    public void updateStatus(String barId, List<BarWorker> barWorkers, String eventId) {
        mRealm.executeTransaction(realm -> {
            BarStatus barStatus = new BarStatus();
            barStatus.setBarId(barId);
            barStatus.setEventId(eventId);
            RealmList<EmployeeStatus> statuses = barStatus.getEmployeeStatuses();
            for (BarWorker barWorker : barWorkers) {
                EmployeeStatus status = BarWorker.parseByTimes(barWorker);
                if (statuses == null) {
                    statuses = new RealmList<>();
                }
                statuses.add(status);
            }
            barStatus.setEmployeeStatuses(statuses);
            realm.insertOrUpdate(barStatus);
        });
    }

    /**
     * Reads the first BarStatus with this barId on the calling thread; the Observable only emits
     * the list built at call time.
     */
    public Observable<List<BarWorker>> getStatus(String id) {
        BarStatus barStatus = mRealm.where(BarStatus.class).equalTo("barId", id).findFirst();
        return createBarList(barStatus);
    }

    /**
     * Each row is copied into a new BarWorker, so the emitted list holds plain objects, not live
     * Realm rows.
     */
    private Observable<List<BarWorker>> createBarList(BarStatus barStatus) {
        List<BarWorker> responseList = new ArrayList<>();
        // A bar whose state was never stored gives an empty list.
        if (barStatus == null) {
            return Observable.just(responseList);
        }
        RealmList<EmployeeStatus> statuses = barStatus.getEmployeeStatuses();
        for (EmployeeStatus status : statuses) {
            responseList.add(parseBack(status));
        }
        return Observable.just(responseList);
    }

    /**
     * Reverses BarWorker.parseByTimes for the fields EmployeeStatus keeps; any other BarWorker,
     * User or UserDetails field stays at its default.
     */
    private BarWorker parseBack(EmployeeStatus employeeStatus) {
        BarWorker response = new BarWorker();
        response.user = new User();
        response.user.id = employeeStatus.getUserId();
        response.user.userDetails = new UserDetails();
        response.user.userDetails.fullName = employeeStatus.getName();
        response.user.userDetails.idNumber = employeeStatus.getIdNumber();
        response.user.userDetails.phone = employeeStatus.getPhone();
        response.isCheckIn = employeeStatus.isCheckedIn();
        response.isCheckOut = employeeStatus.isCheckedOut();
        response.checkIn = employeeStatus.getCheckInTime();
        response.checkOut = employeeStatus.getCheckOutTime();
        response.comment = employeeStatus.getNote();
        return response;
    }

    /**
     * Marks the listed users as checked in with the current time in UTC and flags the bar for
     * upload. Returns every worker of the bar, changed or not, from one manual transaction.
     */
    public Observable<List<BarWorker>> updateOfflineCheckIn(String barId, List<String> idsToUpdate) {
        BarStatus barStatus = mRealm.where(BarStatus.class).equalTo("barId", barId).findFirst();
        List<BarWorker> responseList = new ArrayList<>();
        // Setters on managed rows need an open write transaction, so it starts before the loop and
        // commits only after the upload flag is set.
        mRealm.beginTransaction();
        for (EmployeeStatus status : barStatus.getEmployeeStatuses()) {
            if (idsToUpdate.contains(status.getUserId())) {
                status.setCheckedIn(true);
                // Formats the current instant in UTC with a literal Z, giving a string ending like
                // T14:05:09.123Z.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = Calendar.getInstance().getTime();
                String stringDate = sdf.format(date);
                status.setCheckInTime(stringDate);
            }
            // Every row is added, changed or not, so the caller gets the whole bar back.
            responseList.add(parseBack(status));
        }
        // The flag is what EventManagerRealmController.getOfflineEventsData selects when
        // collecting bars to send.
        barStatus.setToUpload(true);
        mRealm.insertOrUpdate(barStatus);
        mRealm.commitTransaction();
        return Observable.just(responseList);
    }

    /**
     * Same flow as updateOfflineCheckIn, but it sets only the check-out flag and time and leaves
     * the check-in fields as they were.
     */
    public Observable<List<BarWorker>> updateOfflineCheckOut(String barId, List<String> idsToUpdate) {
        BarStatus barStatus = mRealm.where(BarStatus.class).equalTo("barId", barId).findFirst();
        List<BarWorker> responseList = new ArrayList<>();
        mRealm.beginTransaction();
        for (EmployeeStatus status : barStatus.getEmployeeStatuses()) {
            if (idsToUpdate.contains(status.getUserId())) {
                status.setCheckedOut(true);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = Calendar.getInstance().getTime();
                String stringDate = sdf.format(date);
                status.setCheckOutTime(stringDate);
            }
            responseList.add(parseBack(status));
        }
        barStatus.setToUpload(true);
        mRealm.insertOrUpdate(barStatus);
        mRealm.commitTransaction();
        return Observable.just(responseList);
    }

    /**
     * Each row is matched against every comment by user id; if two comments share an id, the later
     * one in the list is the note kept.
     */
    public Observable<List<BarWorker>> updateOfflineComments(String barId, List<ManagerCommentRequest> commentsList) {
        BarStatus barStatus = mRealm.where(BarStatus.class).equalTo("barId", barId).findFirst();
        List<BarWorker> responseList = new ArrayList<>();
        mRealm.beginTransaction();
        for (EmployeeStatus status : barStatus.getEmployeeStatuses()) {
            for (ManagerCommentRequest comment : commentsList) {
                if (status.getUserId().equals(comment.getId())) {
                    status.setNote(comment.getComment());
                }
            }
            responseList.add(parseBack(status));
        }
        // Marks the bar for upload even when no id matched.
        barStatus.setToUpload(true);
        mRealm.insertOrUpdate(barStatus);
        mRealm.commitTransaction();
        return Observable.just(responseList);
    }
}
