/*
 * Presenter that hands out pages of a user's past events as an Observable; it never subscribes or
 * renders, so the caller drives the request.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.model.HistoryEvent;
import com.zalrafen.barim.model.repository.HistoryEventsUserRepository;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.List;

import rx.Observable;

public class HistoryEventsPresenter extends Presenter<HistoryEventsPresenter.HistoryEventsView> {

    private HistoryEventsUserRepository mHistoryEventsUserRepository;

    public HistoryEventsPresenter(HistoryEventsView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mHistoryEventsUserRepository = new HistoryEventsUserRepository();
    }


    /**
     * The page size is fixed at 10, and start is passed through unchanged as the offset for the
     * repository.
     */
    public Observable<List<HistoryEvent>> getHistoryEvents(String currentUserId, int start) {
        return mHistoryEventsUserRepository.getHistoryEvents(currentUserId, start, 10);
    }


    public interface HistoryEventsView extends BaseViewMVI{

    }
}
