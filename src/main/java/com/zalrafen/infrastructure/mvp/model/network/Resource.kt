package com.zalrafen.infrastructure.mvp.model.network

/**
 * A class which describes the state of a network bound operation.
 *
 * This class holds the [Resource]'s information, the latest loaded resource and the
 * error
 */
@Suppress("DataClassPrivateConstructor")
sealed class Resource<T : Any> {
    /**
     * Holds no data.
     */
    class Loading<T : Any> : Resource<T>()
    /**
     * Internal constructors keep Failure and Success creation inside this module.
     */
    data class Failure<T : Any> internal constructor(val throwable: Throwable) : Resource<T>()
    data class Success<T : Any> internal constructor(val data: T) : Resource<T>()
}
