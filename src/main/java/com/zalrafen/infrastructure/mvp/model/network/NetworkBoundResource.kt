/*
 * Turns a fetch-save-reload data source into one stream of Resource states, choosing once at
 * construction between a network chain and a local-only read. Subclasses supply the three abstract
 * steps, and asObservable hands out the prepared stream. Each subscriber first gets Loading, then
 * Success per loaded value, or one Failure instead of an error.
 */
package com.zalrafen.infrastructure.mvp.model.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.io.IOException
import retrofit2.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.exceptions.Exceptions

/**
 * A NetworkBoundResource class that provides a resource from network.
 * it falls back to disk in case of no internet connection.
 *
 */
abstract class NetworkBoundResource<ResultType : Any, RequestType : Any>(context: Context) {
    /**
     * Built once in init, so later connectivity changes never switch an existing instance between
     * its network and disk branches.
     */
    private val result: Observable<Resource<ResultType>>

    init {

        val diskObservable = Observable.defer {
            loadFromDb()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
        }

        // Deferred so createCall runs per subscription; each response is saved before the database
        // is reread, so subscribers see stored data, not the raw response.
        val networkObservable = Observable.defer {
            createCall().doOnNext {
                saveCallResult(it)
            }.onErrorReturn {
                // Throwing here turns onErrorReturn into an error mapper: HttpException passes
                // through unchanged, IOException becomes the no-network message, and anything else
                // becomes the unexpected-error message.
                when (it) {
                    is HttpException -> throw it
                    is IOException -> throw Exceptions.propagate(
                        NetworkExceptionsHelper.getNoNetworkConnectivityError(
                            context
                        )
                    )
                    else -> throw Exceptions.propagate(NetworkExceptionsHelper.getUnexpectedError(context))
                }
            }.flatMap {
                loadFromDb()
            }
        }

        // Both branches end in Failure instead of an error, so subscribers need no onError handler
        // for data failures.
        result = if (context.isNetworkStatusAvailable())
            networkObservable
                .map<Resource<ResultType>> { Resource.Success(it) }
                .onErrorReturn { Resource.Failure(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .startWith(Resource.Loading())
        else
            diskObservable
                .map<Resource<ResultType>> { Resource.Success(it) }
                .onErrorReturn { Resource.Failure(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .startWith(Resource.Loading())

    }

    protected abstract fun createCall(): Observable<RequestType>

    protected abstract fun loadFromDb(): Observable<ResultType>

    protected abstract fun saveCallResult(response: RequestType)

    fun asObservable(): Observable<Resource<ResultType>> = result

    /**
     * False when the service is not a ConnectivityManager or there is no active network.
     */
    fun Context.isNetworkStatusAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)
        return if (connectivityManager is ConnectivityManager) {
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            networkInfo?.isConnected ?: false
        } else false
    }

}
