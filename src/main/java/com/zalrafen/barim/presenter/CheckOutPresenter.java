/*
 * Mirrors the check-in flow for check-outs: it fetches or updates a bar's workers through
 * ManagerCheckRepository and passes each stage to the view as a CheckOutStatus. A loading status
 * is rendered before each request, followed by either the worker list or the error. A
 * NoConnectivityException switches to the repository's offline methods, while any other error is
 * rendered directly. The final constructor flag is set only when an update's result arrives,
 * online or offline.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.repository.ManagerCheckRepository;
import com.zalrafen.barim.network.event.response.BarWorker;
import com.zalrafen.barim.state.CheckOutStatus;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.List;

import rx.Subscriber;

public class CheckOutPresenter extends Presenter<CheckOutPresenter.CheckOutView> {

    private ManagerCheckRepository mManagerCheckRepository;

    public CheckOutPresenter(CheckOutView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mManagerCheckRepository = new ManagerCheckRepository();
    }

    public void getCheckOut(String managerId, String barId, final String eventId) {
        // Rendered at once, so the view shows loading until the subscriber replaces it with data
        // or an error.
        mView.render(new CheckOutStatus(null, true, null, false));
        mManagerCheckRepository.getCheckOut(managerId, barId, eventId)
                .subscribe(new Subscriber<List<BarWorker>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without a connection, fall back to the locally stored status
                        if (e instanceof NetworkManager.NoConnectivityException) {
                            // Shares getOfflineStatus with check-in, keyed by manager and bar id
                            // only, without eventId.
                            mManagerCheckRepository
                                    .getOfflineStatus(managerId, barId)
                                    .subscribe(
                                            barWorkers ->
                                                    mView.render(new CheckOutStatus(null, false, barWorkers, false)),
                                            throwable ->
                                                    mView.render(new CheckOutStatus(throwable, false, null, false))
                                    );
                        } else {
                            // Errors other than NoConnectivityException skip the offline fallback
                            // and go straight to the view with no workers.
                            mView.render(new CheckOutStatus(e, false, null, false));
                        }
                    }

                    @Override
                    public void onNext(List<BarWorker> barWorkers) {
                        // Plain fetch results keep the last flag false, as the offline fetch does.
                        mView.render(new CheckOutStatus(null, false, barWorkers, false));
                    }
                });


    }

    public void updateCheckOut(String managerId, String barId, List<String> request, final String eventId) {
        // Returns silently for an empty list of ids, with no loading render, no request and no
        // view callback.
        if (request.size() == 0) {
            return;
        }
        mView.render(new CheckOutStatus(null, true, null, false));
        mManagerCheckRepository.updateCheckOut(managerId, barId, request, eventId)
                .subscribe(new Subscriber<List<BarWorker>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without a connection, apply the check-out locally
                        if (e instanceof NetworkManager.NoConnectivityException) {
                            // Offline, the ids are applied through updateOfflineCheckOut, which is
                            // not given eventId. With three ids and no connection, the returned
                            // list renders with the update flag true, and a local failure renders
                            // its throwable with the flag false.
                            mManagerCheckRepository
                                    .updateOfflineCheckOut(managerId, barId, request)
                                    .subscribe(
                                            barWorkers ->
                                                    mView.render(new CheckOutStatus(null, false, barWorkers, true)),
                                            throwable ->
                                                    mView.render(new CheckOutStatus(throwable, false, null, false))
                                    );
                        } else {
                            mView.render(new CheckOutStatus(e, false, null, false));
                        }
                    }

                    @Override
                    public void onNext(List<BarWorker> barWorkers) {
                        // A successful online update renders with the flag true, matching the
                        // offline success path above.
                        mView.render(new CheckOutStatus(null, false, barWorkers, true));
                    }
                });
    }

    /**
     * All check-out outcomes reach the view through this one render method.
     */
    public interface CheckOutView extends BaseViewMVI {
        void render(CheckOutStatus checkOutStatus);
    }
}
