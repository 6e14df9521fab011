package com.dorranor.gps

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorranor.gps.standin.StandInServer
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The host's part of a run here: the stand-in server, the location permission, and media info for
 * every audio file MediaPlayer is given (its length at the voice's 128 kbps).
 */
object TestHost {
    // DataSource keeps the path it was made from to itself.
    private val sourcePath = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }

    fun prepare() {
        StandInServer.start()
        // Both fine and coarse are granted, so either kind of location request succeeds.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Applies to every MediaPlayer data source set after this call.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val path = sourcePath.get(source) as String
            // 128 kbps is 128 bits per ms, so 16,000 bytes give 1,000 ms. The floor of 100 ms
            // means an empty or missing file still has a length.
            ShadowMediaPlayer.MediaInfo((File(path).length() * 8 / 128).toInt().coerceAtLeast(100), 0)
        }
    }
}
