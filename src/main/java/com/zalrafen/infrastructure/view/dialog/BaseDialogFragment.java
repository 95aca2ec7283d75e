package com.zalrafen.infrastructure.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrafen.infrastructure.mvp.presenter.Presenter;

/**
 * Framework dialog fragment whose content is getLayout() inflated and handed to initView. Subclasses
 * may request window features before calling super.onCreateView. bind() runs once the view
 * exists and unbind() when it is destroyed.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(getLayout(), container, false);
        initView(layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind();
    }

    @Override
    public void onDestroyView() {
        unbind();
        super.onDestroyView();
    }

    protected abstract Presenter getPresenter();

    protected abstract void bind();

    protected abstract void unbind();

    public abstract int getLayout();

    public abstract void initView(ViewGroup layout);
}
