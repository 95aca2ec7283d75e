/*
 * Builds plain Exception objects whose messages are localized string resources, read through the
 * given Context on each call.
 */
package com.zalrafen.infrastructure.mvp.model.network

import android.content.Context
import com.zalrafen.infrastructure.R

/**
 * A network exceptions helper.
 *
 */
class NetworkExceptionsHelper {

    companion object {

        fun getNoServerConnectivityError(context:Context): Exception {
            return Exception(context.resources.getString(R.string.no_server_connectivity_error))
        }

        /**
         * NetworkBoundResource substitutes this for IOException failures, and getUnexpectedError
         * for other non-HTTP failures.
         */
        fun getNoNetworkConnectivityError(context:Context): Exception {
            return Exception(context.resources.getString(R.string.no_network_connectivity_error))
        }

        fun getUnexpectedError(context:Context): Exception {
            return Exception(context.resources.getString(R.string.un_expected_error))
        }
    }
}
