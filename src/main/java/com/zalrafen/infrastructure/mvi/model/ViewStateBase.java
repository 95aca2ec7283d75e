package com.zalrafen.infrastructure.mvi.model;

import java.util.List;

/**
 * One render state: an error, a loading flag, or a result list. The list is raw so a state can
 * carry any list (e.g. ViewStateBase<User> with a List<User>, or ViewStateBase<List<BarWorker>>
 * with a List<BarWorker>); getResult() returns that same list instance.
 */
public class ViewStateBase<T> {

    private Throwable mError;
    private boolean mIsLoading;
    private List mResult;

    public ViewStateBase() {
    }

    public ViewStateBase(Throwable error, boolean isLoading, List result) {
        mError = error;
        mIsLoading = isLoading;
        mResult = result;
    }

    public Throwable getError() {
        return mError;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    @SuppressWarnings("unchecked")
    public List<T> getResult() {
        return mResult;
    }
}
