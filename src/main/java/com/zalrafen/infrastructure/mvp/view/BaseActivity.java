package com.zalrafen.infrastructure.mvp.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrafen.infrastructure.mvp.presenter.Presenter;

/**
 * Activity with a presenter. The presenter is made in onCreate before the subclass body runs;
 * bind() runs once the subclass's onCreate has finished (onPostCreate) and unbind() when the
 * activity is destroyed. No content view is set here.
 */
public abstract class BaseActivity<P extends Presenter> extends AppCompatActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        bind();
    }

    @Override
    protected void onDestroy() {
        unbind();
        super.onDestroy();
    }

    protected abstract P getPresenter();

    protected abstract void bind();

    protected abstract void unbind();
}
