/*
 * Fetches a user's events a page at a time and removes the user from an event. getUserEvents
 * returns the repository observable without subscribing, so the caller subscribes, and it always
 * asks for pages of "10" at the caller's offset. removeUserFromEvent renders a loading
 * ViewStateBase first, then either an error state or the RemoveUserResponse wrapped in a
 * one-element list.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.EventUser;
import com.zalrafen.barim.model.repository.UserEventsRepository;
import com.zalrafen.barim.network.userEvent.response.RemoveUserResponse;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class UpcomingEventsPresenter extends Presenter<UpcomingEventsPresenter.UpcomingEventsView> {
    private UserEventsRepository mUserEventsRepository;

    public UpcomingEventsPresenter(UpcomingEventsView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mUserEventsRepository = new UserEventsRepository();
    }

    public Observable<List<EventUser>> getUserEvents(String userId, String offset) {

        // Page size is fixed at the string "10", and the offset is passed through as a string.
        return mUserEventsRepository.getUserEvents(userId, offset, "10");

    }

    public void removeUserFromEvent(String userId, String eventId) {
        // Loading is rendered before subscribing, so the view shows it before any result or error
        // arrives.
        mView.render(new ViewStateBase<>(null, true, null));
        // No scheduler is set here, so the threads used are the ones the repository observable
        // supplies.
        mUserEventsRepository.removeUserFromEvent(userId, eventId).subscribe(new Subscriber<RemoveUserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.render(new ViewStateBase<RemoveUserResponse>(e, false, null));
            }

            @Override
            public void onNext(RemoveUserResponse removeUserResponse) {
                List<RemoveUserResponse> response = new ArrayList<>();
                response.add(removeUserResponse);
                mView.render(new ViewStateBase<>(null, false, response));

            }
        });


    }


    /**
     * Adds nothing to BaseViewMVI; this presenter reports only through render.
     */
    public interface UpcomingEventsView extends BaseViewMVI {
    }
}
