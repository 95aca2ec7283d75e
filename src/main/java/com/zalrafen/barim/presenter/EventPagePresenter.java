/*
 * Presenter for an event page: it loads a user's event details or an available event's details,
 * registers a user to an event, and lists the bars of an event. Each load turns the repository's
 * stream into EventPageState values passed to the view's single render method, in the order
 * loading, then error or data. Bar lists come from the network. On a connectivity error they are
 * rebuilt from the local Realm store through getAllBarToOneEvent. The repositories are created in
 * initRepository, so they are null before it runs.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.model.BarRealm;
import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.model.EventUser;
import com.zalrafen.barim.model.repository.AllEventsManagerRepository;
import com.zalrafen.barim.model.repository.EventAvailableRepository;
import com.zalrafen.barim.model.repository.EventRepository;
import com.zalrafen.barim.model.repository.UserEventsRepository;
import com.zalrafen.barim.network.event.response.BarResponse;
import com.zalrafen.barim.state.EventPageState;
import com.zalrafen.barim.view.model.BarItem;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;
import com.zalrafen.infrastructure.mvp.model.network.Resource;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class EventPagePresenter extends Presenter<EventPagePresenter.EventPageView> {

    /**
     * Each public method below dereferences one of these four repositories, so none of them may be
     * called before initRepository.
     */
    private EventRepository mEventRepository;
    private AllEventsManagerRepository mAllEventsManagerRepository;
    private UserEventsRepository mUserEventsRepository;
    private EventAvailableRepository mEventAvailableRepository;


    public EventPagePresenter(EventPageView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mEventRepository = new EventRepository();
        mAllEventsManagerRepository = new AllEventsManagerRepository();
        mEventAvailableRepository = new EventAvailableRepository();
        mUserEventsRepository = new UserEventsRepository();
    }

    /**
     * Maps each Resource the repository emits to a state: Loading sets only the loading flag,
     * Failure carries its throwable, and Success carries the details. The fourth flag stays false
     * on every path.
     */
    public void getUserEventDetails(String idEvent) {
        mUserEventsRepository.getUserEventDetails(idEvent).subscribe(eventUserResource -> {
            if (eventUserResource instanceof Resource.Loading) {
                mView.render(new EventPageState(null, true, null, false));
            } else if (eventUserResource instanceof Resource.Failure) {
                mView.render(new EventPageState(((Resource.Failure<EventUser>) eventUserResource).getThrowable(), false, null, false));
            } else if (eventUserResource instanceof Resource.Success) {
                EventUser data = ((Resource.Success<EventUser>) eventUserResource).getData();
                // The state holds a list, so the single EventUser is wrapped as a one-element
                // list.
                ArrayList<EventUser> eventUsers = new ArrayList<>();
                eventUsers.add(data);
                mView.render(new EventPageState(null, false, eventUsers, false));
            }

        });
    }

    /**
     * Same Loading, Failure and Success mapping as getUserEventDetails, but it reads event details
     * from EventRepository and wraps one EventRealm.
     */
    public void getAvailableEventDetails(String idEvent) {
        mEventRepository.getEventDetails(idEvent).subscribe(eventRealmResource -> {
            if (eventRealmResource instanceof Resource.Loading) {
                mView.render(new EventPageState(null, true, null, false));
            } else if (eventRealmResource instanceof Resource.Failure) {
                mView.render(new EventPageState(((Resource.Failure<EventRealm>) eventRealmResource).getThrowable(), false, null, false));
            } else if (eventRealmResource instanceof Resource.Success) {
                EventRealm data = ((Resource.Success<EventRealm>) eventRealmResource).getData();
                ArrayList<EventRealm> eventsData = new ArrayList<>();
                eventsData.add(data);
                mView.render(new EventPageState(null, false, eventsData, false));

            }
        });

    }

    public void registerToEvent(String eventId, String userId) {
        // Loading is rendered before subscribing, so the view shows it at once rather than waiting
        // for the repository's first signal.
        mView.render(new EventPageState(null, true, null, false));
        mEventAvailableRepository.registerToEvent(eventId, userId)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handleError runs first, then the view still gets an error state
                        // so it can leave the loading state.
                        handleError(e);
                        mView.render(new EventPageState(e, false, null, false));
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Success is reported only through the fourth flag; there is no data,
                        // because the stream carries Void.
                        mView.render(new EventPageState(null, false, null, true));
                    }
                });
    }

    public void getEventBars(String idEvent) {
        mView.render(new EventPageState(null, true, null, false));
        // The server id is read from the ManagerPreferences singleton at call time and sent with
        // the event id.
        mAllEventsManagerRepository.getAllBars(ManagerPreferences.getInstance().getIdServer(), idEvent).subscribe(
                new Subscriber<List<BarResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NetworkManager.NoConnectivityException) {
                            // With no connectivity, the bars already stored locally for this event
                            // are rendered as data.
                            ArrayList<BarItem> barItems = getAllBarToOneEvent(idEvent);
                            mView.render(new EventPageState(null, false, barItems, false));
                        }
                        mView.render(new EventPageState(e, false, null, false));
                    }

                    @Override
                    public void onNext(List<BarResponse> barResponses) {
                        // Each BarResponse becomes one BarItem in the same order. The manager name
                        // is read through manager.userDetails, so every response needs both set.
                        ArrayList<BarItem> barItems = new ArrayList<>();

                        for (BarResponse barResponse :
                                barResponses) {
                            BarItem barItem = new BarItem();
                            barItem.setIdBar(barResponse.id);
                            barItem.setNameOfBar(String.valueOf(barResponse.name));
                            barItem.setManagerName(barResponse.manager.userDetails.fullName);
                            barItems.add(barItem);
                        }

                        mView.render(new EventPageState(null, false, barItems, false));

                    }
                }
        );
    }


    /**
     * Reads the bars for one event from the local Realm store and maps id, manager name and name
     * into BarItems, the same fields as the network path. No stored bars gives an empty list.
     */
    public ArrayList<BarItem> getAllBarToOneEvent(String idEvent) {

        RealmResults<BarRealm> allBarToOneEvent = mAllEventsManagerRepository.getAllBarToOneEvent(idEvent);
        ArrayList<BarItem> barItems = new ArrayList<>();

        for (BarRealm barRealm :
                allBarToOneEvent) {
            BarItem barItem = new BarItem();
            barItem.setIdBar(barRealm.getId());
            barItem.setManagerName(barRealm.getManagerName());
            barItem.setNameOfBar(String.valueOf(barRealm.getName()));
            barItems.add(barItem);
        }
        return barItems;
    }

    /**
     * Contract for the page: every state, whether loading, error, data or registered, arrives
     * through render.
     */
    public interface EventPageView extends BaseViewMVI {
        void render(EventPageState state);

    }
}
