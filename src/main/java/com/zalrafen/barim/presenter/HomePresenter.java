/*
 * Presenter for the home screen that only relays repository calls. It returns the stored user,
 * paged available and managed events, pending approvals, approve and decline actions, and offline
 * events. Apart from getUserInfo it returns Observables unsubscribed, so the caller owns
 * subscription, threading and rendering. The repositories are built in initRepository.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.EventManager;
import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.repository.AllEventsManagerRepository;
import com.zalrafen.barim.model.repository.EventAvailableRepository;
import com.zalrafen.barim.model.repository.EventRepository;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.network.userEvent.response.PendingApproval;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;
import com.zalrafen.infrastructure.mvp.view.BaseView;

import io.realm.RealmResults;

import java.util.List;

import rx.Observable;

public class HomePresenter extends Presenter<HomePresenter.HomeView> {

    private UserRepository mUserRepository;
    private HomeView mListener;
    private EventRepository mEventRepository;
    private AllEventsManagerRepository mAllEventsManagerRepository;
    private EventAvailableRepository mEventAvailableRepository;


    public HomePresenter(HomeView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserRepository = new UserRepository();
        mEventRepository = new EventRepository();
        mAllEventsManagerRepository = new AllEventsManagerRepository();
        mEventAvailableRepository = new EventAvailableRepository();
    }

    /**
     * A synchronous read of the user stored locally; no stream is involved.
     */
    public User getUserInfo() {
        return mUserRepository.getUserFromRealm();

    }

    /**
     * Both paged calls use a fixed page size of 10, with start passed through as the offset.
     */
    public Observable<List<EventRealm>> getAvailableEvents(String currentUserId, int start) {
        return mEventAvailableRepository.getAvailableEvents(currentUserId, start, 10);
    }

    public Observable<List<EventManager>> getAllEvents(String currentUserId, int start) {
        return mAllEventsManagerRepository.getAllEvents(currentUserId, start, 10);
    }

    /**
     * Nothing happens until the returned Observable is subscribed; the same holds for sendApproval
     * and sendDecline.
     */
    public Observable<List<PendingApproval>> getPendingApproval(String userId) {
        return mEventAvailableRepository.getPendingApproval(userId);
    }

    public Observable<Void> sendApproval(String userId, String eventId) {
        return mEventAvailableRepository.sendApproval(userId, eventId);
    }

    /**
     * The user id, event id and reason are forwarded as given, with no checks here.
     */
    public Observable<Void> sendDecline(String userId, String eventId, String reason) {
        return mEventAvailableRepository.sendDecline(userId, eventId, reason);
    }


    /**
     * Events come from local storage as live Realm results rather than a plain List, so they stay
     * bound to Realm.
     */
    public Observable<RealmResults<EventManager>> getAllOfflineEvents(String userId) {
        return mAllEventsManagerRepository.getOfflineEvents(userId);
    }


    public interface HomeView extends BaseView {

    }
}
