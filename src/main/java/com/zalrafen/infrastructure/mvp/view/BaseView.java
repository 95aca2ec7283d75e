package com.zalrafen.infrastructure.mvp.view;

/**
 * What every view offers its presenter.
 */
public interface BaseView {
    void onError(String error);
}
