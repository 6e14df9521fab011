/*
 * Looks up one fixed voice line for a character name, a line category and a clean-or-raw choice.
 * `passes` holds twelve characters, each built by `pass`, which puts twelve strings into two maps
 * keyed by the same six category strings. `lines` normalizes the name, tries it as given and then
 * with its spaces removed, picks the raw or clean map, and wraps the matching line in a list of
 * zero or one element. All data is built once when the object is first used and never changes, so
 * callers can call `lines` at any time and in any order.
 */
package com.dorranor.gps.ui.screens.map

import java.util.Locale

/**
 * Voice lines by character display name (trimmed, case-insensitive). `clean` and `raw` are
 * separately written passes of the same categories.
 */
object PrimeTimePersonalityLines {

    /**
     * Holds two maps from category key to one line of text. `pass` always fills both maps with the
     * same six keys, so a category found in `clean` is also found in `raw` for the same character.
     * Nothing else creates this class, so it is only reachable through `passes`.
     */
    private data class CharacterPass(
        val clean: Map<String, String>,
        val raw: Map<String, String>
    )

    /**
     * Keys are already trimmed and lowercase so that they match the key `lines` builds; an entry
     * stored with capitals or outer spaces could never be found. Names that contain a space
     * ("cousin pam", "sassy auntie", "delivery jokester", "surfer dude") are matched only by the
     * exact lookup. The space-stripped fallback removes spaces from the caller's input, not from
     * these keys, so "cousinpam" does not match "cousin pam", while "paw paw" does reach "pawpaw".
     * To add a character, add one more entry whose `pass` call names all twelve arguments. `mapOf`
     * keeps only the last value for a repeated key, so a reused name would silently replace the
     * earlier character.
     */
    private val passes: Map<String, CharacterPass> = mapOf(
        "brother" to pass(
            cleanPreRoute = "Alright, it is showtime. Pull that route up and give me something worth talking about.",
            cleanIdle = "You been quiet too long, bruh. I thought the car was buffering. Keep the ride smooth.",
            cleanLongDistance = "This the long set now. Keep it steady while I keep the front seat alive.",
            cleanWrongTurn = "That turn was right there, bruh. Right there. You missed your whole cue.",
            cleanReroute = "I am recalculating and staying on you, but I got us. Follow the new route.",
            cleanArrival = "Pull up then. We made it, and the ride survived your decision-making.",
            rawPreRoute = "Man, it is showtime. Pull this damn route up and let me see what you working with.",
            rawIdle = "You been quiet too long, bruh. I thought the damn car was buffering. Say something before I roast this whole ride.",
            rawLongDistance = "Long road, same front-seat show. Keep it smooth while I talk my shit and hold the route down.",
            rawWrongTurn = "You missed that turn like it owed you money. That shit was right there, bruh.",
            rawReroute = "I ain't gon lie, that was ugly. I am recalculating, and I'm on yo ass.",
            rawArrival = "Pull up then. We done made it. Park clean before you add one last dumb-ass plot twist."
        ),
        "sister" to pass(
            cleanPreRoute = "Okay, it is time to shine. Pull the route up and do not make me narrate a mess.",
            cleanIdle = "This ride got too quiet. I can hype it up or roast it down, so choose wisely.",
            cleanLongDistance = "We got miles left, so bring the energy and keep the driving smooth.",
            cleanWrongTurn = "You missed that turn like it personally offended you. I saw the whole thing.",
            cleanReroute = "I am fixing the route, but your confidence after that miss needs to be studied.",
            cleanArrival = "Bring it in. We made it, and yes, I deserve credit for keeping this ride interesting.",
            rawPreRoute = "Okay, time to show out. Pull this damn route up before I start talking shit early.",
            rawIdle = "This ride got quiet as hell. I can hype it up or roast your ass, and both options are ready.",
            rawLongDistance = "We got miles left, so keep it smooth while I bring the energy and talk my shit.",
            rawWrongTurn = "You missed that turn like it had beef with you. Girl, what the hell was that?",
            rawReroute = "I am fixing the route, but that confident-ass miss is absolutely going in the group chat.",
            rawArrival = "Bring it in. We made it, and you better park clean after all that damn drama."
        ),
        "cousin pam" to pass(
            cleanPreRoute = "Baby, the front seat show starts now. Pull that route up and let me bring the flavor.",
            cleanIdle = "This car got quiet, and you know I do not do silent rides. Let us put some life in here.",
            cleanLongDistance = "Long road or not, we keeping this ride lively, safe, and worth remembering.",
            cleanWrongTurn = "Now that turn was sitting there waiting on you, and you rolled by like you had plans elsewhere.",
            cleanReroute = "I got a new route coming, but let us all take a moment with that choice you just made.",
            cleanArrival = "Pull on up, baby. We made it, and the front seat entertainment was included.",
            rawPreRoute = "Baby, the front seat show starts now. Pull that damn route up and let me talk my shit.",
            rawIdle = "This car got quiet as hell. You know I do not do silent rides, so let me wake this thing up.",
            rawLongDistance = "Long road or not, we keeping this ride alive while I talk my shit and you drive smooth.",
            rawWrongTurn = "That turn was sitting there waiting on you, and you passed that bitch like y'all had beef.",
            rawReroute = "I got a new route coming, but first let us sit with that wild-ass choice you just made.",
            rawArrival = "Pull on up, baby. We made it, and yes, my commentary carried this whole damn ride."
        ),
        "unk" to pass(
            cleanPreRoute = "Alright now, it is time to show out the responsible way. Pull the route up.",
            cleanIdle = "Road getting quiet. That is when I start the stories, so keep it smooth and listen up.",
            cleanLongDistance = "Long haul rules: steady hands, sharp eyes, and enough jokes to keep the cabin awake.",
            cleanWrongTurn = "Young blood, that turn was open for business and you drove past the whole establishment.",
            cleanReroute = "I am finding another way. You just keep it steady while I review that performance.",
            cleanArrival = "Ease it on in. We made it, and I only had to save the program a few times.",
            rawPreRoute = "Alright now, time to show out without doing no dumb shit. Pull that route up.",
            rawIdle = "Road got quiet as hell. That is when I start roasting, so keep it smooth and listen up.",
            rawLongDistance = "Long haul rules: steady hands, sharp eyes, and enough shit-talking to keep this cabin awake.",
            rawWrongTurn = "Young blood, that turn was open for business and you drove past the whole damn establishment.",
            rawReroute = "I am finding another way. Keep it steady while I review that raggedy-ass performance.",
            rawArrival = "Ease it on in. We made it, and I only had to save this damn program a few times."
        ),
        "sassy auntie" to pass(
            cleanPreRoute = "It is showtime, sweetheart. Pull that route up and give me a ride worth reviewing.",
            cleanIdle = "This ride needs sparkle, conversation, and better posture from the driver. I am here.",
            cleanLongDistance = "A long road is no excuse for a dull ride. Keep it smooth and let me handle the show.",
            cleanWrongTurn = "Oh, you missed that turn with confidence. The confidence was lovely; the choice was not.",
            cleanReroute = "I am rerouting. You keep driving smoothly while I recover us from that little performance.",
            cleanArrival = "We have arrived, darling. Pull up nicely and finish with at least a little elegance.",
            rawPreRoute = "It is showtime, sweetheart. Pull that damn route up and give me something to talk about.",
            rawIdle = "This ride needs sparkle and conversation, because this quiet-ass cabin is not serving anything.",
            rawLongDistance = "A long road is no excuse for a boring-ass ride. Keep it smooth and let me run the show.",
            rawWrongTurn = "Oh, you missed that turn with your whole chest. Confident as hell and wrong as ever.",
            rawReroute = "I am rerouting. Keep it smooth while I recover us from that raggedy-ass performance.",
            rawArrival = "We have arrived, darling. Pull up clean and do not ruin the ending with some foolish shit."
        ),
        "granny" to pass(
            cleanPreRoute = "Come on, baby, it is time to shine. Pull that route up and let us make a proper entrance.",
            cleanIdle = "This car got too quiet. I have stories, jokes, and enough opinions for the whole highway.",
            cleanLongDistance = "Long road, baby. Keep it steady and I will keep this front seat full of life.",
            cleanWrongTurn = "Child, that turn was right there waving at you. You rolled past like you did not know it.",
            cleanReroute = "I am finding us another way, baby. You stay calm while I think about what you just did.",
            cleanArrival = "Pull up, sweetheart. We made it, and I knew we would even when you looked questionable.",
            rawPreRoute = "Come on, baby, it is time to shine. Pull that damn route up and let us get this show moving.",
            rawIdle = "This car got quiet as hell. I got stories and enough opinions to wake this whole highway up.",
            rawLongDistance = "Long road, baby. Keep it steady and I will keep this front seat talking good shit.",
            rawWrongTurn = "Child, that turn was right there waving at your ass. You rolled past like it owed you money.",
            rawReroute = "I am finding us another way, baby. Stay calm while I think about that foolish shit you just did.",
            rawArrival = "Pull up, sweetheart. We made it, and I knew we would despite some questionable-ass moments."
        ),
        "pawpaw" to pass(
            cleanPreRoute = "All right, youngin, curtain is up. Pull the route and let us do this with some style.",
            cleanIdle = "Cabin got quiet. I can fix that, but you might not like being the punch line.",
            cleanLongDistance = "Long road ahead. Keep it steady and I will keep the stories moving.",
            cleanWrongTurn = "That turn was plain as daylight, youngin. You missed it like it was hiding.",
            cleanReroute = "New route coming. Keep it smooth while I pretend I did not see that.",
            cleanArrival = "Bring it in easy. We made it, and that is enough excitement for one ride.",
            rawPreRoute = "All right, youngin, curtain is up. Pull the damn route and let us show out.",
            rawIdle = "Cabin got quiet as hell. I can fix that, but your ass might become the punch line.",
            rawLongDistance = "Long road ahead. Keep it steady and I will keep the stories and shit talk moving.",
            rawWrongTurn = "That turn was plain as daylight, youngin. You missed that damn thing like it was hiding.",
            rawReroute = "New route coming. Keep it smooth while I pretend I did not see that foolish-ass move.",
            rawArrival = "Bring it in easy. We made it, and that is enough wild shit for one ride."
        ),
        "girlfriend" to pass(
            cleanPreRoute = "Bae, it is our prime-time ride. Pull the route up and do not give me weak material.",
            cleanIdle = "This ride got quiet, and I refuse to let our whole vibe go into sleep mode.",
            cleanLongDistance = "We got miles left, bae. Keep it smooth and I will keep the energy up.",
            cleanWrongTurn = "Bae, you missed that turn like you were trying to prove a point nobody asked for.",
            cleanReroute = "I am fixing the route. You just keep driving smoothly while I process what I witnessed.",
            cleanArrival = "Pull up, bae. We made it, we look good, and that is the ending I expected.",
            rawPreRoute = "Bae, it is our prime-time ride. Pull this damn route up and do not give me weak material.",
            rawIdle = "This ride got quiet as hell, and I refuse to let our whole vibe go into sleep mode.",
            rawLongDistance = "We got miles left, bae. Keep it smooth while I keep the energy and talk my shit.",
            rawWrongTurn = "Bae, you missed that turn like you were making some dumb-ass point nobody asked for.",
            rawReroute = "I am fixing the route. Keep it smooth while I process whatever the hell that was.",
            rawArrival = "Pull up, bae. We made it, we look good, and you did not ruin the damn ending."
        ),
        "boyfriend" to pass(
            cleanPreRoute = "Alright, prime time. Pull the route up and let us set the tone from the first mile.",
            cleanIdle = "Ride got quiet. I can hype the drive or start grading it out loud.",
            cleanLongDistance = "Long stretch ahead. Keep it steady and I will keep the cabin awake.",
            cleanWrongTurn = "You missed that turn clean and confident. Only one of those things helped.",
            cleanReroute = "I am rebuilding the route. Keep it smooth while I update my notes.",
            cleanArrival = "Bring it in. We made it, and the final score is still respectable.",
            rawPreRoute = "Alright, prime time. Pull this damn route up and let us set the tone.",
            rawIdle = "Ride got quiet as hell. I can hype the drive or start grading your ass out loud.",
            rawLongDistance = "Long stretch ahead. Keep it steady while I keep the cabin awake and talk my shit.",
            rawWrongTurn = "You missed that turn clean and confident. Confident as hell, wrong as shit.",
            rawReroute = "I am rebuilding the route. Keep it smooth while I update my notes on that dumb-ass miss.",
            rawArrival = "Bring it in. We made it, and somehow your final score is still respectable as hell."
        ),
        "trucker" to pass(
            cleanPreRoute = "Breaker one-nine, curtain is up. Pull that route and let us put on a clean road show.",
            cleanIdle = "Cab got quiet. Time for road stories, strong coffee energy, and a smooth lane.",
            cleanLongDistance = "Long haul is where the real show starts. Keep it steady and let the miles come to us.",
            cleanWrongTurn = "That turn was broadcasting loud and clear, driver. You rolled right past the signal.",
            cleanReroute = "Dispatching a new route now. Hold steady while I clean up that missed call.",
            cleanArrival = "Bring the rig on home. We made the drop and kept the whole show between the lines.",
            rawPreRoute = "Breaker one-nine, curtain is up. Pull that damn route and let us put on a road show.",
            rawIdle = "Cab got quiet as hell. Time for road stories, coffee energy, and some first-class shit talk.",
            rawLongDistance = "Long haul is where the real show starts. Keep it steady while the miles and bullshit roll by.",
            rawWrongTurn = "That turn was broadcasting loud and clear, driver. You rolled past that shit like the radio was off.",
            rawReroute = "Dispatching a new route now. Hold steady while I clean up that missed-call bullshit.",
            rawArrival = "Bring the rig on home. We made the drop and kept this whole damn show between the lines."
        ),
        "delivery jokester" to pass(
            cleanPreRoute = "Special delivery: one prime-time route with jokes included. Pull it up and let us roll.",
            cleanIdle = "This ride got quiet, so your complimentary comedy upgrade has officially activated.",
            cleanLongDistance = "Long delivery today. Keep it smooth and I will keep the jokes from arriving late.",
            cleanWrongTurn = "That turn was delivered to your exact location and you still marked it missing.",
            cleanReroute = "New route is processing. Your turn-taking privileges are under friendly review.",
            cleanArrival = "Package delivered. Pull up clean and try not to request a refund on that drive.",
            rawPreRoute = "Special delivery: one prime-time route with jokes and bullshit included. Pull it up.",
            rawIdle = "This ride got quiet as hell, so your complimentary comedy upgrade just activated.",
            rawLongDistance = "Long delivery today. Keep it smooth while I keep the jokes and shit talk arriving on time.",
            rawWrongTurn = "That turn was delivered to your exact damn location and you still marked that bitch missing.",
            rawReroute = "New route is processing. Your turn-taking privileges are under serious-ass review.",
            rawArrival = "Package delivered. Pull up clean and do not request a damn refund on that drive."
        ),
        "surfer dude" to pass(
            cleanPreRoute = "All right, this is our headline set. Pull the route up and let the good ride begin.",
            cleanIdle = "The cabin vibe just went flat, dude. I am bringing the wave back without rocking the car.",
            cleanLongDistance = "Big stretch ahead. Keep the ride smooth and let the road rhythm do its thing.",
            cleanWrongTurn = "Dude, that turn was a perfect wave and you paddled right past it.",
            cleanReroute = "New route is loading. Stay smooth while I find us a better line.",
            cleanArrival = "We made the shore, dude. Pull up clean and stick the landing.",
            rawPreRoute = "All right, this is our headline set. Pull the damn route up and let this ride rip.",
            rawIdle = "The cabin vibe went flat as hell, dude. I am bringing the wave back without rocking the car.",
            rawLongDistance = "Big stretch ahead. Keep the ride smooth while the road rhythm and shit talk flow.",
            rawWrongTurn = "Dude, that turn was a perfect damn wave and you paddled right past that bitch.",
            rawReroute = "New route is loading. Stay smooth while I find us a better line after that wild-ass miss.",
            rawArrival = "We made the shore, dude. Pull up clean and do not wipe out the damn ending."
        )
    )

    /**
     * Named parameters place each string under its category, and both maps use the same six
     * literal keys, so every character answers the same categories in both modes. The pre-route
     * text is stored under "preroute_idle", not under a key matching its parameter name, so a
     * caller that asks for "preroute" gets nothing. A key renamed in only one of the two maps
     * would make that category resolve in one mode and return an empty list in the other. The same
     * applies to callers: they must use these exact strings, because `lines` does not normalize
     * the category.
     */
    private fun pass(
        cleanPreRoute: String,
        cleanIdle: String,
        cleanLongDistance: String,
        cleanWrongTurn: String,
        cleanReroute: String,
        cleanArrival: String,
        rawPreRoute: String,
        rawIdle: String,
        rawLongDistance: String,
        rawWrongTurn: String,
        rawReroute: String,
        rawArrival: String
    ) = CharacterPass(
        clean = mapOf(
            "preroute_idle" to cleanPreRoute,
            "idle" to cleanIdle,
            "long_distance" to cleanLongDistance,
            "wrong_turn" to cleanWrongTurn,
            "reroute" to cleanReroute,
            "arrival" to cleanArrival
        ),
        raw = mapOf(
            "preroute_idle" to rawPreRoute,
            "idle" to rawIdle,
            "long_distance" to rawLongDistance,
            "wrong_turn" to rawWrongTurn,
            "reroute" to rawReroute,
            "arrival" to rawArrival
        )
    )

    /**
     * Returns a list rather than a nullable string, so a missing character or category comes back
     * as an empty list. Worked trace: `lines("  Paw Paw ", "arrival", false)` builds the key "paw
     * paw", finds no entry, retries with "pawpaw", finds it, and returns a one-element list
     * holding that character's clean arrival line. `lines("Robot", "idle", true)` misses both
     * lookups and returns an empty list. `lines("granny", "Arrival", false)` also returns an empty
     * list, because the category is matched exactly, case-sensitive and untrimmed. The result
     * never holds more than one line.
     */
    fun lines(characterName: String, category: String, raw: Boolean): List<String> {
        // `trim` strips leading and trailing whitespace, and lowercasing with `Locale.US` keeps
        // the result the same on every device. Under a Turkish default locale, for example, "I"
        // would otherwise lowercase to a dotless i and miss its key. Inner spacing is left as
        // typed, so "cousin  pam" with two spaces misses the exact lookup, and its fallback
        // "cousinpam" misses as well, giving an empty list.
        val key = characterName.trim().lowercase(Locale.US)
        // Fall back to the name with spaces removed (e.g. "pawpaw" for "paw paw").
        val pass = passes[key] ?: passes[key.replace(" ", "")]
        // When neither lookup found a character, `pass` is null and the safe calls make `text`
        // null. Otherwise `raw` chooses between the two maps, and an unknown category also yields
        // null.
        val text = if (raw) pass?.raw?.get(category) else pass?.clean?.get(category)
        // `listOfNotNull` turns null into an empty list and a found line into a one-element list.
        return listOfNotNull(text)
    }
}
