/*
 * Presenter that loads and saves a manager's comments on the workers of a bar for an event. Each
 * action renders a loading state, then tries the network. On a connectivity error it falls back to
 * local reads or writes that are keyed by manager and bar only. Loading comments uses
 * EventPageState for loading and for other errors, but ViewStateBase for results. Saving uses
 * CommentsStatus throughout, so the view must handle several state classes.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.repository.ManagerCheckRepository;
import com.zalrafen.barim.network.event.request.ManagerCommentRequest;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.state.CommentsStatus;
import com.zalrafen.barim.state.EventPageState;
import com.zalrafen.infrastructure.mvi.model.ViewStateBase;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.List;

import rx.Subscriber;

public class NotesPresenter extends Presenter<NotesPresenter.NotesView> {

    /**
     * Assigned in initRepository; both public methods use it.
     */
    private ManagerCheckRepository mManagerCheckRepository;

    public NotesPresenter(NotesView view) {
        super(view);
    }

    public void getComments(String managerId, String barId, String eventId) {
        // The loading state is rendered before the request, so the view shows progress right away.
        mView.render(new EventPageState(null, true, null, false));
        mManagerCheckRepository.getComments(managerId, barId, eventId).subscribe(new Subscriber<List<BarWorker>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof NetworkManager.NoConnectivityException) {

                    // The offline read uses only manager and bar; the event id is not passed.
                    mManagerCheckRepository.getOfflineStatus(managerId, barId)
                            .subscribe(barWorkers -> {
                                        mView.render(new ViewStateBase<List<BarWorker>>(null, false, barWorkers));
                                    },
                                    throwable -> {
                                        mView.render(new ViewStateBase<List<BarWorker>>(throwable, false, null));
                                    }
                            );
                } else {
                    // Errors other than lost connectivity are rendered as an EventPageState error,
                    // not a ViewStateBase.
                    mView.render(new EventPageState(e, false, null, false));
                }
            }

            @Override
            public void onNext(List<BarWorker> barWorkers) {
                mView.render(new ViewStateBase<List<BarWorker>>(null, false, barWorkers));
            }
        });
    }

    public void updateComments(String managerId, String barId, List<ManagerCommentRequest> comments, String eventId) {
        // An empty list returns at once: no request is made and nothing is rendered, not even
        // loading.
        if (comments.size() == 0) {
            return;
        }
        // The fourth flag of CommentsStatus is true only after a successful save, whether over the
        // network or offline.
        mView.render(new CommentsStatus(null, true, null, false));
        mManagerCheckRepository.updateComments(managerId, barId, comments, eventId).subscribe(new Subscriber<List<BarWorker>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof NetworkManager.NoConnectivityException) {
                    // The offline save takes no eventId, only manager, bar and the comments.
                    mManagerCheckRepository.updateOfflineComments(managerId, barId, comments)
                            .subscribe(barWorkers -> {
                                // A local save counts as success too, and it renders the returned
                                // workers with the flag set.
                                mView.render(new CommentsStatus(null, false, barWorkers, true));
                            }, error -> {
                                mView.render(new CommentsStatus(error, false, null, false));
                            });
                } else {
                    mView.render(new CommentsStatus(throwable, false, null, false));
                }
            }

            @Override
            public void onNext(List<BarWorker> barWorkers) {
                mView.render(new CommentsStatus(null, false, barWorkers, true));

            }
        });
    }


    /**
     * Creates the single repository that getComments and updateComments depend on.
     */
    @Override
    protected void initRepository() {
        mManagerCheckRepository = new ManagerCheckRepository();
    }


    public interface NotesView extends BaseViewMVI {

    }
}
