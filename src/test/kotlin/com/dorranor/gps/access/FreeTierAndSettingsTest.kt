/*
 * Checks the access rules against the real dorranor_settings preferences under Robolectric.
 * Without the premium_unlock_confirmed flag, only free characters may navigate, and Raw and Beep
 * are both refused. With the flag set, premium names and Raw are allowed. Driver gender is stored
 * and read back in lower case. The first test relies on no purchase flag being stored in these
 * preferences.
 */
package com.dorranor.gps.access

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.voice.DriverGenderSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FreeTierAndSettingsTest {
    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)

    @Test
    fun freeTierKeepsOnlyGrannyAndSurferDudeForNavigation() {
        assertFalse(hasPremiumUnlock(prefs))
        assertFalse(isAdminBuild())
        // In the free tier, a locked name falls back to Granny and null also gives Granny.
        // Matching ignores case, so 'surfer dude' returns 'Surfer Dude'.
        assertEquals("Granny", coerceNavigationCharacterName("Boyfriend", prefs))
        assertEquals("Surfer Dude", coerceNavigationCharacterName("surfer dude", prefs))
        assertEquals("Granny", coerceNavigationCharacterName(null, prefs))
        assertFalse(isRawAllowed(prefs) || isBeepAllowedForNavigation(prefs))
        assertTrue(isVoiceLocked("Unk", prefs) && !isVoiceLocked("Granny", prefs))
        // The catalog's isFreeNavigation flags and isVoiceFree must pick the same names in the
        // same order.
        assertEquals(
            VoiceCatalog.all().filter { it.isFreeNavigation }.map { it.name },
            VoiceCatalog.all().map { it.name }.filter { isVoiceFree(it) }
        )

        // Saving a free character stores its name and its catalog voice id. For the free tier it
        // also stores chill_mode true and pg_mode 'beep'.
        persistSelectedNavigationCharacter(prefs, "Surfer Dude")
        assertEquals("Surfer Dude", prefs.getString("selected_character_name", null))
        assertEquals(VoiceCatalog.findByName("Surfer Dude").voiceId, prefs.getString("selected_voice_id", null))
        assertTrue(prefs.getBoolean("chill_mode", false))
        assertEquals("beep", prefs.getString("pg_mode", null))
    }

    @Test
    fun confirmedPurchaseUnlocksPremium() {
        prefs.edit().putBoolean("premium_unlock_confirmed", true).commit()
        assertTrue(hasPremiumUnlock(prefs) && isRawAllowed(prefs))
        assertEquals("Boyfriend", coerceNavigationCharacterName("Boyfriend", prefs))
        // With premium, an unknown name falls back to PawPaw instead of Granny. Saving a premium
        // character writes no chill_mode key.
        assertEquals("PawPaw", coerceNavigationCharacterName("nobody", prefs))
        persistSelectedNavigationCharacter(prefs, "Unk")
        assertFalse(prefs.contains("chill_mode"))
    }

    @Test
    fun driverGenderIsWrittenToEveryKeyAndReadCanonicalFirst() {
        DriverGenderSettings.write(prefs, "FEMALE")
        assertEquals("female", prefs.getString("driver_gender", null))
        assertEquals("female", DriverGenderSettings.read(prefs))
        // A blank selected_driver_gender is passed over in favour of driver_gender. A null gender
        // normalizes to 'male'.
        prefs.edit().putString("selected_driver_gender", " ").putString("driver_gender", "male").commit()
        assertEquals("male", DriverGenderSettings.read(prefs))
        assertEquals("male", DriverGenderSettings.normalize(null))
    }
}
