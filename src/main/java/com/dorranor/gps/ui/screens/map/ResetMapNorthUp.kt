/*
 * Wraps the map state needed for a north-up reset into a no-argument callback, so it can be passed
 * wherever () -> Unit is expected.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope

internal class ResetMapNorthUp(
    private val scope: CoroutineScope,
    private val appContext: Context,
    private val northUpMode: MutableState<Boolean>,
    private val cameraFollowUser: MutableState<Boolean>,
    private val cameraPositionState: CameraPositionState,
    private val currentLocation: MutableState<LatLng?>
) : () -> Unit {
    /**
     * Hands each captured value, unchanged and in constructor order, to resetMapNorthUp; the
     * MutableState holders are shared references, so anything that function writes to them is seen
     * by every other reader of the same state.
     */
    override fun invoke() {
        resetMapNorthUp(
            scope,
            appContext,
            northUpMode,
            cameraFollowUser,
            cameraPositionState,
            currentLocation
        )
    }
}
