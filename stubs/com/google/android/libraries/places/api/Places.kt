// Stand-in for the Google Places SDK's Places entry point (not served by Maven Central): it only
// records that the app initialized it. The app's own Places web calls go to the HTTPS stand-in server.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    private var apiKey: String? = null

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }
}
