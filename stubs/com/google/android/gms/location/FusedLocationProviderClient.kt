// Stand-in for Google Play services' fused location provider (it needs Google Play services): the
// client forwards Android's LocationManager GPS provider. Tasks come from the real
// play-services-tasks.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
}

class LocationRequest private constructor(val intervalMillis: Long, val minUpdateDistanceMeters: Float) {
    class Builder(private val priority: Int, private val intervalMillis: Long) {
        private var minUpdateDistanceMeters = 0f
        fun setMinUpdateDistanceMeters(meters: Float) = apply { minUpdateDistanceMeters = meters }
        /**
         * build() drops the builder's priority, unlike the real LocationRequest, which keeps it,
         * so every request here goes to the GPS provider whatever priority it names.
         */
        fun build() = LocationRequest(intervalMillis, minUpdateDistanceMeters)
    }
}

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location? get() = locations.lastOrNull()
}

/**
 * Unlike the real LocationCallback, this one has no onLocationAvailability.
 */
abstract class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    val lastLocation: Task<Location?>
        get() = Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        removeLocationUpdates(callback)
        listeners[callback] = listener
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, request.intervalMillis, request.minUpdateDistanceMeters, listener, looper
        )
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
