/*
 * Builds one spoken speeding warning for a given voice character and driver gender.
 * getSpeedingLine branches first on the character and then, for most characters, on the gender. It
 * returns one line picked at random from a three-line pool, with the current speed and the limit
 * filled into the lines that mention them. No state is kept between calls, so each pick is
 * independent and two calls in a row can return the same line.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object SpeedingWarningRepository {
    /**
     * Returns text only. It does not compare speedMph with speedLimitMph, so the caller decides
     * that the driver is speeding, and any values, including zero or negative ones, are printed as
     * given. Example: BOYFRIEND, FEMALE, 72, 55 can return "Slow down, baby. You doing 72 in a
     * 55." or one of the two other female lines.
     */
    fun getSpeedingLine(
        character: VoiceCharacter,
        gender: DriverGender,
        speedMph: Int,
        speedLimitMph: Int,
    ): String = when (character) {
        // Each pool is a fresh three-element list, so random() always has an element to choose and
        // each line has a one-in-three chance per call.
        VoiceCharacter.BOYFRIEND -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Slow down, baby. You doing $speedMph in a $speedLimitMph.",
                "Baby, ease up. Speed limit $speedLimitMph.",
                "My girl, you flying right now. Bring it down.",
            ).random()
            DriverGender.MALE -> listOf(
                "Slow down, bro. You doing $speedMph in a $speedLimitMph.",
                "Dawg, ease up. Speed limit $speedLimitMph.",
                "My boy, you flying right now. Bring it down.",
            ).random()
        }

        // In the first two branches, the first line states both the speed and the limit, and the
        // second line states the limit alone.
        VoiceCharacter.GIRLFRIEND -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Girl, slow down. You doing $speedMph in a $speedLimitMph.",
                "Sis, speed limit $speedLimitMph. Don’t play.",
                "You moving too fast, girl. Ease up.",
            ).random()
            DriverGender.MALE -> listOf(
                "My boy, slow down. You doing $speedMph in a $speedLimitMph.",
                "Bro, speed limit $speedLimitMph. Don’t play.",
                "You moving too fast, fam. Ease up.",
            ).random()
        }

        // Some lines in a pool, like the first one here, use neither speedMph nor speedLimitMph,
        // so the numbers are spoken only when another line is drawn.
        VoiceCharacter.BROTHER -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Sis, slow it down. You over the limit.",
                "Shawty, you doing $speedMph. Speed limit $speedLimitMph.",
                "Homegirl, ease off that gas.",
            ).random()
            DriverGender.MALE -> listOf(
                "Bro, slow it down. You over the limit.",
                "Fam, you doing $speedMph. Speed limit $speedLimitMph.",
                "Dawg, ease off that gas.",
            ).random()
        }

        VoiceCharacter.SISTER -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Girl, slow down before you scare me.",
                "Sis, speed limit $speedLimitMph. You doing $speedMph.",
                "You moving too fast, girl. Bring it down.",
            ).random()
            DriverGender.MALE -> listOf(
                "Bro, slow down before you scare me.",
                "My boy, speed limit $speedLimitMph. You doing $speedMph.",
                "You moving too fast, fam. Bring it down.",
            ).random()
        }

        // Under UNK the limit appears only in the first line of each pool.
        VoiceCharacter.UNK -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Sweetheart, slow down now. Speed limit $speedLimitMph.",
                "Nieceypooh, don’t be giving them folks a reason.",
                "Baby girl, ease off that gas.",
            ).random()
            DriverGender.MALE -> listOf(
                "Nephew, slow down now. Speed limit $speedLimitMph.",
                "Young blood, don’t be giving them folks a reason.",
                "My boy, ease off that gas.",
            ).random()
        }

        VoiceCharacter.GRANNY -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Baby, slow down. Ain’t no need to rush.",
                "Honey, speed limit is $speedLimitMph.",
                "Sugar, take your foot off that gas.",
            ).random()
            DriverGender.MALE -> listOf(
                "Son, slow down. Ain’t no need to rush.",
                "Child, speed limit is $speedLimitMph.",
                "Young man, take your foot off that gas.",
            ).random()
        }

        VoiceCharacter.PAWPAW -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Baby, ease off that gas. You moving too quick.",
                "Sugar, speed limit $speedLimitMph. Drive it right.",
                "Lil lady, slow that thing down.",
            ).random()
            DriverGender.MALE -> listOf(
                "Son, ease off that gas. You moving too quick.",
                "Youngin, speed limit $speedLimitMph. Drive it right.",
                "Boy, slow that thing down.",
            ).random()
        }

        VoiceCharacter.AUNTIE -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Nieceypooh, slow down before you get us pulled over.",
                "Honey, speed limit $speedLimitMph. Act like you know.",
                "Sweetheart, ease up off that gas.",
            ).random()
            DriverGender.MALE -> listOf(
                "Nephew, slow down before you get us pulled over.",
                "Baby, speed limit $speedLimitMph. Act like you know.",
                "Sugar, ease up off that gas.",
            ).random()
        }

        // Here only the third line states the limit, and no line states the speed.
        VoiceCharacter.SASSY_AUNTIE -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Baby, slow down before you have us on the news.",
                "Honey, you speeding. Don’t start that mess.",
                "Sweetheart, speed limit $speedLimitMph. Use it.",
            ).random()
            DriverGender.MALE -> listOf(
                "Nephew, slow down before you have us on the news.",
                "Young man, you speeding. Don’t start that mess.",
                "Bro, speed limit $speedLimitMph. Use it.",
            ).random()
        }

        // Both gender pools share their first two lines, so only the third line depends on the
        // gender.
        VoiceCharacter.COUSIN_PAM -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Cuz, slow down. You doing too much.",
                "Fam, speed limit $speedLimitMph.",
                "Niecey, ease up before them lights come on.",
            ).random()
            DriverGender.MALE -> listOf(
                "Cuz, slow down. You doing too much.",
                "Fam, speed limit $speedLimitMph.",
                "Homey, ease up before them lights come on.",
            ).random()
        }

        // This is the only randomized branch that ignores gender: every driver draws from the same
        // three lines.
        VoiceCharacter.TRUCKER -> listOf(
            "Ease off, driver. Speed limit is $speedLimitMph.",
            "You’re running hot. Bring it down to $speedLimitMph.",
            "Slow it down, driver.",
        ).random()

        // The first line states only the speed, and the male third line adds a form of address
        // that the female one lacks.
        VoiceCharacter.SURFER_DUDE -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Dudette, ease up. You’re going $speedMph.",
                "Driver, speed limit is $speedLimitMph. Keep it chill.",
                "Slow it down smooth.",
            ).random()
            DriverGender.MALE -> listOf(
                "Dude, ease up. You’re going $speedMph.",
                "Broski, speed limit is $speedLimitMph. Keep it chill.",
                "Brody, slow it down smooth.",
            ).random()
        }

        // Only the first line is shared by both genders; the other two differ only in the form of
        // address.
        VoiceCharacter.DELIVERY_JOKESTER -> when (gender) {
            DriverGender.FEMALE -> listOf(
                "Driver, slow down. Food ain’t worth a ticket.",
                "Queen, speed limit $speedLimitMph. The fries can wait.",
                "Boss lady, ease up before the order gets expensive.",
            ).random()
            DriverGender.MALE -> listOf(
                "Driver, slow down. Food ain’t worth a ticket.",
                "Big dog, speed limit $speedLimitMph. The fries can wait.",
                "Boss man, ease up before the order gets expensive.",
            ).random()
        }

        // DEFAULT and every character not listed above get one line that mentions only the limit,
        // with no random choice and no gender difference.
        VoiceCharacter.DEFAULT -> "Slow down. Speed limit is $speedLimitMph."
        else -> "Slow down. Speed limit is $speedLimitMph."
    }
}
