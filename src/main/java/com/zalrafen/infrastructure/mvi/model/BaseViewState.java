/*
 * A screen tells the three nested states apart by their type, then reads the payload from Data or
 * Error; Loading carries nothing. Both payloads are final and set in the constructor. Inside this
 * class, and wherever it is imported, Error means the nested class, not java.lang.Error.
 */
package com.zalrafen.infrastructure.mvi.model;

/**
 * Render state of the MVIBaseView screens: Loading, Data or Error.
 */
public abstract class BaseViewState {

    public static class Loading extends BaseViewState {
        public Loading() {
        }
    }

    /**
     * The payload type is generic, so one Data class serves every screen. The caller casts or
     * checks against the T it expects.
     */
    public static class Data<T> extends BaseViewState {
        private final T mItems;

        public Data(T items) {
            mItems = items;
        }

        public T getItems() {
            return mItems;
        }
    }

    public static class Error extends BaseViewState {
        private final Throwable mError;

        public Error(Throwable error) {
            mError = error;
        }

        public Throwable getError() {
            return mError;
        }
    }
}
