/*
 * Abstract CRUD contract on top of ApiController. Every operation returns its result
 * asynchronously through an RxJava Subscriber, typed to the Request and Response subclasses.
 */
package com.zalrafen.infrastructure.mvp.model.network;

import java.util.List;

import rx.Subscriber;

public abstract class CrudApiController<A,Req extends Request,Res extends Response> extends ApiController<A> {
    public abstract void getList(Subscriber<List<Res>> subscriber);

    public abstract void getItem(String id,Subscriber<Res> subscriber);

    public abstract void delete(String id,Subscriber<Res> subscriber);

    public abstract void update(String id,Subscriber<Res> subscriber);

    public abstract void create(Req request, Subscriber<Res> subscriber);

}
