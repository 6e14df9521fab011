// Stand-in for maps-compose's Marker, MarkerState and Polyline (the real map renderer needs Google
// Play services): plain composables laid out at their place on the stand-in GoogleMap.
package com.google.maps.android.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt

class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position by mutableStateOf(position)
}

/**
 * The Boolean that onClick returns is ignored here; in maps-compose, returning false lets the
 * map's default tap handling run.
 */
@Composable
fun Marker(
    state: MarkerState,
    title: String? = null,
    snippet: String? = null,
    icon: BitmapDescriptor? = null,
    zIndex: Float = 0f,
    onClick: (com.google.android.gms.maps.model.Marker) -> Boolean = { false }
) {
    val projection = LocalMapProjection.current ?: return
    val point = projection.toScreenLocation(state.position)
    // This centres the 32 dp icon on the point, whereas the real marker's default anchor puts the
    // bottom centre of its icon there.
    Column(
        modifier = Modifier
            .zIndex(zIndex)
            .offset { IntOffset(point.x.roundToInt() - 16.dp.roundToPx(), point.y.roundToInt() - 16.dp.roundToPx()) }
            .clickable { onClick(com.google.android.gms.maps.model.Marker(state.position, title, snippet)) }
    ) {
        val resourceId = icon?.resourceId
        if (resourceId != null) {
            Image(painterResource(resourceId), contentDescription = title, modifier = Modifier.size(32.dp))
        } else {
            val pin = Color.hsv(icon?.hue ?: 0f, 0.85f, 0.85f)
            Box(Modifier.size(32.dp), contentAlignment = Alignment.Center) {
                Box(Modifier.size(20.dp).background(pin, CircleShape))
            }
        }
        // Title and snippet always show under the pin here, whereas the real marker shows them in
        // an info window only after a tap.
        val label = listOfNotNull(title, snippet).joinToString("\n")
        if (label.isNotEmpty()) {
            Text(
                label,
                color = Color.Black,
                fontSize = 10.sp,
                modifier = Modifier.background(Color(0xE6FFFFFF), RoundedCornerShape(4.dp)).padding(horizontal = 4.dp)
            )
        }
    }
}

@Composable
fun Polyline(points: List<LatLng>, color: Color = Color.Black, width: Float = 10f) {
    val projection = LocalMapProjection.current ?: return
    Canvas(Modifier.fillMaxSize()) {
        val path = Path()
        points.forEachIndexed { i, point ->
            val at = projection.toScreenLocation(point)
            if (i == 0) path.moveTo(at.x, at.y) else path.lineTo(at.x, at.y)
        }
        drawPath(path, color, style = Stroke(width = width, cap = StrokeCap.Round))
    }
}
