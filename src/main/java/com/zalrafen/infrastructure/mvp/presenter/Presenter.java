package com.zalrafen.infrastructure.mvp.presenter;

import com.zalrafen.infrastructure.mvp.view.BaseView;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.HttpException;
import rx.subscriptions.CompositeSubscription;

/**
 * Base presenter: keeps the view, creates the repositories through initRepository() and holds
 * the subscriptions to drop in unbind().
 */
public abstract class Presenter<V extends BaseView> {

    /**
     * Passed to the view for any failure that carries no server code. It holds the code 5, which
     * no view maps to a specific message, and is not a bare number, so every view shows its
     * generic network error.
     */
    private static final String NETWORK_ERROR = "5: network error";

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    protected V mView;
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    public Presenter(V view) {
        mView = view;
        initRepository();
    }

    protected abstract void initRepository();

    /**
     * Reports the error to the view. For an HTTP error the view gets the server's error code, the
     * first number in the error body (e.g. "3" for {"code":3,"message":"..."}); for anything else,
     * or a body without a number, it gets NETWORK_ERROR.
     */
    protected void handleError(Throwable e) {
        String code = null;
        if (e instanceof HttpException) {
            code = readErrorCode((HttpException) e);
        }
        mView.onError(code != null ? code : NETWORK_ERROR);
    }

    /**
     * Reads the error body without consuming it, so a later reader still gets it.
     */
    private static String readErrorCode(HttpException e) {
        try {
            if (e.response() == null) {
                return null;
            }
            ResponseBody errorBody = e.response().errorBody();
            if (errorBody == null) {
                return null;
            }
            BufferedSource source = errorBody.source();
            source.request(Long.MAX_VALUE);
            String body = source.buffer().clone().readString(Charset.forName("UTF-8"));
            Matcher matcher = NUMBER.matcher(body);
            return matcher.find() ? matcher.group() : null;
        } catch (IOException | IllegalStateException ex) {
            return null;
        }
    }

    /**
     * Drops every subscription kept so far; mSubscriptions stays usable afterwards.
     */
    public void unbind() {
        mSubscriptions.clear();
    }
}
