package com.dorranor.gps

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorranor.gps.standin.StandInServer
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part of a run here: the stand-in server, the location permission, and media info for
 * every audio file MediaPlayer is given (its length at the voice's 128 kbps).
 */
object TestHost {
    fun prepare() {
        StandInServer.start()
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            ShadowMediaPlayer.MediaInfo((File(source.toString()).length() * 8 / 128).toInt().coerceAtLeast(100), 0)
        }
    }
}
