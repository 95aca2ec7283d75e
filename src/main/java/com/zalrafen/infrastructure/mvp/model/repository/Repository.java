package com.zalrafen.infrastructure.mvp.model.repository;

/**
 * Owns one API controller and one Realm controller, both taken from the subclass when the
 * repository is constructed.
 */
public abstract class Repository<A, R> {

    protected A mApiController;
    protected R mRealmController;

    public Repository() {
        mApiController = getApiController();
        mRealmController = getRealmController();
    }

    public abstract A getApiController();

    public abstract R getRealmController();
}
