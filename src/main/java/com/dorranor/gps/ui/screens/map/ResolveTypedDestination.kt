/*
 * Forwards a typed destination lookup to resolveTypedAddress and returns its result, including
 * null, unchanged, with every argument passed through by name.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context

import androidx.compose.runtime.MutableState

import okhttp3.OkHttpClient

internal suspend fun resolveTypedDestination(
    typedAddress: String,
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    appContext: Context,
    routeEntryLastTrigger: MutableState<String>
): ResolvedSearchDestination? {
    // Named arguments bind by name, so typedAddress can come first here and last in the call
    // without shifting the String parameters.
    return resolveTypedAddress(
        placesAndroidPackage = placesAndroidPackage,
        placesAndroidCert = placesAndroidCert,
        httpClient = httpClient,
        appContext = appContext,
        routeEntryLastTrigger = routeEntryLastTrigger,
        typedAddress = typedAddress
    )
}
