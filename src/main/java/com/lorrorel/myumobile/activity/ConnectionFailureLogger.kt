/*
 * A single shared listener that logs a fixed GCM-tagged message whenever a Google API client fails
 * to connect; the private constructor leaves the companion instance as the only one.
 */
package com.lorrorel.myumobile.activity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.lorrorel.library.Logger

internal class ConnectionFailureLogger private constructor() : GoogleApiClient.OnConnectionFailedListener {

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Logger.log("GCM", "R.string.google_api_client_connection_failed")
    }

    companion object {

        val instance = ConnectionFailureLogger()
    }
}
