// Stand-in for maps-compose's GoogleMap (the real map renderer needs Google Play services): a plain
// canvas that lays its content (markers, polylines) out with a Web Mercator projection of the camera.
// Of maps-compose's MapProperties it keeps the style: the land takes the style's first colour and the
// streets its second.
package com.google.maps.android.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan
import kotlinx.coroutines.delay

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)) {
    var position by mutableStateOf(position)

    fun move(update: CameraUpdate) {
        position = update.apply(position)
    }

    /** Moves in steps over [durationMs], as the real camera animates. */
    suspend fun animate(update: CameraUpdate, durationMs: Int = 300) {
        val from = position
        val to = update.apply(from)
        val steps = (durationMs / 100).coerceAtLeast(1)
        for (i in 1..steps) {
            val t = i.toDouble() / steps
            position = to.copy(
                target = LatLng(
                    from.target.latitude + (to.target.latitude - from.target.latitude) * t,
                    from.target.longitude + (to.target.longitude - from.target.longitude) * t
                ),
                zoom = (from.zoom + (to.zoom - from.zoom) * t).toFloat()
            )
            if (i < steps) delay(100)
        }
    }
}

/** Screen pixels of a point for the camera at the centre of a map of [width] x [height] pixels. */
class MapProjection(private val camera: CameraPosition, val width: Float, val height: Float, private val density: Float) {
    private fun world(point: LatLng): Offset {
        val size = 256.0 * density * 2.0.pow(camera.zoom.toDouble())
        val sinLat = point.latitude.coerceIn(-85.0, 85.0) * PI / 180
        val x = (point.longitude + 180.0) / 360.0 * size
        val y = (1 - ln(tan(sinLat) + 1 / kotlin.math.cos(sinLat)) / PI) / 2 * size
        return Offset(x.toFloat(), y.toFloat())
    }

    fun toScreenLocation(point: LatLng): Offset =
        world(point) - world(camera.target) + Offset(width / 2, height / 2)
}

/** maps-compose's map properties; of them the stand-in keeps [mapStyleOptions]. */
class MapProperties(val mapStyleOptions: MapStyleOptions? = null)

val LocalMapProjection = compositionLocalOf<MapProjection?> { null }

@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = CameraPositionState(),
    properties: MapProperties = MapProperties(),
    content: @Composable () -> Unit = {}
) {
    val density = LocalDensity.current.density
    // Only the #RRGGBB colours are read, in the order they appear, whereas the Maps SDK applies
    // each styler to the features it names.
    val style = properties.mapStyleOptions?.json?.let { json -> Regex("#([0-9a-fA-F]{6})").findAll(json).map { Color(0xFF000000 or it.groupValues[1].toLong(16)) }.toList() }.orEmpty()
    BoxWithConstraints(modifier.testTag("GoogleMap").background(style.getOrElse(0) { Color(0xFFE8EAD3) })) {
        val projection = MapProjection(
            cameraPositionState.position,
            constraints.maxWidth.toFloat(),
            constraints.maxHeight.toFloat(),
            density
        )
        Canvas(Modifier.fillMaxSize()) {
            // a plain street grid, so that the map reads as a map
            val step = 64 * density
            var x = 0f
            val street = style.getOrElse(1) { Color(0xFFFFFFFF) }
            while (x < size.width) { drawLine(street, Offset(x, 0f), Offset(x, size.height), 3f); x += step }
            var y = 0f
            while (y < size.height) { drawLine(street, Offset(0f, y), Offset(size.width, y), 3f); y += step }
        }
        CompositionLocalProvider(LocalMapProjection provides projection) { content() }
    }
}
