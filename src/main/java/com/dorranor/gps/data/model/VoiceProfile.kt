/*
 * Defines a voice character and the fixed list of all characters that the catalog and the
 * free-tier rules read. Each entry gives, by position, the name, voice id, image, free flag,
 * gender, preview line, accent colour and emotion settings. The three extra name fields copy the
 * name unless given. The two top-level aliases point to the same list instance.
 */
package com.dorranor.gps.data.model

import androidx.compose.ui.graphics.Color
import com.dorranor.gps.R
import com.dorranor.gps.voice.VoiceSettings

/**
 * Only the first three fields are required; displayName, characterName and voiceName are filled
 * from name when left out, so a copy with a new name keeps the old values in them.
 */
data class VoiceProfile(
    val name: String,
    val voiceId: String,
    val imageRes: Int,
    val isFreeNavigation: Boolean = false,
    val gender: String = "male",
    val previewLine: String = "",
    val accent: Color = Color(0xFFFFB74D),
    val emotion: VoiceSettings = VoiceSettings(),
    val displayName: String = name,
    val characterName: String = name,
    val voiceName: String = name
)

/**
 * This order is the order callers of VoiceCatalog.all see; only Granny and Surfer Dude set the
 * free flag, matching the names the free-tier check accepts. The list must keep PawPaw, because
 * catalog lookups fall back to it with first, which throws when no entry matches.
 */
val DORRANOR_VOICE_PROFILES = listOf(
    VoiceProfile("Girlfriend", "b4nUDc6JQ5ZHGE495L61", R.drawable.girlfriend, false, "female",
        "Baby, traffic slow as hell, but your girl got you. Stay cute, slay this route, and don't miss my turn, no cap.", Color(0xFFFF5AB3), VoiceSettings(0.32, 0.88, 0.80, 1.0)),

    VoiceProfile("Boyfriend", "pzOUS2ynmIrAzKBlVLbp", R.drawable.boyfriend, false, "male",
        "Aye, gas too damn high to be freestyling. Your MAN got you, baby, so slide where I tell you.", Color(0xFF55A8FF), VoiceSettings(0.34, 0.86, 0.78, 1.0)),

    VoiceProfile("Brother", "ErXHvfOEpssnRZM3gZd7", R.drawable.brother, false, "male",
        "Bruh, traffic up ahead looking mid as hell, but Brother got you. Stay locked in. Deadass.", Color(0xFF00C853), VoiceSettings(0.34, 0.86, 0.78, 1.0)),

    VoiceProfile("Unk", "rWyjfFeMZ6PxkHqD3wGC", R.drawable.unk, false, "male",
        "Nephew, Unk found a lil shortcut. Gas too damn high to be sitting out here playing with the road.", Color(0xFFFFB74D), VoiceSettings(0.38, 0.86, 0.72, 0.98)),

    VoiceProfile("Granny", "Q1Lxk29D7g4pCy0QmEN3", R.drawable.granny, true, "female",
        "Baby, traffic acting a mess, but you doing good. Keep it smooth and let Granny watch this road.", Color(0xFFFFD54F), VoiceSettings(0.42, 0.88, 0.68, 0.95)),

    VoiceProfile("PawPaw", "fLkrvZWCber6h5wx46Qn", R.drawable.pawpaw, false, "male",
        "I see ya know what you doin', youngin. Ole PawPaw got you, keep that wheel steady now.", Color(0xFF90CAF9), VoiceSettings(0.42, 0.88, 0.72, 0.98)),

    VoiceProfile("Sister", "C2PsP4Pigc7gMU5JywGP", R.drawable.sister, false, "female",
        "Bestie, this damn red light giving struggle bus. Sis got you, soon as it green we gone gone, periodt.", Color(0xFFFF80AB), VoiceSettings(0.34, 0.86, 0.80, 1.02)),

    VoiceProfile("Cousin Pam", "wG81e3NH3A4nxHpQwvWK", R.drawable.cousin_pam, false, "female",
        "Cuz, this ETA looking like a W now. Cuz got the tea and the route, but bring them damn snacks next time.", Color(0xFFFF9800), VoiceSettings(0.35, 0.86, 0.80, 1.0)),

    VoiceProfile("Sassy Auntie", "x3tOqpJPyOmEh37WVtfX", R.drawable.sassy_auntie, false, "female",
        "Baby, this damn traffic light so long Sassy Auntie done planned dinner and everybody business. Soon as it turn green, we out.", Color(0xFFE040FB), VoiceSettings(0.40, 0.82, 0.78, 1.10)),

    VoiceProfile("Trucker", "Bj9UqZbhQsanLzgalpEG", R.drawable.trucker, false, "male",
        "Take that right up ahead, driver. This trucker got you, keep that wagon steady and don't miss the drop.", Color(0xFF8BC34A), VoiceSettings(0.45, 0.84, 0.45, 0.98)),

    VoiceProfile("Surfer Dude", "rHWSYoq8UlV0YIBKMryp", R.drawable.surfer_dude, true, "male",
        "Take that right up there, dude. Surfer dude got you, no stress, just cruise.", Color(0xFF26C6DA), VoiceSettings(0.42, 0.84, 0.58, 0.98)),

    VoiceProfile("Delivery Jokester", "x6f9xZ8YudtO3pkUPLym", R.drawable.delivery_jokester, false, "male",
        "Boss, Delivery Jokester got the route, and this shortcut about to save the fries and your wallet.", Color(0xFFFF7043), VoiceSettings(0.32, 0.86, 0.86, 1.03))
)
/**
 * Both names refer to the same list object, not a copy.
 */
val voiceProfiles = DORRANOR_VOICE_PROFILES
val defaultVoiceProfiles = DORRANOR_VOICE_PROFILES
