/*
 * Loads and updates a bar's worker check-ins through ManagerCheckRepository and reports each stage
 * to the view as a CheckInStatus. Each call first renders a loading status, then renders the
 * worker list or the error. When the network call fails with NoConnectivityException, it retries
 * against the repository's offline methods instead. The last constructor flag is true only for the
 * results of an update, online or offline, and false for plain fetches and for every error.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.repository.ManagerCheckRepository;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.state.CheckInStatus;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.List;

import rx.Subscriber;

public class CheckInPresenter extends Presenter<CheckInPresenter.CheckInView> {

    private ManagerCheckRepository mManagerCheckRepository;

    public CheckInPresenter(CheckInView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mManagerCheckRepository = new ManagerCheckRepository();
    }

    public void getCheckIn(String managerId, String barId, final String eventId) {
        // This loading status has no error, the second flag true and no workers, and it is
        // replaced by whichever render the subscriber makes next.
        mView.render(new CheckInStatus(null, true, null, false));
        mManagerCheckRepository.getCheckIn(managerId, barId, eventId)
                .subscribe(new Subscriber<List<BarWorker>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without a connection, fall back to the locally stored status
                        if (e instanceof NetworkManager.NoConnectivityException) {
                            // The offline lookup is keyed by manager and bar id only, so eventId
                            // plays no part.
                            mManagerCheckRepository
                                    .getOfflineStatus(managerId, barId)
                                    .subscribe(
                                            barWorkers ->
                                                    mView.render(new CheckInStatus(null, false, barWorkers, false)),
                                            throwable ->
                                                    mView.render(new CheckInStatus(throwable, false, null, false))
                                    );
                        } else {
                            // Any other failure is rendered as it is, with loading cleared and no
                            // worker list.
                            mView.render(new CheckInStatus(e, false, null, false));
                        }
                    }

                    @Override
                    public void onNext(List<BarWorker> barWorkers) {
                        // A fetched list renders with the last flag false, marking it as a plain
                        // load rather than an update result.
                        mView.render(new CheckInStatus(null, false, barWorkers, false));
                    }
                });


    }

    public void updateCheckIn(String managerId, String barId, List<String> request,
                              final String eventId) {

        // An empty id list returns before the loading render, so the view gets no status at all
        // for it.
        if (request.size() == 0) {
            return;
        }
        mView.render(new CheckInStatus(null, true, null, false));
        mManagerCheckRepository.updateCheckIn(managerId, barId, request, eventId)
                .subscribe(new Subscriber<List<BarWorker>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without a connection, apply the check-in locally
                        if (e instanceof NetworkManager.NoConnectivityException) {
                            // The offline update takes the same ids but no eventId. For example,
                            // two ids with no connection go to updateOfflineCheckIn, and on
                            // success the returned list renders with the update flag true, just as
                            // the online path would.
                            mManagerCheckRepository
                                    .updateOfflineCheckIn(managerId, barId, request)
                                    .subscribe(
                                            barWorkers ->
                                                    mView.render(new CheckInStatus(null, false, barWorkers, true)),
                                            throwable ->
                                                    mView.render(new CheckInStatus(throwable, false, null, false)));

                        } else {
                            mView.render(new CheckInStatus(e, false, null, false));
                        }
                    }

                    @Override
                    public void onNext(List<BarWorker> barWorkers) {
                        mView.render(new CheckInStatus(null, false, barWorkers, true));
                    }
                });
    }

    /**
     * render is the view's only callback here, and every outcome, including the offline fallbacks,
     * reaches the view through it.
     */
    public interface CheckInView extends BaseViewMVI {
        void render(CheckInStatus checkInStatus);
    }

}
