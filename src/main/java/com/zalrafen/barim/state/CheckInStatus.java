/*
 * A ViewStateBase for check-in results that adds an isUpdate flag, set either on its own or
 * together with the base error, loading and data values.
 */
package com.zalrafen.barim.state;

import com.zalrafen.infrastructure.mvi.model.ViewStateBase;

import java.util.List;

public class CheckInStatus extends ViewStateBase {


    public boolean isUpdate;

    /**
     * Sets only the flag; the base fields come from ViewStateBase's no-argument constructor.
     */
    public CheckInStatus(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public CheckInStatus(Throwable error, boolean isLoading, List data, boolean isUpdate) {
        super(error, isLoading, data);
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
