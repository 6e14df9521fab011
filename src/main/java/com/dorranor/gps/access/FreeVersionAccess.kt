/*
 * Decides what the free tier may do. Premium entitlement comes from a purchase flag stored in
 * SharedPreferences: each SharedPreferences overload reads that flag through hasPremiumUnlock and
 * passes the result to the matching Boolean rule. Characters free for navigation are picked by
 * name. Unknown names go through VoiceCatalog and are replaced by the free fallback when locked.
 * The message constants hold the user-facing text for each lock.
 */
package com.dorranor.gps.access

import android.content.SharedPreferences
import com.dorranor.gps.BuildConfig
import com.dorranor.gps.data.model.VoiceCatalog

const val RAW_MODE_LOCK_MESSAGE = "Raw mode requires premium unlock."

const val BEEP_NAVIGATION_LOCK_MESSAGE = "Beep mode is preview-only in the free version. Use Chill mode for navigation."

const val LOCKED_CHARACTER_MESSAGE = "This character is available as a Beep preview. Unlock premium voices to use it for navigation."

const val MANUAL_PREMIUM_UNLOCK_MESSAGE = "Premium unlock requires PayPal purchase confirmation while automatic unlock is being finalized."

private const val PREMIUM_UNLOCK_CONFIRMED_PREF = "premium_unlock_confirmed"

/**
 * Premium holds when the purchase flag is set, or in a debug build unless the free tier is forced;
 * for example debug true, forced true and flag false gives false.
 */
fun resolvePremiumEntitlement(
    forceFreeTier: Boolean,
    isDebugBuild: Boolean,
    premiumUnlockConfirmed: Boolean
): Boolean = (isDebugBuild && !forceFreeTier) || premiumUnlockConfirmed

fun isTestLabAllowed(
    forceFreeTier: Boolean,
    isDebugBuild: Boolean
): Boolean = isDebugBuild && !forceFreeTier

fun isVoiceFree(name: String?): Boolean = isFreeNavigationCharacter(name)

fun isVoiceLocked(name: String?, entitled: Boolean): Boolean = !entitled && !isFreeNavigationCharacter(name)

fun isRawAllowed(entitled: Boolean): Boolean = entitled

fun isBeepAllowedForNavigation(entitled: Boolean): Boolean = entitled

fun isBeepAllowedForPreview(): Boolean = true

// The free tier is always forced, so only a confirmed purchase grants premium.
fun hasPremiumUnlock(prefs: SharedPreferences): Boolean = resolvePremiumEntitlement(
    forceFreeTier = true,
    isDebugBuild = BuildConfig.DEBUG,
    premiumUnlockConfirmed = prefs.getBoolean(PREMIUM_UNLOCK_CONFIRMED_PREF, false)
)

fun isAdminBuild(): Boolean = isTestLabAllowed(true, BuildConfig.DEBUG)

fun isVoiceLocked(name: String?, prefs: SharedPreferences): Boolean = isVoiceLocked(name, hasPremiumUnlock(prefs))

fun isRawAllowed(prefs: SharedPreferences): Boolean = isRawAllowed(hasPremiumUnlock(prefs))

fun isBeepAllowedForNavigation(prefs: SharedPreferences): Boolean = isBeepAllowedForNavigation(hasPremiumUnlock(prefs))

private val FREE_CHARACTER_NAMES = setOf("granny", "surfer dude")

/**
 * Null yields false; otherwise surrounding spaces and letter case are ignored, so "  Surfer Dude "
 * matches. The check goes by name only, not by VoiceProfile.isFreeNavigation.
 */
fun isFreeNavigationCharacter(name: String?): Boolean = name?.trim()?.lowercase() in FREE_CHARACTER_NAMES

fun canUseCharacterForNavigation(name: String?, prefs: SharedPreferences): Boolean =
    hasPremiumUnlock(prefs) || isFreeNavigationCharacter(name)

fun fallbackFreeNavigationCharacterName(): String = "Granny"

/**
 * Unknown names resolve to PawPaw, which is not free, so without premium "ghost" ends as Granny; a
 * matched name comes back in the catalog's spelling.
 */
fun coerceNavigationCharacterName(name: String?, prefs: SharedPreferences): String {
    val requested = VoiceCatalog.findByName(name).name
    return if (canUseCharacterForNavigation(requested, prefs)) requested else fallbackFreeNavigationCharacterName()
}

fun persistSelectedNavigationCharacter(
    prefs: SharedPreferences,
    characterName: String,
    forceChillForFree: Boolean = true
) {
    val profile = VoiceCatalog.findByName(characterName)
    val editor = prefs.edit()
        .putString("selected_voice_id", profile.voiceId)
        .putString("selected_character_name", profile.name)
        .putString("selected_driver_name", profile.name)
        .putString("voice_character", profile.name)

    // Without premium, the same edit also switches on chill_mode and sets pg_mode; apply then
    // saves all keys together in the background.
    if (!hasPremiumUnlock(prefs) && forceChillForFree) {
        editor
            .putBoolean("chill_mode", true)
            .putString("pg_mode", "beep")
    }

    editor.apply()
}
