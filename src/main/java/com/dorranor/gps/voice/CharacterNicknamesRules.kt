/*
 * Maps a voice character and the driver's gender to the nicknames that character may call the
 * driver. Nine characters have one list per gender. TRUCKER, SURFER_DUDE and DELIVERY_JOKESTER
 * have a single list whatever the gender. Any other character falls to the else branch and gets an
 * empty list. Each call builds a new list, and the names keep a fixed order, so choosing among
 * them is left to the caller.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object CharacterNicknamesRules {
    fun getNicknames(character: VoiceCharacter, driverGender: DriverGender): List<String> = when (character) {
        VoiceCharacter.BOYFRIEND -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Baby", "Bae", "My girl", "Lil mama", "Shawty")
            DriverGender.MALE -> listOf("Dawg", "My boy", "Bro", "Fam", "Man")
        }
        VoiceCharacter.SISTER -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Girl", "SISTA", "Bestie", "Sis", "Queen")
            DriverGender.MALE -> listOf("Boy", "Bestie", "Sis", "You", "Man")
        }
        VoiceCharacter.BROTHER -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Sis", "Lil sis", "Homegirl", "You", "Aye")
            DriverGender.MALE -> listOf("Bruh", "Bro", "My boy", "Fam", "Dawg")
        }
        VoiceCharacter.UNK -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Niece", "Lil mama", "Baby girl", "You", "Queen")
            DriverGender.MALE -> listOf("Nephew", "Young blood", "My boy", "You", "Dawg")
        }
        // Every Granny name here is also one of her address terms in CharacterAddressing. So a
        // line that already says "baby", "child", "sugar", "honey" or "son" skips her nickname
        // prefix.
        VoiceCharacter.GRANNY -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Baby", "Child", "Sugar", "Honey")
            DriverGender.MALE -> listOf("Baby", "Child", "Son", "Sugar")
        }
        VoiceCharacter.AUNTIE -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Baby", "Honey", "Sweetheart", "Girl")
            DriverGender.MALE -> listOf("Baby", "Honey", "Sweetheart", "Boy")
        }
        VoiceCharacter.SASSY_AUNTIE -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Girl", "Baby", "Honey", "Listen")
            DriverGender.MALE -> listOf("Boy", "Baby", "Listen", "You")
        }
        VoiceCharacter.COUSIN_PAM -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Girl", "Cuz", "Sis", "Bestie")
            DriverGender.MALE -> listOf("Cuz", "Boy", "Bruh", "You")
        }
        VoiceCharacter.PAWPAW -> when (driverGender) {
            DriverGender.FEMALE -> listOf("Baby", "Lil lady", "Sugar", "Child")
            DriverGender.MALE -> listOf("Son", "Youngin", "Boy", "Lil man")
        }
        // These lists ignore driverGender, so switching the gender setting does not change what
        // these characters call the driver.
        VoiceCharacter.TRUCKER -> listOf("Driver", "Partner")
        VoiceCharacter.SURFER_DUDE -> listOf("Dude", "Bro")
        VoiceCharacter.DELIVERY_JOKESTER -> listOf("Driver", "Boss", "Captain")
        else -> emptyList()
    }
}
