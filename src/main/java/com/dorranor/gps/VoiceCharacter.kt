package com.dorranor.gps

/**
 * The voice characters that can be chosen.
 */
enum class VoiceCharacter {
    DEFAULT, AUNTIE, SASSY_AUNTIE, COUSIN_PAM, GRANNY, PAWPAW, UNK,
    BOYFRIEND, BROTHER, SISTER, TRUCKER, SURFER_DUDE, DELIVERY_JOKESTER, GIRLFRIEND
}
