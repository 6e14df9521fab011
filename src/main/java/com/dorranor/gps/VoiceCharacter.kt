package com.dorranor.gps

/**
 * The voice characters that can be chosen.
 */
enum class VoiceCharacter {
    DEFAULT, AUNTIE, SASSY_AUNTIE, COUSIN_PAM, GRANNY, PAWPAW, UNK,
    BOYFRIEND, BROTHER, SISTER, TRUCKER, SURFER_DUDE, DELIVERY_JOKESTER, GIRLFRIEND;

    companion object {
        /** The character of a catalog name such as "Cousin Pam"; an unknown name gives DEFAULT. */
        fun fromName(name: String?): VoiceCharacter =
            entries.firstOrNull { it.name == name?.trim()?.uppercase()?.replace(' ', '_') } ?: DEFAULT
    }
}
