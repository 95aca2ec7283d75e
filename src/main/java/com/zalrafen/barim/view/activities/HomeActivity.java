/*
 * Home screen that lists events and runs one of two flows, chosen from the privileges string kept
 * in ManagerPreferences. Managers page through all events, with a local fallback when offline.
 * Employees page through available events, reload when the realtime listener reports a new event,
 * and are walked through pending approvals one dialog at a time. Loaded events are turned into
 * EventItem rows for EventAdapter: pull-to-refresh reloads page 0 and reaching the bottom appends
 * the next page. The approval dialogs share pendingApprovalList and the approvalItr index, which
 * each approve or decline moves forward and each failed send moves back.
 */
package com.zalrafen.barim.view.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.fcm.RealTimeDBListener;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.EventManager;
import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.network.userEvent.response.PendingApproval;
import com.zalrafen.barim.presenter.HomePresenter;
import com.zalrafen.barim.view.adapters.EventAdapter;
import com.zalrafen.barim.view.dialog.DialogCancel;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.dialog.DialogStatus;
import com.zalrafen.barim.view.dialog.DialogTextbox;
import com.zalrafen.barim.view.fragments.SettingFragment;
import com.zalrafen.barim.view.model.EventItem;
import com.zalrafen.barim.view.widgets.HeaderBarim;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;
import com.zalrafen.barim.view.model.ConstantKeyWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Implements the header, settings fragment, adapter, presenter and dialog callback interfaces, so
 * every one of those components reports back to this same instance.
 */
public class HomeActivity extends BarimBaseActivity<HomePresenter> implements HeaderBarim.HeaderView, SettingFragment.SettingBackClick, EventAdapter.ClickListener, HomePresenter.HomeView, DialogCancel.ApproveDialogListener, DialogTextbox.TextboxListener {

    private RecyclerView mEventRecycleView;
    private FrameLayout mFrameLayout;
    private DrawerLayout mDrawerLayout;
    private HeaderBarim mHeaderBarim;
    private SettingFragment mSettingsFragments;
    private EventAdapter mAdapter;
    private PullRefreshLayout layout;
    private TextView noEventsText;

    /**
     * Batch from the last pending approval fetch, indexed by approvalItr; set to null once every
     * item in it has had its dialog.
     */
    public List<PendingApproval> pendingApprovalList;
    /**
     * Most recently built approval dialog; a failed approve or decline shows this same instance
     * again instead of building a new one.
     */
    private DialogCancel dialogCancel;
    private DialogTextbox dialogTextbox;
    /**
     * Holds only the first-page loads from initListEmployee and initListManager, and each call
     * overwrites it; the paging requests in onBottomReached are not stored here, so
     * removeListeners cannot cancel them.
     */
    private Subscription eventsSubscription;
    private ArrayList<EventItem> mEventItems = new ArrayList<>(), mEventItemsManger = new ArrayList<>();
    private Subscription pendingApprovalSubscriber;
    /**
     * Index into pendingApprovalList of the item whose dialog is currently open; it goes up before
     * each approve or decline request and down again if that request fails.
     */
    private Integer approvalItr = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView assigns mHeaderBarim and mSettingsFragments, which
        // setHeader and initFragment then use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        setHeader();
        initFragment();
    }

    /**
     * Every view, the settings fragment and the adapter must exist before initRecycleView and
     * initByUserType run, because those start loads whose callbacks touch layout, noEventsText and
     * mAdapter.
     */
    private void initView() {
        mHeaderBarim = findViewById(R.id.headerHome);
        mEventRecycleView = findViewById(R.id.eventRecycleView);
        mFrameLayout = findViewById(R.id.containerSettings);
        mDrawerLayout = findViewById(R.id.drawLayoutHome);
        mHeaderBarim.setmHeaderView(this);
        noEventsText = findViewById(R.id.textNoEvents);
        mSettingsFragments = SettingFragment.newInstance();
        mSettingsFragments.setmListener(this);
        mAdapter = new EventAdapter(this, this);
        mAdapter.setmListener(this);
        layout = findViewById(R.id.swipeRefreshLayoutHome);
        initRecycleView();

        // A null privileges value would throw inside initByUserType, since it calls equals on the
        // argument.
        initByUserType(ManagerPreferences.getInstance().getPrivileges());
    }

    /**
     * A privileges value that matches neither constant leaves the list empty and the adapter with
     * no screen mode set.
     */
    private void initByUserType(String privileges) {
        if (privileges.equals(ConstantKeyWord.MANAGER)) {
            mHeaderBarim.setVisibilitySmallImage(View.GONE);
            mHeaderBarim.setTitleText(getResources().getString(R.string.select_event));
            initListManager();
            mAdapter.setScreen(EventAdapter.SCREENMODE.MANAGER_HOME);
        } else if (privileges.equals(ConstantKeyWord.EMPLOYEE)) {
            mHeaderBarim.setVisibilitySmallImage(View.VISIBLE);
            mHeaderBarim.setTitleText((getResources().getString(R.string.title_header)));
            initListEmployee();
            mAdapter.setScreen(EventAdapter.SCREENMODE.EMPLOYEE_HOME);

            // Only employees get realtime updates and the pending approval check.
            initRealTimeDB();
            checkForPendingApproval();
        }
    }

    private void initRealTimeDB() {
        RealTimeDBListener.getInstance().listen(listener);
    }

    /**
     * Kept in a field so the same instance passed to listen can later be handed to stopListening;
     * a new event reloads the first page, while check-in and check-out changes are ignored.
     */
    private RealTimeDBListener.OnRealTimeDBChange listener = new RealTimeDBListener.OnRealTimeDBChange() {
        @Override
        public void onNewEvent() {
            initListEmployee();
        }

        @Override
        public void onCheckIn() {

        }

        @Override
        public void onCheckOut() {

        }
    };

    private void checkForPendingApproval() {
        // Restart at the first item, so a new batch never continues from an index left over from
        // an earlier batch.
        approvalItr = 0;
        toggleLoader(true);
        pendingApprovalSubscriber = mPresenter.getPendingApproval(ManagerPreferences.getInstance().getIdServer())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<PendingApproval>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        toggleLoader(false);
                    }

                    @Override
                    public void onNext(List<PendingApproval> pendingApprovalList) {
                        toggleLoader(false);
                        // An empty batch opens no dialog and leaves pendingApprovalList as it was.
                        if (pendingApprovalList.size() == 0)
                            return;

                        // Stored on the activity because the dialog callbacks that run later read
                        // from it.
                        HomeActivity.this.pendingApprovalList = pendingApprovalList;
                        showApproveDialog();
                    }
                });
    }

    /**
     * Opens the dialog for the item at approvalItr, or ends the batch. With 3 pending items, three
     * successful sends move approvalItr from 0 to 3; the next call sees 3 >= 3, clears the list
     * and shows nothing.
     */
    private void showApproveDialog() {
        if (approvalItr >= pendingApprovalList.size()) {
            pendingApprovalList = null;
            return;
        }

        PendingApproval closedEvent = pendingApprovalList.get(approvalItr);
        String message = buildApprovalMessage(closedEvent);
        // The index and the pending approval id passed here come back as pos and id in
        // onListenerApprove and onListenerDisapprove.
        dialogCancel = DialogCancel.newInstance(approvalItr, closedEvent.id, message, DialogCancel.Type.APPROVE);
        dialogCancel.setApproveListener(this);
        dialogCancel.show(getSupportFragmentManager(), "tag");
    }

    private String buildApprovalMessage(PendingApproval pendingApproval) {
        // Two lines joined by the system line separator: the first holds the approval prompt, the
        // event name and the location; the second holds the work text, the time between check-in
        // and check-out as computed by LayoutUtils, and the hours text.
        return String.format(Locale.getDefault(), "%s %s ב%s", getResources().getString(R.string.need_to_approve), pendingApproval.event.name, pendingApproval.event.location)
                + System.lineSeparator()
                + String.format(Locale.getDefault(), "%s %s %s", getResources().getString(R.string.work_text),
                LayoutUtils.calculateWorkTime(pendingApproval.checkIn.time, pendingApproval.checkOut.time)
                , getResources().getString(R.string.hours_text));
    }

    public void initListEmployee() {
        // Loads page 0 of available events and replaces the whole list; it is public so the
        // realtime listener and pull-to-refresh can reuse it.
        toggleLoader(true);
        eventsSubscription = mPresenter.getAvailableEvents(ManagerPreferences.getInstance().getIdServer(), 0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<EventRealm>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        layout.setRefreshing(false);
                        toggleLoader(false);
                    }

                    @Override
                    public void onNext(List<EventRealm> realmEvents) {
                        // Set on every load, so the empty message always matches the latest result
                        // rather than an earlier one.
                        if (realmEvents.isEmpty()) {
                            noEventsText.setVisibility(View.VISIBLE);
                        } else {
                            noEventsText.setVisibility(View.GONE);
                        }

                        layout.setRefreshing(false);
                        toggleLoader(false);
                        // Clearing first keeps a refresh from appending duplicate rows after the
                        // old ones.
                        mAdapter.clear();
                        mEventItems = convertToEventItem(realmEvents);
                        mAdapter.setData(mEventItems);
                    }
                });
    }

    /**
     * Same flow as initListEmployee but over all events, with a local fallback when the request
     * fails for lack of connectivity.
     */
    public void initListManager() {
        toggleLoader(true);
        eventsSubscription = mPresenter.getAllEvents(ManagerPreferences.getInstance().getIdServer(), 0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<EventManager>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without connectivity, show the locally stored events instead
                        if (e instanceof NetworkManager.NoConnectivityException) {
                            // The offline path replaces the rows but does not touch noEventsText,
                            // so that message keeps whatever state the previous load left.
                            mPresenter.getAllOfflineEvents(ManagerPreferences.getInstance().getIdServer())
                                    .subscribe(allEvents -> {
                                        mAdapter.clear();
                                        mEventItems = convertToEventItemManager(allEvents);
                                        mAdapter.setData(mEventItems);
                                        layout.setRefreshing(false);
                                        toggleLoader(false);
                                    });
                        } else {
                            layout.setRefreshing(false);
                            toggleLoader(false);
                        }
                    }

                    @Override
                    public void onNext(List<EventManager> eventManagers) {
                        if (eventManagers.isEmpty()) {
                            noEventsText.setVisibility(View.VISIBLE);
                        } else {
                            noEventsText.setVisibility(View.GONE);
                        }

                        layout.setRefreshing(false);
                        toggleLoader(false);
                        mAdapter.clear();
                        mEventItems = convertToEventItemManager(eventManagers);
                        mAdapter.setData(mEventItems);
                    }
                });
    }

    public void initFragment() {
        // Adds the settings fragment to the settings container through the platform
        // FragmentManager; the approval dialogs use the support manager instead.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.containerSettings, mSettingsFragments, "");
        transaction.commit();
    }


    public void setHeader() {
        mHeaderBarim.setVisabilitySetting(View.VISIBLE);
    }

    private void initRecycleView() {
        // Privileges are read again on each pull instead of being cached, so the refresh follows
        // the value stored at that moment.
        layout.setOnRefreshListener(() -> {
            String privileges = ManagerPreferences.getInstance().getPrivileges();
            if (privileges.equals(ConstantKeyWord.MANAGER)) {
                initListManager();
            } else if (privileges.equals(ConstantKeyWord.EMPLOYEE)) {
                initListEmployee();
            }
        });
        LinearLayoutManager linearlayoutManger = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mEventRecycleView.setLayoutManager(linearlayoutManger);
        mEventRecycleView.setAdapter(mAdapter);
        // With nested scrolling off, the recycler does not pass scroll events to a scrolling
        // parent.
        mEventRecycleView.setNestedScrollingEnabled(false);
    }

    @Override
    protected HomePresenter getPresenter() {
        // Builds a presenter with this activity as its view.
        return new HomePresenter(this);
    }

    @Override
    protected void unbind() {

    }

    @Override
    protected void bind() {
        // With no stored user, the header image is left as it is.
        User user = mPresenter.getUserInfo();
        if (user != null) {
            mHeaderBarim.setSmallImageHeader(user.getProfilePictureUrl());
        }
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickSetting() {
        // Opens the drawer from the end edge; onClickBackSetting closes the same side.
        mDrawerLayout.openDrawer(Gravity.END);
    }


    @Override
    public void onClickBackSetting() {
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onClickBigImage() {

    }

    @Override
    public void itemClicked(View view, int position, EventAdapter.SCREENMODE screenMode) {
        // The row's view tag is taken as the event id; clicks in any other screen mode are
        // ignored.
        if (screenMode == EventAdapter.SCREENMODE.EMPLOYEE_HOME || screenMode == EventAdapter.SCREENMODE.MANAGER_HOME) {
            NavigationUtils.openEventDetails(HomeActivity.this, (String) view.getTag());
        }
    }

    @Override
    public void onBottomReached(int position) {
        // Requests page position + 1 and appends it. If the adapter holds 10 rows and 5 arrive,
        // notifyItemRangeInserted(10, 5) updates only the new rows. Failures are ignored, and the
        // last page is not tracked, so the same page can be requested again.
        if (ManagerPreferences.getInstance().getPrivileges().equals(ConstantKeyWord.EMPLOYEE)) {

            mPresenter.getAvailableEvents(ManagerPreferences.getInstance().getIdServer(), position + 1)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<List<EventRealm>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<EventRealm> realmEvents) {

                            ArrayList<EventItem> eventItems = convertToEventItem(realmEvents);
                            int sizeBefore = mAdapter.getItemCount();
                            mAdapter.addItems(eventItems);
                            mAdapter.notifyItemRangeInserted(sizeBefore, eventItems.size());

                        }
                    });
        }
        // A separate check rather than an else; only one branch can run because the two constants
        // are compared against the same value.
        if (ManagerPreferences.getInstance().getPrivileges().equals(ConstantKeyWord.MANAGER)) {
            mPresenter.getAllEvents(ManagerPreferences.getInstance().getIdServer(), position + 1)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<List<EventManager>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<EventManager> eventsList) {

                            ArrayList<EventItem> eventItems = convertToEventItemManager(eventsList);
                            int sizeBefore = mAdapter.getItemCount();
                            mAdapter.addItems(eventItems);
                            mAdapter.notifyItemRangeInserted(sizeBefore, eventItems.size());
                        }
                    });
        }
    }

    /**
     * Index 0 of the list from convertTodate is used as the time and index 1 as the date; the end
     * date supplies only its time. Manager rows set no availability, closed or started-working
     * values.
     */
    private ArrayList<EventItem> convertToEventItemManager(List<EventManager> eventsList) {
        ArrayList<EventItem> eventItems = new ArrayList<>();
        for (EventManager event : eventsList) {
            EventItem eventItem = new EventItem();
            eventItem.setId(event.getId());
            ArrayList<String> smallDate = LayoutUtils.convertTodate(event.getStartDate());
            String date = smallDate.get(1);
            String startTime = smallDate.get(0);
            smallDate = LayoutUtils.convertTodate(event.getEndDate());
            String endTime = smallDate.get(0);
            eventItem.setmDate(date);
            eventItem.setmStartTime(startTime);
            eventItem.setmEndTime(endTime);
            eventItem.setmImageAvatar(event.getImageUrl());
            eventItem.setmLocation(event.getLocation());
            eventItem.setNameArtist(event.getName());
            eventItems.add(eventItem);
        }
        return eventItems;
    }

    private ArrayList<EventItem> convertToEventItem(List<EventRealm> realmEvents) {
        ArrayList<EventItem> eventItems = new ArrayList<>();
        for (EventRealm event : realmEvents) {
            EventItem eventItem = new EventItem();
            eventItem.setId(event.getIdEvent());
            // Employee rows also keep the raw start date as startedWorking, next to the formatted
            // date and times.
            eventItem.setStartedWorking(event.getStartDate());
            ArrayList<String> smallDate = LayoutUtils.convertTodate(event.getStartDate());
            String date = smallDate.get(1);
            String startTime = smallDate.get(0);
            smallDate = LayoutUtils.convertTodate(event.getEndDate());
            String endTime = smallDate.get(0);
            eventItem.setmDate(date);
            eventItem.setmStartTime(startTime);
            eventItem.setmEndTime(endTime);
            eventItem.setmImageAvatar(event.getProfilePictureUrl());
            eventItem.setmLocation(event.getLocation());
            eventItem.setNameArtist(event.getName());
            eventItem.setAvilable(event.getAvailable());
            eventItem.setClosed(event.getClosed());
            eventItems.add(eventItem);
        }
        return eventItems;
    }

    @Override
    public void onListenerApprove(int pos, String id) {
        // The shared index, not the pos argument, decides which dialog opens next; it is advanced
        // before the request so that onNext opens the following item.
        approvalItr += 1;

        mPresenter.sendApproval(ManagerPreferences.getInstance().getIdServer(), id)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error dialog goes through the platform FragmentManager, while the
                        // retried approval dialog uses the support manager.
                        DialogError.newInstance(getResources().getString(R.string.error_netWork_message)).show(getFragmentManager(), "error");
                        // On failure the same dialog instance is shown again, and approvalItr goes
                        // back to its item.
                        approvalItr -= 1;
                        dialogCancel.show(getSupportFragmentManager(), "tag");
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        showApproveDialog();
                    }
                });
    }

    @Override
    public void onListenerDisapprove(int pos, String id) {
        // Disapproving does not move the index; that happens only when the reason is sent through
        // onSend.
        showTextBoxDialog(id);
    }

    @Override
    public void cancelEventListener(String eventId, int position, String startTime) {

    }

    private void showTextBoxDialog(String id) {
        dialogTextbox = DialogTextbox.newInstance(id);
        dialogTextbox.setmListener(this);
        dialogTextbox.show(getFragmentManager(), "textbox_dialog");
    }

    @Override
    public void onSend(String id, String reason) {
        // The reason typed in the text box is forwarded together with the pending approval id.
        sendDecline(id, reason);
    }

    public void sendDecline(String id, String reason) {
        // Advanced before the request, in the same way as an approval, so that a successful
        // decline moves on to the next item.
        approvalItr += 1;

        mPresenter.sendDecline(ManagerPreferences.getInstance().getIdServer(), id, reason)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogError.newInstance(getResources().getString(R.string.error_netWork_message)).show(getFragmentManager(), "error");
                        // On failure the approval dialog is shown again, as after a failed approve,
                        // and approvalItr goes back to its item.
                        approvalItr -= 1;
                        dialogCancel.show(getSupportFragmentManager(), "tag");
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // The status dialog and the next approval dialog are both shown in the
                        // same callback, so the next approval can open on top of the status
                        // message.
                        String statusTxt = getResources().getString(R.string.decline_text);
                        String cancelText = getString(R.string.close_dilog);
                        DialogStatus.newInstance(statusTxt, cancelText).show(getFragmentManager(), "");
                        showApproveDialog();
                    }
                });
    }

    @Override
    String getActivityName() {
        // Returns the fully qualified class name of the runtime class.
        return this.getClass().getName();
    }

    /**
     * Stops the realtime listener and cancels the first-page load and the pending approval fetch
     * if they are still active; paging, approve and decline requests are not tracked and keep
     * running.
     */
    public void removeListeners() {
        RealTimeDBListener.getInstance().stopListening(listener);
        if (eventsSubscription != null && !eventsSubscription.isUnsubscribed()) {
            eventsSubscription.unsubscribe();
        }
        if (pendingApprovalSubscriber != null && !pendingApprovalSubscriber.isUnsubscribed()) {
            pendingApprovalSubscriber.unsubscribe();
        }
    }
}
