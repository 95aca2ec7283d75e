/*
 * Lists the events returned for the server id stored in ManagerPreferences, loading them through
 * UpcomingEventsPresenter and turning each EventUser into an EventItem row sorted by start time.
 * The first page loads as soon as initView wires the RecyclerView, and a pull-to-refresh reloads
 * page "0". onBottomReached adds the next page and re-sorts the whole list. A row click opens
 * event details with that row's Manager. A cancel request opens a DialogCancel; confirming it
 * removes the row and asks the presenter to drop the user from the event, and view states from the
 * presenter arrive in render, which drives the progress dialog and reports the removal result.
 */
package com.zalrafen.barim.view.fragments;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.Utils.NavigationUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.EventUser;
import com.zalrafen.barim.network.userEvent.response.Manager;
import com.zalrafen.barim.network.userEvent.response.RemoveUserResponse;
import com.zalrafen.barim.presenter.UpcomingEventsPresenter;
import com.zalrafen.barim.view.adapters.EventAdapter;
import com.zalrafen.barim.view.dialog.DialogCancel;
import com.zalrafen.barim.view.dialog.DialogStatus;
import com.zalrafen.barim.view.model.EventItem;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvp.view.BaseFragmentV4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class UpcomingEventsFragment extends BaseFragmentV4<UpcomingEventsPresenter> implements
        EventAdapter.ClickListener, UpcomingEventsPresenter.UpcomingEventsView,
        DialogCancel.CancelDialogListener{
    /**
     * Null whenever the loader is hidden; toggleLoader creates it on show and discards it on hide.
     */
    private ProgressDialog mProgressDialog;
    private RecyclerView mEventRecycleView;
    private EventAdapter mAdapter;
    private ArrayList<EventItem> mArrayList;
    private PullRefreshLayout layout;
    private TextView mTextNoEvents;
    private DialogCancel mDialogCancel;

    /**
     * Returns a fresh presenter bound to this fragment on every call.
     */
    @Override
    protected UpcomingEventsPresenter getPresenter() {
        return new UpcomingEventsPresenter(this);
    }

    public UpcomingEventsFragment() {
        mArrayList=new ArrayList<>();
    }

    @Override
    protected void bind() {

    }

    /**
     * Must run before any load, because it creates mAdapter and finds layout, which
     * initRecycleView and the load callbacks both use; it ends by starting the first load.
     */
    @Override
    public void initView(ViewGroup mainLayout) {

        mEventRecycleView =  mainLayout.findViewById(R.id.eventRecycleView);
        mTextNoEvents = mainLayout.findViewById(R.id.textNoEvents);
        mDialogCancel = new DialogCancel();
        mAdapter= new EventAdapter(getContext(),getActivity());
        // UPCOMING is the mode that itemClicked checks before it opens event details.
        mAdapter.setScreen(EventAdapter.SCREENMODE.UPCOMING);
        mAdapter.setmListener(this);
        layout=mainLayout.findViewById(R.id.swipeRefreshLayoutUpcoming);
        initRecycleView();

    }

    /**
     * Registers the pull listener to rerun initList and attaches a vertical, non-reversed layout
     * manager and the adapter before it starts the first load, so the results have an adapter to
     * fill.
     */
    private void initRecycleView() {
        layout.setOnRefreshListener(() -> initList());
        LinearLayoutManager linearLayoutManager=
                new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        mEventRecycleView.setLayoutManager(linearLayoutManager);
        mEventRecycleView.setAdapter(mAdapter);
        mEventRecycleView.setNestedScrollingEnabled(false);

    initList();

    }

    /**
     * Replaces the whole list with page "0" for the stored id. Both callbacks stop the refresh
     * spinner and the loader, and on error the rows already shown stay as they are.
     */
    public void initList() {

        toggleLoader(true);

        mPresenter.getUserEvents(ManagerPreferences.getInstance().getIdServer(),"0")
                .subscribeOn(Schedulers.io())
                .subscribe( new Subscriber<List<EventUser>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        layout.setRefreshing(false);
                        toggleLoader(false);
                    }

                    @Override
                    public void onNext(List<EventUser> eventUsers) {
                        layout.setRefreshing(false);
                        toggleLoader(false);
                        // The empty-state text shows only when the page comes back with no events.
                        if(eventUsers.size()>0){
                            mTextNoEvents.setVisibility(View.GONE);
                        }else{
                            mTextNoEvents.setVisibility(View.VISIBLE);
                        }
                        // The adapter is cleared first so that no rows from an earlier load remain
                        // next to the new page.
                        mAdapter.clear();
                        ArrayList<EventItem > eventItems =convertToEventItem(eventUsers);
                        sortEventItems(eventItems);
                        mAdapter.setData(eventItems);
                    }
                });

    }
    /**
     * Sorts in place by startDateISO, earliest first, using EventItem's comparator; an item whose
     * start value does not parse compares as equal.
     */
    private void sortEventItems(List<EventItem> items){
        Collections.sort(items, EventItem.getComaptor());
    }

    /**
     * Maps each EventUser to one EventItem in the same order. The raw start and end strings are
     * kept for sorting, and display parts come from LayoutUtils.convertTodate, whose index 0 is
     * used as a time and index 1 as a date.
     */
    private ArrayList<EventItem> convertToEventItem(List<EventUser> eventUsers) {
        ArrayList<EventItem> eventItems = new ArrayList<>();
        for(EventUser eventUser : eventUsers){
            EventItem item = new EventItem();
            item.setId(eventUser.getEventId());
            item.setManager(buildManager(eventUser));
            item.setStartedWorking(eventUser.getStartedWorking());
            item.setStartDateISO(eventUser.getStartDate());
            ArrayList<String> dates = LayoutUtils.convertTodate(eventUser.getStartDate());
            item.setmDate(dates.get(1));
            item.setmStartTime(dates.get(0));
            // Only the time part of the end value is used; the row shows a single date, taken from
            // the start.
            dates= LayoutUtils.convertTodate(eventUser.getEndDate());
            item.setmEndTime(dates.get(0));
            item.setEndDateISO(eventUser.getEndDate());
            item.setmImageAvatar(eventUser.getImageUrl());
            item.setmLocation(eventUser.getLocation());
            item.setNameArtist(eventUser.getEventName());
            eventItems.add(item);

        }
        return eventItems;
    }


    /**
     * Copies the manager and bar contact fields into a Manager that travels with the row to the
     * details screen.
     */
    private Manager buildManager(EventUser eventUser) {
        Manager manager=new Manager();
        manager.name=eventUser.getManagerName();
        manager.phone=eventUser.getManagerPhone();
        manager.bar=eventUser.getBarName();
        manager.whatsapp_group=eventUser.getWhatsapp_group();
        return manager;
    }

    @Override
    public int getLayout() {
        return R.layout.upcoming_events_fragment;
    }

    @Override
    protected void unbind() {

    }

    /**
     * Only UPCOMING clicks navigate. The event id is read from the clicked view's tag, which must
     * be a String, and the Manager comes from the row at the same position.
     */
    @Override
    public void itemClicked(View view, int position, EventAdapter.SCREENMODE mode) {
        if (mode == EventAdapter.SCREENMODE.UPCOMING) {
            NavigationUtils.openEventDetails(getActivity(),
                    (String) view.getTag(),
                    mAdapter.getData().get(position).getManager());
        }

    }

    /**
     * Picks the dialog by LayoutUtils.checkIfBefore24hOrMore: when it returns true, the 24-hour
     * question with Type.NO_BUTTON is used, otherwise the plain cancel question with Type.CANCEL.
     * Setting this as listener routes a confirmation to onListenerCancel.
     */
    @Override
    public void cancelEventListener(String idEvent, int positon, String startDate) {
        DialogCancel dialogCancel;
        if(LayoutUtils.checkIfBefore24hOrMore(startDate)){
        dialogCancel = DialogCancel.newInstance(positon,idEvent, getResources().getString(R.string.register_cancel_question_24_before), DialogCancel.Type.NO_BUTTON);
        } else {
            dialogCancel = DialogCancel.newInstance(positon, idEvent, getResources().getString(R.string.register_cancel_question), DialogCancel.Type.CANCEL);
        }
        dialogCancel.setListener(this);
        dialogCancel.show(getFragmentManager(), "tag");
    }

    /**
     * Requests the page after position, sent as a string; for example, position 2 sends "3".
     * Failures are ignored and leave the list unchanged.
     */
    @Override
    public void onBottomReached(int position) {
        mPresenter.getUserEvents(ManagerPreferences.getInstance().getIdServer(),String.valueOf(position+1))
                .subscribeOn(Schedulers.io())
                .subscribe( new Subscriber<List<EventUser>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<EventUser> eventUsers) {
                        ArrayList<EventItem> eventItems=convertToEventItem(eventUsers);
                        // Captured before adding so the notifications can tell old rows from new
                        // ones. For example, 10 shown rows plus 5 new ones give a change over
                        // positions 0-9 and an insert of 5 at position 10.
                        int lastItemInPreviousList = mAdapter.getItemCount();
                        mAdapter.addItems(eventItems);
                        List<EventItem> eventItemsAll = mAdapter.getData();
                        sortEventItems(eventItemsAll);
                        // The sort may move rows already shown, so those are rebound too.
                        mAdapter.notifyItemRangeChanged(0, lastItemInPreviousList);
                        mAdapter.notifyItemRangeInserted(lastItemInPreviousList, eventItems.size());
                    }
                });

    }

    @Override
    public void onError(String error) {

    }
    /**
     * Does nothing while the fragment is being removed. Hiding dismisses and drops the dialog, so
     * the next show builds a new one. Showing reuses any existing dialog, which the user cannot
     * cancel with back or an outside touch.
     */
    public void toggleLoader(boolean show) {
        if (isRemoving()) return;

        if (!show) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } else {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(getString(R.string.loading));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
            }
            mProgressDialog.show();
        }
    }
    /**
     * Checks loading first, then error, then result, so a state that carries both an error and a
     * result reports only the error.
     */
    @Override
    public void render(ViewStateBase state) {
        if (state.isLoading()) {
            toggleLoader(true);
        } else if (state.getError() != null) {
            toggleLoader(false);
            Toast.makeText(getActivity(), getResources().getString(R.string.no_user_found), Toast.LENGTH_SHORT).show();
        } else if (state.getResult() != null) {
            toggleLoader(false);

            // The result must be a non-empty ArrayList of RemoveUserResponse. Only its first entry
            // is read, and a non-null success opens the status dialog.
            ArrayList<RemoveUserResponse> stateResult = (ArrayList<RemoveUserResponse>) state.getResult();
            RemoveUserResponse response = stateResult.get(0);
            if (response.success != null) {
                DialogStatus dialogStatus = DialogStatus.newInstance(getResources().getString(R.string.register_cancel), null);
                dialogStatus.show(getActivity().getFragmentManager(), "");
            }
        }
    }

    /**
     * The row leaves the adapter before the server call, so it disappears whatever the call
     * returns; render is where a RemoveUserResponse result is handled.
     */
    @Override
    public void onListenerCancel(int positon, String eventId) {
        mAdapter.removeAt(positon);
        mPresenter.removeUserFromEvent(ManagerPreferences.getInstance().getIdServer(), eventId);
    }
}
