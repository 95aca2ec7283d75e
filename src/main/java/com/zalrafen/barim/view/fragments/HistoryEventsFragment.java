/*
 * Shows the user's past events in a vertical list, loaded page by page from the presenter's
 * history stream for the server id kept in ManagerPreferences. initView wires the adapter and the
 * pull-to-refresh container, then initList fetches page 0. That result replaces the adapter's rows
 * and toggles the empty-state text. onBottomReached fetches page position + 1, sorts it and
 * appends it after the existing rows. Every request's subscription goes into one
 * CompositeSubscription that unbind clears, and the blocking progress dialog is shown only by
 * initList.
 */
package com.zalrafen.barim.view.fragments;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.zalrafen.barim.R;
import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.HistoryEvent;
import com.zalrafen.barim.presenter.HistoryEventsPresenter;
import com.zalrafen.barim.view.adapters.EventAdapter;
import com.zalrafen.barim.view.dialog.DialogError;
import com.zalrafen.barim.view.model.EventItem;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvp.view.BaseFragmentV4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HistoryEventsFragment extends BaseFragmentV4<HistoryEventsPresenter>
        implements HistoryEventsPresenter.HistoryEventsView, EventAdapter.ClickListener {

    private RecyclerView mEventRecycleView;
    private EventAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private TextView mTextNoEvents;
    /**
     * Pull-to-refresh container; its spinner is stopped on both the success and the error path of
     * initList.
     */
    private PullRefreshLayout layout;
    // The history requests in flight, ended when the view goes.
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected HistoryEventsPresenter getPresenter() {
        return new HistoryEventsPresenter(this);
    }

    @Override
    protected void bind() {

    }

    @Override
    public int getLayout() {
        return R.layout.history_events_fragment;
    }

    @Override
    public void initView(ViewGroup view) {
        mEventRecycleView = view.findViewById(R.id.eventRecycleView);
        mTextNoEvents = view.findViewById(R.id.history_textNoEvents);
        mAdapter = new EventAdapter(getContext(), getActivity());
        mAdapter.setScreen(EventAdapter.SCREENMODE.HISTORY);
        // Registers this fragment as the adapter's listener, so adapter callbacks such as
        // onBottomReached land in this class.
        mAdapter.setmListener(this);
        layout = view.findViewById(R.id.swipeRefreshLayoutHistory);
        // Must run after layout and mAdapter are assigned, because it registers the refresh
        // listener on layout and attaches mAdapter to the list.
        initRecycleView();
        initList();
    }

    public void initList() {
        toggleLoader(true);
        // Page 0 is always requested here, so a pull-to-refresh reloads from the start instead of
        // continuing where paging left off.
        mSubscriptions.add(mPresenter.getHistoryEvents(ManagerPreferences.getInstance().getIdServer(), 0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<HistoryEvent>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears both spinner and dialog so neither stays stuck after a failure;
                        // the rows already shown are left as they were.
                        layout.setRefreshing(false);
                        toggleLoader(false);
                    }

                    @Override
                    public void onNext(List<HistoryEvent> historyEvents) {
                        layout.setRefreshing(false);
                        toggleLoader(false);
                        // An empty page shows the no-events text; for example a list of size 0
                        // makes it VISIBLE and hides nothing else.
                        if (historyEvents.size() > 0) {
                            mTextNoEvents.setVisibility(View.GONE);
                        } else {
                            mTextNoEvents.setVisibility(View.VISIBLE);
                        }
                        // Clearing first makes a refresh replace the rows rather than append a
                        // second copy; this first page keeps the order it arrived in.
                        mAdapter.clear();
                        ArrayList<EventItem> eventItems = convertToEventItem(historyEvents);
                        mAdapter.setData(eventItems);

                    }
                }));
    }

    private void sortEventItems(List<EventItem> events) {
        // Sorts the list in place; only pages appended by onBottomReached pass through here.
        Collections.sort(events, EventItem.getComaptor());
    }

    @Override
    public void cancelEventListener(String eventId, int position, String startTime) {

    }

    @Override
    public void render(ViewStateBase viewState) {

    }

    @Override
    public void onError(String error) {

    }

    private void initRecycleView() {

        // A pull gesture simply reruns initList.
        layout.setOnRefreshListener(() -> initList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mEventRecycleView.setLayoutManager(layoutManager);
        mEventRecycleView.setAdapter(mAdapter);
        // With nested scrolling off, the list does not hand scroll gestures to an enclosing
        // scrolling parent.
        mEventRecycleView.setNestedScrollingEnabled(false);


    }

    @Override
    protected void unbind() {
        // clear unsubscribes every pending request yet leaves the composite usable, so later adds
        // still work.
        mSubscriptions.clear();
    }

    @Override
    public void itemClicked(View v, int position, EventAdapter.SCREENMODE mode) {

    }

    public void toggleLoader(boolean show) {
        // Does nothing while the fragment is being removed. The dialog is created lazily and
        // reused while shown. It cannot be cancelled by back or an outside touch. Hiding nulls it,
        // so the next show builds a new one.
        if (!isRemoving()) {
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
    }

    @Override
    public void onBottomReached(int position) {
        // Requests the page after the reported position; for example position 2 asks for page 3.
        // No loader is shown for these loads.
        mSubscriptions.add(mPresenter.getHistoryEvents(ManagerPreferences.getInstance().getIdServer(), position + 1)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<HistoryEvent>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed later page shows a network error dialog and leaves the existing
                        // rows untouched.
                        DialogError.newInstance(getString(R.string.error_netWork_message))
                                .show(getActivity().getFragmentManager(), "error");
                    }

                    @Override
                    public void onNext(List<HistoryEvent> historyEvents) {
                        ArrayList<EventItem> eventItems = convertToEventItem(historyEvents);
                        sortEventItems(eventItems);
                        // The count is taken before addItems so it is the start index of the new
                        // rows; with 10 rows and 5 new items, positions 10 to 14 are announced as
                        // inserted.
                        int sizeBefore = mAdapter.getItemCount();
                        mAdapter.addItems(eventItems);
                        mAdapter.notifyItemRangeInserted(sizeBefore, eventItems.size());
                    }
                }));


    }

    /**
     * Builds one EventItem per HistoryEvent, in input order; an empty input gives an empty list.
     * convertTodate's index 0 feeds the start and end times, and index 1 of the start date feeds
     * the date.
     */
    private ArrayList<EventItem> convertToEventItem(List<HistoryEvent> historyEvents) {
        ArrayList<EventItem> items = new ArrayList<>();
        for (HistoryEvent historyEvent : historyEvents) {
            EventItem item = new EventItem();
            item.setId(historyEvent.getId());
            item.setStartDateISO(historyEvent.getStartDate());
            ArrayList<String> res = LayoutUtils.convertTodate(historyEvent.getStartDate());
            item.setmDate(res.get(1));
            item.setmStartTime(res.get(0));
            res = LayoutUtils.convertTodate(historyEvent.getEndDate());
            item.setmEndTime(res.get(0));
            item.setEarnedMoney(Double.valueOf(historyEvent.getEarned()));
            item.setmImageAvatar(historyEvent.getImageUrl());
            item.setmLocation(historyEvent.getLocation());
            item.setNameArtist(historyEvent.getName());
            item.setHourlyPay(historyEvent.getHourlyPay());
            items.add(item);
        }
        return items;
    }
}
