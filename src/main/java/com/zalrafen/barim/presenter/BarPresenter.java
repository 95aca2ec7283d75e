/*
 * Gives the bar screen synchronous lookups of event managers and bars from an
 * AllEventsManagerRepository created in initRepository. It also turns an event's start date string
 * into a Date through LayoutUtils.
 */
package com.zalrafen.barim.presenter;

import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.model.BarRealm;
import com.zalrafen.barim.model.EventManager;
import com.zalrafen.barim.model.repository.AllEventsManagerRepository;
import com.zalrafen.infrastructure.mvi.view.BaseViewMVI;
import com.zalrafen.infrastructure.mvp.presenter.Presenter;

import java.util.Date;

public class BarPresenter extends Presenter<BarPresenter.BarView> {

    private AllEventsManagerRepository mAllEventsManagerRepository;

    public BarPresenter(BarView view) {
        super(view);
    }

    @Override
    protected void initRepository() {
        mAllEventsManagerRepository = new AllEventsManagerRepository();
    }

    public EventManager getEventManager(String eventId) {
        return mAllEventsManagerRepository.getEventManager(eventId);
    }

    public BarRealm getBar(String barId) {
        return mAllEventsManagerRepository.getBar(barId);
    }

    /**
     * Repeats the repository lookup rather than calling getEventManager, then parses the manager's
     * start-date string, so the result depends entirely on LayoutUtils.parseEventTime.
     */
    public Date getEventStartDate(String eventId) {
        return LayoutUtils.parseEventTime(mAllEventsManagerRepository.getEventManager(eventId).getStartDate());
    }

    public interface BarView extends BaseViewMVI {
    }

}
