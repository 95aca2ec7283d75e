package com.zalrafen.infrastructure.mvp.model.network;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds the Retrofit client for one API interface under base URL + getEndpoint(). The base URL
 * is the system property barim.base_url, or ApiConstants.BASE_URL when it is not set. Every
 * request carries the app auth header and fails with NetworkManager.NoConnectivityException when
 * the device has no network.
 */
public abstract class ApiController<A> {

    private static final String BASE_URL_PROPERTY = "barim.base_url";

    private static OkHttpClient sHttpClient;

    protected A api;

    /**
     * A subclass with no API class (getApiClass() returns null) gets no client, and api stays null.
     */
    public ApiController() {
        Class<A> apiClass = getApiClass();
        if (apiClass != null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl() + getEndpoint())
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            api = retrofit.create(apiClass);
        }
    }

    public abstract String getEndpoint();

    public abstract Class<A> getApiClass();

    /**
     * Runs the call on the io scheduler and delivers on the main thread, where callers touch views
     * and Realm.
     */
    protected <T> Observable.Transformer<T, T> applyTransformer() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String getBaseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, ApiConstants.BASE_URL);
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * One client shared by all controllers, so they share its connection pool and threads.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        if (!NetworkManager.getInstance().isConnected()) {
                            throw new NetworkManager.NoConnectivityException();
                        }
                        return chain.proceed(chain.request().newBuilder()
                                .header(ApiConstants.AUTH_HEADER_KEY, ApiConstants.AUTH_HEADER_VALUE)
                                .build());
                    })
                    .build();
        }
        return sHttpClient;
    }
}
