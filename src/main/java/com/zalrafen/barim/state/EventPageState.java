/*
 * A ViewStateBase for the event page that adds an isRegistartion flag, set either alone or along
 * with the base error, loading and data values.
 */
package com.zalrafen.barim.state;

import com.zalrafen.infrastructure.mvi.model.ViewStateBase;

import java.util.List;

public class EventPageState extends ViewStateBase {


    public boolean isRegistartion;

    /**
     * Leaves error, loading and data to ViewStateBase's no-argument constructor and sets only
     * isRegistartion.
     */
    public EventPageState(boolean isRegistartion) {
        this.isRegistartion = isRegistartion;
    }

    public EventPageState(Throwable error, boolean isLoading, List data, boolean isRegistartion) {
        super(error, isLoading, data);
        this.isRegistartion = isRegistartion;
    }

    public boolean isRegistartion() {
        return isRegistartion;
    }

    public void setRegistartion(boolean registartion) {
        isRegistartion = registartion;
    }
}
