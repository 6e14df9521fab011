/*
 * Picks what the app shows at start: a splash screen that hands over to the map navigation screen.
 * Meanwhile a one-time effect asks for fine and coarse location together at launch if neither is
 * already granted.
 */
package com.dorranor.gps.ui.navigation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.dorranor.gps.ui.screens.map.MapNavigationScreen
import com.dorranor.gps.ui.screens.splash.SplashScreen

@Composable
fun AppNavGraph(appContext: Context) {
    // Starts true when this composable enters composition, and only the splash's onFinished
    // callback sets it false, so the splash shows once while this composition lives.
    var showSplash by remember { mutableStateOf(true) }
    // Seeded true when either location permission is already granted at first composition.
    var hasAskedLocation by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    appContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
        )
    }

    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // Runs whatever the user chooses in the dialog, so this records only that the request
        // returned, not that access was granted.
        hasAskedLocation = true
    }

    // Keyed on Unit, so it runs once on entering composition; the grants are checked again here
    // rather than read from the remembered flag.
    LaunchedEffect(Unit) {
        val hasFine = ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val hasCoarse = ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Asks only when neither is held, so an app holding coarse alone is never asked here for
        // fine.
        if (!hasFine && !hasCoarse) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    // The splash shows until its photos have run, independent of the permission result.
    if (showSplash) {
        SplashScreen(
            onFinished = { showSplash = false }
        )
    } else {
        MapNavigationScreen(
            context = appContext,
            onBack = {
                val activity = appContext as? Activity
                activity?.finish()
            }
        )
    }
}
