/*
 * Builds and picks the spoken lines for a named navigation character in seven contexts, keyed
 * idle, traffic, reroute, arrival, long_distance, preroute_idle and wrong_turn. Each public getter
 * builds its context's pool from the lowercased character name and whether pgMode counts as raw.
 * It then passes that pool through roadTestPool, which may replace it with RawRoadTestLines in raw
 * mode and then rewrites terms of address to match the driver's gender. Six contexts pick their
 * line through TtsCycleSelector. Rerouting picks through a no-repeat history kept in this object,
 * which is the object's only mutable state. testableLines returns the same processed pools by
 * display label without picking anything.
 */
package com.dorranor.gps.ui.screens.map

import com.dorranor.gps.voice.TtsCycleSelector
import java.util.Locale

/**
 * A Kotlin object has a single instance, so the reroute history below is shared by every caller
 * and every character for the life of the process. The pool builders keep no state of their own
 * and return a freshly built list on every call.
 */
object NavigationPhrasePool {

    /**
     * Returns one idle line. idlePool supplies the character's lines, roadTestPool applies the raw
     * substitution and the gender rewrite, and TtsCycleSelector makes the final choice. What
     * repeated calls return therefore depends on that selector, not on anything kept here.
     */
    fun getIdleLine(characterName: String, pgMode: String, gender: String): String {
        // The pool is rebuilt on every call, even in raw mode, where roadTestPool may replace it
        // with RawRoadTestLines for a supported name.
        val pool = idlePool(characterName, pgMode, gender)
        // The selector key joins the name exactly as given with the gender, for example
        // "Granny:female". The other gender, or a differently capitalized name such as
        // "granny:female", is therefore a different key, even though lowercasing sends it to the
        // same pool. The context "idle" is passed to both the selector and roadTestPool, so the
        // two lookups stay aligned.
        return TtsCycleSelector.select("$characterName:$gender", "idle", pgMode, roadTestPool(characterName, "idle", pgMode, gender, pool))
    }

    /**
     * Returns a line for the context keyed "traffic". The RawRoadTestLines lookup and the selector
     * both receive "traffic", and testableLines reaches the same processed pool through the label
     * "traffic light".
     */
    fun getSittingIdleLine(characterName: String, pgMode: String, gender: String): String {
        // sittingPool, unlike the other six pool builders, returns its character list without
        // appending PrimeTimePersonalityLines. This context therefore holds only the built-in
        // lines or their raw replacements.
        val pool = sittingPool(characterName, pgMode, gender)
        // The key has the same name:gender form as the other selector getters, for example
        // "Trucker:male" with context "traffic". Idle and traffic lines for one driver therefore
        // share the key and differ only in context.
        return TtsCycleSelector.select("$characterName:$gender", "traffic", pgMode, roadTestPool(characterName, "traffic", pgMode, gender, pool))
    }

    /**
     * At most this many recent reroute picks are remembered. With 8, any pool of 10 or more
     * distinct lines always keeps at least 2 eligible lines. A pool of 8 or fewer distinct lines
     * can be fully covered, after which pickProtectedReroute drops the exclusion for that pick.
     */
    private const val REROUTE_HISTORY_SIZE = 8
    /**
     * With only java.util.Locale imported, ArrayDeque here is kotlin.collections.ArrayDeque. It
     * stores line text, oldest first, with no character, gender or mode attached.
     */
    private val rerouteHistory = ArrayDeque<String>()

    /**
     * Picks a random reroute line while avoiding the last REROUTE_HISTORY_SIZE picks. It filters
     * the pool against the history and draws uniformly with List.random() from the survivors, or
     * from the whole pool if none survive. It then records the pick and trims the oldest entries.
     * Because only text is stored, a line picked for one character is also held back for any other
     * character whose pool contains the same text.
     */
    private fun pickProtectedReroute(pool: List<String>): String {
        // Every pool entry equal to any remembered string is dropped, including repeated copies,
        // and remembered lines from other pools simply match nothing. Example: the clean
        // boyfriend, sassy auntie and delivery jokester reroute lists all contain "Missed the
        // turn. New route loading.". After any one of them speaks it, the others skip it until it
        // ages out of the history.
        val candidates = pool.filter { it !in rerouteHistory }
        // When every entry is remembered, the filter leaves nothing and the whole pool is used, so
        // a repeat is allowed instead of failing. Example: pool [A, B, C] with history ending A,
        // B, C gives no candidates, and random() may return C straight after C. The pool itself
        // must be non-empty, because List.random() on an empty list throws NoSuchElementException.
        val chosen = (if (candidates.isEmpty()) pool else candidates).random()
        // The pick is recorded even when it came from the fallback and is already remembered. The
        // history can then hold the same text twice and cover fewer than 8 distinct lines.
        rerouteHistory.addLast(chosen)
        // Exactly one entry is added per call, so once the deque is full this removes just the
        // oldest entry and the size returns to 8. The loop form also handles any larger starting
        // size.
        while (rerouteHistory.size > REROUTE_HISTORY_SIZE) rerouteHistory.removeFirst()
        return chosen
    }

    /**
     * Returns a reroute line without going through TtsCycleSelector. Neither the name:gender key
     * nor pgMode takes part in the choosing step. Character, mode and gender only shape the pool,
     * and the choice itself depends on the shared history.
     */
    fun getRerouteLine(characterName: String, pgMode: String, gender: String): String {
        // reroutePool appends PrimeTimePersonalityLines after the character's own lines, so those
        // extra lines take part in the no-repeat history too.
        val pool = reroutePool(characterName, pgMode, gender)
        // roadTestPool runs before the pick, so the history stores gender-rewritten text. A line
        // that reads "bruh" for one gender and "sis" for the other is remembered as two different
        // strings.
        return pickProtectedReroute(roadTestPool(characterName, "reroute", pgMode, gender, pool))
    }

    /**
     * Returns an arrival line, picked through TtsCycleSelector under the context "arrival" with
     * the same name:gender key form as the other selector-based getters.
     */
    fun getArrivalLine(characterName: String, pgMode: String, gender: String): String {
        // Before PrimeTimePersonalityLines are appended, arrivalPool holds between 5 and 10
        // built-in lines for each character and mode: 5 for unknown names, 10 for granny and
        // pawpaw, and 8 for the rest.
        val pool = arrivalPool(characterName, pgMode, gender)
        // The literal "arrival" goes to both roadTestPool and the selector, so a raw substitution
        // and the selection refer to the same context. testableLines uses the same key for its
        // "arrival" label.
        return TtsCycleSelector.select("$characterName:$gender", "arrival", pgMode, roadTestPool(characterName, "arrival", pgMode, gender, pool))
    }

    /** Every line the given test context can play, after raw substitution and gender addressing. */
    fun testableLines(characterName: String, context: String, pgMode: String, gender: String): List<String> =
        when (context) {
            "traffic light" -> roadTestPool(characterName, "traffic", pgMode, gender, sittingPool(characterName, pgMode, gender))
            "arrival" -> roadTestPool(characterName, "arrival", pgMode, gender, arrivalPool(characterName, pgMode, gender))
            "idle" -> roadTestPool(characterName, "idle", pgMode, gender, idlePool(characterName, pgMode, gender))
            "wrong turn" -> roadTestPool(characterName, "wrong_turn", pgMode, gender, wrongTurnJokePool(characterName, pgMode, gender))
            "reroute" -> roadTestPool(characterName, "reroute", pgMode, gender, reroutePool(characterName, pgMode, gender))
            "pre-route" -> roadTestPool(characterName, "preroute_idle", pgMode, gender, preRouteIdlePool(characterName, pgMode, gender))
            "long-distance" -> roadTestPool(characterName, "long_distance", pgMode, gender, longDistancePool(characterName, pgMode, gender))
            else -> emptyList()
        }

    /**
     * The comparison is exact and case-sensitive. Only "raw" and "beep" select the raw lists.
     * "Raw", "BEEP", an empty string or any other value selects the clean lists in every pool
     * builder and skips the RawRoadTestLines check in roadTestPool.
     */
    private fun isRaw(pgMode: String) = pgMode == "raw" || pgMode == "beep"

    /**
     * Turns a context's built-in pool into the list that is actually spoken. In raw mode it may
     * substitute RawRoadTestLines for the whole list, and in every mode it passes each line
     * through driverGenderLine. All seven getters and testableLines go through it, so the listed
     * lines and the spoken ones are processed the same way. testableLines calls it without
     * touching the selector or the reroute history.
     */
    private fun roadTestPool(
        characterName: String,
        context: String,
        pgMode: String,
        gender: String,
        fallback: List<String>
    ): List<String> {
        // Both conditions must hold. supports is asked only in raw mode, and a name it does not
        // support keeps the built-in raw list from fallback. Example: pgMode "beep" with a
        // supported name uses RawRoadTestLines, while any non-raw pgMode never consults it.
        val base = if (isRaw(pgMode) && RawRoadTestLines.supports(characterName)) {
            // The replacement is wholesale: none of the fallback lines are kept, including any
            // appended PrimeTimePersonalityLines. The caller's context key and the gender are
            // passed along, and the result still goes through driverGenderLine below.
            RawRoadTestLines.lines(characterName, context, gender)
        } else {
            // Clean mode, and raw mode for names RawRoadTestLines does not support, use the pool
            // the caller built.
            fallback
        }
        // Mapping keeps the list's order and size. Each line is rewritten on its own, and a line
        // with no matching term comes back unchanged.
        return base.map { driverGenderLine(characterName, gender, it) }
    }

    /** Swaps the character's terms of address to match the driver's gender. */
    private fun driverGenderLine(characterName: String, gender: String, line: String): String {
        // Only "female", matched without regard to case, selects the female rewrites. "male", an
        // empty string or any other value takes the male branch. Example: "FEMALE" gives male =
        // false, while "nonbinary" gives male = true.
        val male = !gender.equals("female", ignoreCase = true)
        // Names are lowercased with Locale.US, so matching does not depend on the device locale,
        // and unlisted names such as "granny" or "trucker" return the line untouched. Each pattern
        // is case-insensitive and bounded by \b, so only whole words match, and the replacement is
        // inserted in lowercase. For a female driver with "brother", "Bruh get your ass moving.
        // Go." becomes "sis get your ass moving. Go.". With "pawpaw", the "son" inside
        // "reasonable" does not match. The male side replaces feminine terms and the female side
        // masculine ones.
        return when (characterName.lowercase(Locale.US)) {
            "boyfriend" ->
                if (male) line.replace(Regex("(?i)\\bbaby girl\\b"), "dawg")
                else line.replace(Regex("(?i)\\bdawg\\b"), "baby")
            "brother" ->
                if (male) line.replace(Regex("(?i)\\bsis\\b"), "bruh")
                else line.replace(Regex("(?i)\\bbruh\\b"), "sis")
            "girlfriend" ->
                if (male) line.replace(Regex("(?i)\\bgirl\\b"), "bae")
                else line.replace(Regex("(?i)\\bbae\\b"), "girl")
            "unk", "sassy auntie" ->
                if (male) line.replace(Regex("(?i)\\bniecey\\s+pooh\\b|\\bniece\\b"), "nephew")
                else line.replace(Regex("(?i)\\bnephew\\b"), "niecey pooh")
            "pawpaw", "paw paw" ->
                if (male) line.replace(Regex("(?i)\\bbaby girl\\b|\\bniecey\\s+pooh\\b|\\bniece\\b"), "young man")
                else line.replace(Regex("(?i)\\bgrandson\\b|\\byoung man\\b|\\bson\\b|\\byoungin\\b"), "baby girl")
            else -> line
        }
    }

    /**
     * Builds the idle pool. It picks one character list by lowercased name and raw flag, then
     * appends PrimeTimePersonalityLines for "idle". The gender rewrite is applied later, in
     * roadTestPool, not here.
     */
    private fun idlePool(characterName: String, pgMode: String, gender: String): List<String> {
        // The local val shares its name with the isRaw function. Kotlin resolves isRaw(pgMode) on
        // the right to the function, and every later use of isRaw in this method reads the
        // Boolean.
        val isRaw = isRaw(pgMode)

        // All seven pool builders match the same twelve names after lowercasing, with "pawpaw" and
        // "paw paw" counted as one. "Surfer Dude" and "surfer dude" therefore get the same lines,
        // and any other name falls to the else branch. In raw mode, whichever raw list is chosen
        // is spoken only when RawRoadTestLines does not support the name.
        val base = when (characterName.lowercase(Locale.US)) {
            // Surfer Dude — mellow and surfer-relaxed, not motivational
            "surfer dude" -> {
                // 10 clean lines and 8 raw ones. Surfer dude has no driverGenderLine rule, so both
                // genders hear this text exactly as written.
                if (!isRaw) listOf(
                    "Still cruising dude. Long wave right here.",
                    "Good stretch. Just ride it easy.",
                    "We flowing. Don't fight it.",
                    "Eyes forward hands loose. That's the move.",
                    "We in the pocket right now. Don't overthink it.",
                    "Smooth roll good vibes. Keep that.",
                    "Just cruise bro. Road's doing the work.",
                    "Long haul but the vibe is right.",
                    "No drama out here. Just road and rhythm.",
                    "Still vibing. Don't bail on me now."
                ) else listOf(
                    "Still cruising dude. Long damn wave but we on it.",
                    "Good stretch. Just ride it easy. Don't overthink the damn swell.",
                    "Road's been super clean. Don't be the thing that messes this shit up.",
                    "Eyes forward hands loose. Stop gripping like it owes your ass something.",
                    "We in the pocket bro. Don't wipe out thinking about this shit.",
                    "Just cruise. Road's doing the work. You just gotta steer this damn thing.",
                    "Long haul but the vibe is absolutely right as hell. Keep rolling.",
                    "Dude this stretch is mellow. Don't make it gnarly as hell."
                )
            }
            // Boyfriend — confident, grounded, navigator rhythm + wit
            "boyfriend" -> {
                // 10 clean lines and 10 raw. The boyfriend rule looks only for "baby girl" and
                // "dawg", and neither appears in these lists, so every line reaches male and
                // female drivers unchanged.
                if (!isRaw) listOf(
                    "Your MAN is watching this route. Don't disappoint.",
                    "We locked in. Keep it there.",
                    "Route is clean. Keep your driving clean.",
                    "I got this whole stretch. Just keep rolling.",
                    "Still on it. How about you.",
                    "I picked a good route. Respect it.",
                    "Eyes up. I didn't lay this route out for nothing.",
                    "Stay steady. That's all I need.",
                    "We moving. That's a W. Stay consistent.",
                    "I been on it this whole route. Match that energy."
                ) else listOf(
                    "Your MAN been watching this route. Don't make me look stupid as hell.",
                    "We locked in and I need this shit to stay that way.",
                    "Route is clean. Keep your damn driving at least that level.",
                    "I got this whole stretch figured out. Just keep this shit moving.",
                    "Eyes up. I didn't set this route up so you could damn freestyle.",
                    "We moving and that's a W. Don't blow it trying to be cute as hell.",
                    "I picked a solid route. Don't disrespect this shit.",
                    "Stay steady. Just stay damn steady. That's literally all.",
                    "Eyes on the road. I'm handling the damn calls.",
                    "We close. Finish strong and we never talk about this shit again."
                )
            }
            // Sassy Auntie — warm, witty, mouth intact
            "sassy auntie" -> {
                // 10 lines in each mode. The auntie rule touches only niece, niecey pooh and
                // nephew, none of which occur here, so "Baby" and "sweetheart" stay for every
                // driver.
                if (!isRaw) listOf(
                    "Baby I been watching this route and ain't said a word. That's respect.",
                    "Stay with me sweetheart. I got the route.",
                    "Eyes up. I got you.",
                    "Stay steady now. I'm watching everything.",
                    "We still moving. That's all I need from you.",
                    "I been riding shotgun a long time. I know sloppy.",
                    "Route is clean. Keep your driving the same.",
                    "We almost through this. Don't start acting new.",
                    "Baby stay focused. I said it once.",
                    "We locked in. That's all there is to it."
                ) else listOf(
                    "Baby I been watching this entire damn route without a single complaint.",
                    "Stay with me sweetheart. I'm not letting your ass mess this up.",
                    "Eyes up. I got you but you gotta meet me halfway, damn.",
                    "Stay steady. I am watching every damn thing from over here.",
                    "I been riding shotgun longer than you been driving. I know every tell, hell.",
                    "Route is clean. Keep your driving at least that level, damn.",
                    "We almost through this stretch. Don't start acting new on my ass this close to the end.",
                    "Baby stay focused. I will not say it again. Well I will but you won't like how that shit sounds.",
                    "I see every damn turn before it comes. Your only job is to drive.",
                    "We locked in together and I need this shit to stay that way."
                )
            }
            // Delivery Jokester — funny, distinct energy
            "delivery jokester" -> {
                // 10 clean lines and 8 raw. No gender rule exists for this name, so the text is
                // spoken exactly as listed.
                if (!isRaw) listOf(
                    "Clock still running boss. Keep that drop on schedule.",
                    "Order still in the bag. Let's keep it that way.",
                    "We moving. That's the whole job.",
                    "Route clean. Your rating is safe. For now.",
                    "Keeping the fries alive and the route tight.",
                    "Eyes forward. I don't lose deliveries.",
                    "We locked in. Order still hot. That's a win.",
                    "Stay on this route. The tip's watching.",
                    "Clock ticking. I'm not here to tank your rating.",
                    "Still locked in. The order doesn't know how long this ride is."
                ) else listOf(
                    "Clock still running boss. Keep that drop on schedule or the customer gonna type some bullshit.",
                    "Order in the damn bag and I intend to keep it that way.",
                    "Route clean and your rating is safe. For now. Don't test this shit.",
                    "Eyes forward. I don't lose damn deliveries and I'm not starting now.",
                    "Long drive but the customer's technically paying for this whole hell of an experience.",
                    "Stay on this route. The tip can feel when your ass is drifting.",
                    "Clock is ticking and I am not here to tank your damn star count.",
                    "Still locked in. The order has no idea what we been through, hell."
                )
            }
            // Granny — warm, slower rhythm; raw = petty fail energy
            "granny" -> {
                // 10 lines in each mode. Granny has no driverGenderLine rule, so "Child", "Honey"
                // and "Baby" stay the same for male and female drivers alike.
                if (!isRaw) listOf(
                    "Baby keep them eyes up we still got road.",
                    "Honey stay with me we almost there.",
                    "Child don't go daydreaming on me now.",
                    "Baby I'm watching everything from over here.",
                    "Keep that wheel steady sweetheart.",
                    "We still rolling don't get comfortable now.",
                    "I see you getting loose tighten up baby.",
                    "Lord been good to us keep it that way.",
                    "Honey you doing fine just stay focused.",
                    "Don't let this road catch you sleeping child."
                ) else listOf(
                    "Baby don't you zone out on me we still got damn miles.",
                    "I swear this drive testing my patience and my damn knees.",
                    "Tighten up before I start fussing the whole damn way.",
                    "Baby I see you getting loose. Don't do that hell.",
                    "I didn't put on these good shoes to sit in a damn ditch.",
                    "Stay with me or I'll start praying louder, hell.",
                    "You getting comfortable and that's exactly when the damn road gets you.",
                    "Eyes up baby I'm not playing with your ass.",
                    "This road got more miles than damn sense. Stay sharp.",
                    "Don't make me say it twice. Eyes forward, damn it."
                )
            }
            // Brother — FEMALE driver gets sis, MALE driver gets bruh
            "brother" -> {
                // 10 clean lines and 8 raw. The clean list uses "fam" and never "bruh" or "sis",
                // so it reads the same for both genders. In the raw list, a female driver gets
                // "Bruh this silence awkward as hell." as "sis this silence awkward as hell.",
                // losing the capital because the replacement is a fixed lowercase word.
                if (!isRaw) listOf(
                    "We still locked in fam. Hold it down.",
                    "Stay sharp. This stretch ain't nothing.",
                    "Eyes forward. We got somewhere to be.",
                    "I been riding with you long enough to know when you slipping.",
                    "Still on it from over here. Need the same.",
                    "Keep it smooth. We almost through this.",
                    "Good stretch. Don't get relaxed too early.",
                    "Eyes up and hands steady. That's all I need.",
                    "We doing alright fam. Keep that up.",
                    "Almost through this. One more push."
                ) else listOf(
                    "Bruh this silence awkward as hell.",
                    "You just sitting here like the damn car buffering.",
                    "Man I know you ain't scared of the damn road.",
                    "You quiet as hell. You good or you glitching?",
                    "This the part where you act like you know where the hell you going.",
                    "while we just sittin here imma be on yo ass",
                    "Bruh you better not make me reroute in public like a damn fool.",
                    "This ride already feel suspicious as hell."
                )
            }
            // Sister
            "sister" -> {
                // 10 clean lines and 8 raw. Sister has no rewrite rule, so "Baby" in the raw list
                // is heard by either gender.
                if (!isRaw) listOf(
                    "I been watching this route the whole time. We good.",
                    "Route is clean. Keep your driving clean.",
                    "Eyes up. Route is covered.",
                    "We almost through this stretch. Don't fold.",
                    "Main character driving. Act like it.",
                    "I'm not here to waste my time. Stay on the road.",
                    "You been solid this whole ride. Keep that up.",
                    "Stay present. I said what I said.",
                    "Route been clean all trip. Let's finish the same way.",
                    "Eyes forward. We got a destination."
                ) else listOf(
                    "Why you sitting here quiet like you plotting a damn bad decision.",
                    "This silence loud as hell.",
                    "I know you not lost before we even moved, damn.",
                    "You got that confused-ass driver energy right now.",
                    "Baby think faster. The car tired of waiting on your ass too.",
                    "I'm watching you and the math ain't mathing, hell.",
                    "You better not embarrass our ass in traffic.",
                    "This ride already got drama and we still damn parked."
                )
            }
            // Unk — sparse, observer-style, "nephew" driver
            "unk" -> {
                // 10 clean lines and 8 raw. The clean list contains no "nephew" and reads the same
                // for both genders. In the raw list, "Nephew don't overthink the damn road."
                // becomes "niecey pooh don't overthink the damn road." for a female driver.
                if (!isRaw) listOf(
                    "Still locked in. Stay on it.",
                    "Eyes up out here. I got you.",
                    "We straight. Keep that focus.",
                    "Long way from home but we know where we going.",
                    "Good stretch. Don't get relaxed.",
                    "Still riding. Need you present.",
                    "I'm watching the route. You watch the road.",
                    "We been out here a minute. Still locked in.",
                    "Stay sharp family.",
                    "Good driving. Don't stop now."
                ) else listOf(
                    "You sitting too damn quiet. That means trouble.",
                    "Nephew don't overthink the damn road.",
                    "This car feel confused as hell because you confused.",
                    "You better not miss no easy damn turn today.",
                    "Road simple. People make it stupid as hell.",
                    "I'm watching. Don't get slick with this shit.",
                    "You driving like you got a damn committee in your head.",
                    "Still rolling. Don't start acting brand new on my ass."
                )
            }
            // Trucker — road captain, dry loads of road wisdom
            "trucker" -> {
                // 10 clean lines and 8 raw. Trucker has no gender rule, so "driver" stays as
                // written in every line.
                if (!isRaw) listOf(
                    "Keep that rig steady driver. Road's clear.",
                    "Still rolling on the big slab. Eyes forward.",
                    "Smooth haul so far. Keep it between the lines.",
                    "Long stretch but we got miles in us.",
                    "Good conditions. Don't take that for granted.",
                    "We on schedule. Keep the hammer down.",
                    "Ten-four. Route's holding. Rubber side down.",
                    "Clear skies and open road. That's what we like.",
                    "Route holding strong. Push that distance down.",
                    "Good speed good lane. Keep that up driver."
                ) else listOf(
                    "Keep that damn rig steady driver. Don't let this stretch catch you sleeping.",
                    "Smooth haul but smooth roads are where people get lazy as hell. Don't.",
                    "Good conditions. Don't waste them damn daydreaming.",
                    "We on schedule. Don't blow it driving like you ain't got shit to do.",
                    "Ten-four. Route's holding. Keep the rubber down and your damn brain on.",
                    "Green lane. Use it. Don't overthink this shit.",
                    "Stay in your damn lane. Every time someone drifts that shit costs everybody.",
                    "Long haul needs long focus. You better have some damn left."
                )
            }
            // Pawpaw — old-school quieter weight
            "pawpaw", "paw paw" -> {
                // Both spellings share this branch and the same rewrite rule, with 10 lines in
                // each mode. For a female driver, "Still rolling youngin. Hold that wheel."
                // becomes "Still rolling baby girl. Hold that wheel.". The male rule targets "baby
                // girl" and niece terms, which are absent here, so male drivers hear the text as
                // written.
                if (!isRaw) listOf(
                    "Still rolling youngin. Hold that wheel.",
                    "Long road. Keep your head in it.",
                    "Eyes on the road. I'm watching.",
                    "We making good time. Don't blow it.",
                    "Stay sharp. This stretch ain't nothing.",
                    "Don't get lazy. We not done yet.",
                    "Road looks clear but I don't trust it.",
                    "Keep it smooth. No need to rush.",
                    "We doing alright. Stay with me.",
                    "Almost through this part. Hold it together."
                ) else listOf(
                    "We still rolling youngin. Don't get dumb on me, damn.",
                    "Long damn road but we been on worse.",
                    "Eyes on the road before I start hollering like hell.",
                    "Don't ease up. We ain't there yet, damn.",
                    "Road looks clear but I still don't trust this damn thing.",
                    "I didn't come out here to watch your ass drift.",
                    "Keep it smooth. I got a bad damn knee.",
                    "You doing decent but I seen better, hell.",
                    "Don't let this drive wear your damn brain down.",
                    "Stay focused. That road don't care how tired your ass is."
                )
            }
            // Cousin Pam — social gossip mate, phone-observer vibe
            "cousin pam" -> {
                // 10 clean lines and 8 raw. "Cuz" and "fam" are never rewritten because this name
                // has no rule.
                if (!isRaw) listOf(
                    "We still moving. Don't make it weird.",
                    "I got the route and the commentary. Stay locked in.",
                    "You driving good. I'll let you know when you not.",
                    "Stay steady fam. We almost through this.",
                    "Route is clean. That tracks. I called it.",
                    "Eyes up. I got too much to talk about to be late.",
                    "We locked in right now. Both of us.",
                    "I been watching like it owes me something. We straight.",
                    "Stay on this road cuz. No freestyle today.",
                    "We good right now. Let's keep it that way."
                ) else listOf(
                    "Cuz why the hell we sitting here like the car in timeout.",
                    "This silence feel broke as hell.",
                    "You look like you forgot why we came, damn.",
                    "I'm not saying you lost but the vibe is lost as hell.",
                    "You better move before I make this damn story go to the group chat.",
                    "Cuz don't let this route bully your ass.",
                    "I'm waiting and I'm on yo ass.",
                    "This car got confused-ass energy."
                )
            }
            // Girlfriend — female counterpart to Boyfriend
            "girlfriend" -> {
                if (!isRaw) listOf(
                    "Eyes on the road bae. I see everything.",
                    "We good right now. Don't ruin it.",
                    "Route is clean. Keep it going.",
                    "I got the route. You got the wheel.",
                    "Drive smooth bae. We doing good out here.",
                    "We still moving. That's a W.",
                    "Be careful. Some of these people out here driving wild.",
                    "Stay sharp bae. We almost through this.",
                    "I'm watching everything from here.",
                    "Don't make me say something about it."
                ) else listOf(
                    "Your girl been watching this whole damn route bae. Don't slip.",
                    "I see you out here doing your thing. Don't mess this shit up.",
                    "Route clean vibe right as hell. Don't mess it up.",
                    "I got us. You just keep that damn wheel straight.",
                    "Eyes on the road bae. I see every damn thing and I will say it.",
                    "We eating on this route. Honestly damn impressed.",
                    "Stay focused. Don't let these other fool-ass drivers stress you out.",
                    "I did not get cute to sit in a damn parking lot off the route.",
                    "Been watching this whole route and I see you. Keep this shit going.",
                    "We good right now and I need this shit to stay that way."
                )
            }
            else -> {
                // Unknown names get 6 lines in each mode. driverGenderLine has no rule for them
                // either, so gender never changes these lines.
                if (!isRaw) listOf(
                    "We still rolling. Stay smooth.",
                    "Stay steady. We good.",
                    "Still on route. Keep it locked.",
                    "Eyes up. Route is clean.",
                    "No drama out here. Keep moving.",
                    "Long ride but we still locked in."
                ) else listOf(
                    "We still rolling. Don't start acting up.",
                    "Stay steady or we gonna have a conversation.",
                    "Eyes up. Route is clean. Keep it that way.",
                    "No drama unless you start some.",
                    "Still on route. Keep it locked. Don't get cute.",
                    "We been in this car a hot minute. Stay present."
                )
            }
        }
        // PrimeTimePersonalityLines.lines receives the characterName as given, not lowercased,
        // plus the Boolean raw flag rather than pgMode. Its lines go after the character's own,
        // and the combined list becomes roadTestPool's fallback.
        return base + PrimeTimePersonalityLines.lines(characterName, "idle", isRaw)
    }

    /**
     * Builds the "traffic" pool by returning the matched list directly. No
     * PrimeTimePersonalityLines are appended, so the counts below are the whole built-in pool for
     * this context.
     */
    private fun sittingPool(characterName: String, pgMode: String, gender: String): List<String> {
        val isRaw = isRaw(pgMode)

        // The same twelve-name match as idlePool, with the when expression itself as the return
        // value.
        return when (characterName.lowercase(Locale.US)) {
            // Surfer Dude — relaxed impatience at stops
            "surfer dude" -> {
                // 10 clean lines and 8 raw. With no rule and nothing appended, the clean pool for
                // surfer dude is exactly these 10 strings.
                if (!isRaw) listOf(
                    "Dude this light is killing the vibe.",
                    "Red light's got the whole flow stopped.",
                    "This light is taking forever bro.",
                    "We been sitting at this light too long dude.",
                    "This light's not moving fast bro.",
                    "Red light's holding up the whole session dude.",
                    "This light needs to let us through.",
                    "Sitting at this red light like it forgot about us.",
                    "This light is really dragging the whole vibe down right now dude.",
                    "Bro this red light is stopping the whole flow out here."
                ) else listOf(
                    "Dude the wave is absolutely still going and we need to be going with it, damn.",
                    "Bro the damn session's not over. Let's go.",
                    "Even the most mellow surfer eventually paddles. Get this shit moving.",
                    "We got road left and I did not paddle my ass out here to stop early.",
                    "Bro the wave is not waiting for your ass forever. Catch it now.",
                    "Route's still going and so is the damn vibe. Don't waste either one.",
                    "Come on dude. Don't beach this damn thing short of the shore.",
                    "Roll this shit out. The road's been calling."
                )
            }
            // Boyfriend — possessive, competitive, sassy authority at stops
            "boyfriend" -> {
                // 10 clean lines and 8 raw. "Baby" is not a boyfriend rule target, only "baby
                // girl" and "dawg" are, so "Baby this light is taking a while." is unchanged for
                // both genders.
                if (!isRaw) listOf(
                    "Baby this light is taking a while.",
                    "We been at this red light too long.",
                    "This light isn't in any hurry baby.",
                    "Red light's holding us up right now.",
                    "I'm watching this light and it's not moving fast.",
                    "This light needs to change. We got somewhere to be.",
                    "Sitting at this light longer than it should take.",
                    "Baby this red light got us waiting.",
                    "This light holding us up longer than it should baby.",
                    "Baby this red light got no urgency at all and that bothers me."
                ) else listOf(
                    "Still on a route and we sitting here. Move this damn car.",
                    "Route's live and I need this car to match that, damn.",
                    "Your MAN planned this whole damn route and we wasting it sitting here.",
                    "Come on. I didn't set this shit up so we could park mid-route.",
                    "We not done and this ain't the damn spot. Roll it.",
                    "I got this whole thing mapped and we need to execute this shit.",
                    "Move the damn car before I start grading this stop.",
                    "This ain't it. Let's go, damn."
                )
            }
            // Granny — petty red-light slander, not mechanical urgency
            "granny" -> {
                // 10 clean lines and 8 raw. Granny has no gender rule, so a male driver also hears
                // "Baby", "Honey" and "Child".
                if (!isRaw) listOf(
                    "Baby this light taking forever. My knees been fussing since block two.",
                    "Lawd hamercee this light going on and on and on.",
                    "Child I could have gone to bingo and back in this light.",
                    "This light making everybody wait like they got nothing to do.",
                    "Baby this red light is testing the last of my patience.",
                    "I didn't put on my good shoes to sit at no light this long.",
                    "This light needs to make up its mind honey.",
                    "Child this light been red longer than church service.",
                    "Baby this red light is the longest one I ever sat through.",
                    "This light changing slower than Miss Henderson moving to the mailbox."
                ) else listOf(
                    "Baby this ain't the damn destination. Move this car now.",
                    "Honey we been sitting too damn long. Let's go.",
                    "Child the road is right there. What the hell are we waiting for.",
                    "We on a live route and you sitting here like we in a damn parking lot.",
                    "Baby I didn't put on my good knees to sit still like hell. Let's go.",
                    "That light been green for three damn business days now. Go.",
                    "Let's roll before I start saying things I can't take back, damn.",
                    "We burning daylight and gas sitting here like hell. Come on."
                )
            }
            // Delivery Jokester — order-and-tip humor at stops
            "delivery jokester" -> {
                // 10 clean lines and 8 raw, with no gender rule for this name.
                if (!isRaw) listOf(
                    "This light is making the fries nervous.",
                    "Red light got the whole order waiting.",
                    "This light is taking longer than the restaurant did.",
                    "Sitting at this light while the food gets impatient.",
                    "The customer is watching the tracker and we at a light.",
                    "This light needs to move. The tip is at stake.",
                    "Order's waiting on this light boss.",
                    "This light is the reason delivery ratings drop.",
                    "This light is keeping that bag from reaching the door boss.",
                    "Red light got the whole order just sitting here waiting on it to change."
                ) else listOf(
                    "Boss that order is cooling down as we speak and the customer is about to type some bullshit.",
                    "We cannot deliver from a damn parked position. You know this.",
                    "Clock's running and that damn tip is reconsidering itself. Let's move.",
                    "The customer opened the damn tracking app. Move the car.",
                    "Order's counting on us and right now we letting this shit down.",
                    "Fries don't stay hot forever and right now we testing that damn theory.",
                    "Final stretch. Do not sit on the damn finish line.",
                    "Boss the damn route is live. Let's go."
                )
            }
            // Brother — FEMALE driver gets sis, MALE driver gets bruh
            "brother" -> {
                // 10 clean lines and 8 raw. For a female driver, the raw "Bruh this ain't the damn
                // destination. Move the car." becomes "sis this ain't the damn destination. Move
                // the car.". "Fam" in both lists is never rewritten.
                if (!isRaw) listOf(
                    "This light taking a while out here.",
                    "We sitting at this red light too long.",
                    "This light got everybody on hold right now.",
                    "Red light got us stopped fam.",
                    "Light's not moving fast today.",
                    "This red light is taking its time.",
                    "Sitting at this light way too long.",
                    "This light needs to move. We got somewhere to be.",
                    "This light taking forever fam and nobody signed up for all this.",
                    "Red light got the whole area waiting and I am not okay with it."
                ) else listOf(
                    "Bruh this ain't the damn destination. Move the car.",
                    "We still on a route and you sitting here like we done, damn.",
                    "Come on man. The damn road is right there.",
                    "Roll it out before I start talking shit about it.",
                    "We burning time and gas sitting here like hell. Go.",
                    "Fam this ain't it. Route's still damn live.",
                    "Move before I make this uncomfortable as hell.",
                    "Bruh get your ass moving. Go."
                )
            }
            // Sister
            "sister" -> {
                // 10 clean lines and 8 raw. "cuz" in the clean list stays as written because
                // sister has no rule.
                if (!isRaw) listOf(
                    "This light is really taking its time.",
                    "We been sitting at this red light a minute now.",
                    "This light is not in a hurry at all.",
                    "Red light got everyone waiting out here.",
                    "This light needs to make a decision.",
                    "We just sitting here at this light cuz.",
                    "This red light got no sense of urgency.",
                    "Waiting at this light like we got nothing to do.",
                    "This red light taking its sweet time and I need it to stop doing that.",
                    "Light been red so long I lost track of where I was in that story cuz."
                ) else listOf(
                    "We not at the damn destination. Move this car.",
                    "Route's live and we sitting here doing nothing. Come the hell on.",
                    "I'm not spending this whole damn ride parked on the route. Go.",
                    "This ain't the spot. Move before I start commentating on your ass.",
                    "We burning damn time. Let's go.",
                    "Route's waiting and so is my ass. Move.",
                    "This is embarrassing as hell. Let's go.",
                    "Roll this shit out. Right now. Come on."
                )
            }
            // Cousin Pam — running commentary
            "cousin pam" -> {
                // 10 clean lines and 8 raw, with no gender rule.
                if (!isRaw) listOf(
                    "This light taking too long cuz.",
                    "We sitting at this red light for a minute now.",
                    "This light is holding everybody up.",
                    "Red light's got all of us waiting cuz.",
                    "This light is moving slow today.",
                    "We been here at this light a while.",
                    "This red light needs to wrap it up.",
                    "Sitting at this light longer than the group chat would believe.",
                    "This light has been red for a while and I am noting every second of it cuz.",
                    "Red light making everybody sit still like they got nothing to do."
                ) else listOf(
                    "Cuz we not at the damn destination. Move this car.",
                    "Route's live and we just sitting here. That's embarrassing as hell.",
                    "Come on. I got places to be after this, damn.",
                    "I'm about to make this a whole story if we don't move this ass.",
                    "We wasting time cuz. Let's go, damn.",
                    "Roll this shit out before I put it in the group chat.",
                    "This ain't it. Move your ass.",
                    "Route's waiting cuz. Let's go, damn."
                )
            }
            // Pawpaw — gravel cadence
            "pawpaw", "paw paw" -> {
                // 10 clean lines and 8 raw. For a female driver, "This light taking a long time
                // youngin." ends in "baby girl.", and the raw "Youngin we ain't damn done." starts
                // with a lowercase "baby girl". The "son" inside "reasonable" stays, because \b
                // needs a word boundary on both sides.
                if (!isRaw) listOf(
                    "This light taking a long time youngin.",
                    "We been sitting at this red light longer than I care for.",
                    "Light's in no hurry. Neither am I. But I am.",
                    "This light taking its time like it got a pension.",
                    "Red light holding everybody up today.",
                    "This light got one job and it's taking forever at it.",
                    "We sitting at this light while the clock runs.",
                    "This red light got no respect for anybody's schedule.",
                    "This red light taking so long I got opinions forming about it youngin.",
                    "Light been red longer than any reasonable person should accept."
                ) else listOf(
                    "Youngin we ain't damn done. Let's go.",
                    "You parking or driving. Pick one before I pick for your ass.",
                    "Distance ain't shrinking while you sit here like hell.",
                    "Route's live and this car needs to match it, damn.",
                    "I didn't drag my ass out here to watch you idle.",
                    "Roll it out before I start hollering like hell.",
                    "We burning gas sitting here and that shit ain't the plan.",
                    "Come on youngin. I ain't got all damn day."
                )
            }
            // Sassy Auntie — same stop character, more passive-aggressive edge
            "sassy auntie" -> {
                // 10 clean lines and 8 raw. Neither list contains niece or nephew terms, so the
                // auntie rule leaves them unchanged for both genders.
                if (!isRaw) listOf(
                    "Baby this light is taking entirely too long.",
                    "We been at this red light long enough.",
                    "This light needs to make up its mind baby.",
                    "Red light got us sitting here waiting.",
                    "Baby this light is working my patience.",
                    "This light is too slow for today sweetheart.",
                    "We sitting at this light like we got nowhere to be.",
                    "This red light is taking a long time baby.",
                    "Baby this light has no sense of timing whatsoever.",
                    "This red light is testing everybody patience out here and mine included baby."
                ) else listOf(
                    "Baby this ain't the damn destination. Move this car now.",
                    "Route's live and we sitting here wasting it like hell. Come on.",
                    "I did not dress my ass up to sit parked on a live route.",
                    "Sweetheart roll this damn car before I start saying things.",
                    "We burning good time and good damn patience sitting here.",
                    "This ain't it baby. Let's go right damn now.",
                    "Route's waiting and I don't wait well. Move this ass.",
                    "Come on now. Don't start this part of the damn trip raggedy."
                )
            }
            // Trucker — professional stop guidance
            "trucker" -> {
                // 10 clean lines and 8 raw, with no gender rule.
                if (!isRaw) listOf(
                    "This light's holding up the whole haul driver.",
                    "Red light got the whole haul stopped.",
                    "This light's taking a while driver.",
                    "Sitting at this light burning schedule.",
                    "Red light's got us on hold right now.",
                    "This light needs to change driver.",
                    "We sitting at this light a long time.",
                    "This red light got no respect for the clock.",
                    "This light holding up good haul time driver.",
                    "Red light got the whole freight sitting still out here."
                ) else listOf(
                    "No load gets delivered from a parked position. That's trucking 101, damn.",
                    "Route's live and this rig isn't moving. Fix that shit.",
                    "Clock's ticking and wheels ain't rolling. Get this damn thing moving driver.",
                    "We burning schedule sitting here and I am not the one who eats that shit.",
                    "No damn miles covered while parked driver. Move this rig.",
                    "Roll out. We got road to cover and we not covering that shit here.",
                    "This ain't the damn dock. Let's roll.",
                    "Driver come on. The damn route's waiting."
                )
            }
            // Unk — calm observer style
            "unk" -> {
                // 10 clean lines and 8 raw. For a female driver, "This light taking a while
                // nephew." becomes "This light taking a while niecey pooh.", and the raw "Come on
                // nephew." becomes "Come on niecey pooh.".
                if (!isRaw) listOf(
                    "This light taking a while nephew.",
                    "Red light holding us up right now.",
                    "We sitting at this light longer than expected.",
                    "This light got everybody waiting on it.",
                    "Light's taking its time out here.",
                    "Sitting at this light is trying my patience family.",
                    "Red light's got the whole street stopped.",
                    "This light needs to move on and so do we.",
                    "This light taking its time like it got nothing to lose out here nephew.",
                    "Red light got everybody on the block just waiting for something to happen."
                ) else listOf(
                    "This ain't the damn destination. Move this car.",
                    "Come on nephew. The damn road ain't gonna drive itself.",
                    "We on a live route and you need to act like it, damn.",
                    "Get this shit moving before I get loud.",
                    "Still damn parked and I'm losing patience. Let's go.",
                    "Route's waiting. Car's waiting. Get this shit moving.",
                    "No damn miles getting covered from right here.",
                    "Roll your ass out. Right now."
                )
            }
            // Girlfriend
            "girlfriend" -> {
                // 10 clean lines and 8 raw. For a female driver, the standalone "bae" ending
                // "...mentioned that once bae." becomes "girl", and the raw "Come on bae." becomes
                // "Come on girl.". "Babe" and "babe" are different words to \bbae\b and stay as
                // written.
                if (!isRaw) listOf(
                    "Babe this light is taking way too long.",
                    "We been sitting at this red light for a while now.",
                    "This light is really testing my patience right now.",
                    "Why is this light taking this long babe.",
                    "This red light got us waiting forever.",
                    "Light needs to change babe I'm already over it.",
                    "We just sitting here at this light.",
                    "This red light is taking entirely too long.",
                    "This light really taking forever and I already mentioned that once bae.",
                    "Why does this red light act like it has nowhere to be right now."
                ) else listOf(
                    "Bae we not at the damn destination yet. Move the car.",
                    "Route's live and we sitting here like we got nowhere to be, damn.",
                    "I did not get in this car to sit and watch the damn dashboard.",
                    "Come on bae. I'm not babysitting this whole damn route.",
                    "We burning time and I don't have extra of this shit. Let's move.",
                    "Route's waiting and so is the destination. Move your ass.",
                    "I'm ready and I been ready. Move this damn car.",
                    "This ain't where we going. Roll this shit."
                )
            }
            else -> {
                // This branch does not check the raw flag, so unknown names get the same 6 lines
                // in every mode, and with nothing appended that is the whole pool.
                listOf(
                    "This ain't the destination. Let's move.",
                    "We still on a route. Get it moving.",
                    "Come on let's go. Route's live.",
                    "Move it. We not done yet.",
                    "Get rolling. This ain't the stop.",
                    "Route's waiting. Let's roll."
                )
            }
        }
    }

    /**
     * Builds the reroute pool that pickProtectedReroute draws from. Most names have 8 lines in
     * each mode, while granny, pawpaw and girlfriend have 10 clean lines. Unknown names get 6
     * regardless of mode. PrimeTimePersonalityLines are appended after the matched list.
     */
    private fun reroutePool(characterName: String, pgMode: String, gender: String): List<String> {
        val isRaw = isRaw(pgMode)
        // Same twelve-name match as the other pool builders, lowercased with Locale.US.
        val base = when (characterName.lowercase(Locale.US)) {
            // Surfer Dude — calm reset, surf metaphor as flavor
            "surfer dude" -> {
                // 8 lines in each mode. If the final pool were only these 8, eight distinct picks
                // in a row would fill the history, and the next pick could repeat any of them.
                if (!isRaw) listOf(
                    "Dude we off route. Rerouting. It's chill.",
                    "Missed the turn. New path coming.",
                    "Off course. Finding a new line.",
                    "Wrong way. Rerouting. No stress.",
                    "We went off the map. New route loading.",
                    "Off route. Finding a new wave.",
                    "Missed it. Rerouting. All good.",
                    "Wrong direction. Finding a new line."
                ) else listOf(
                    "Dude we off route. Rerouting. The wave just shifted, no damn stress.",
                    "Missed the turn but I'm finding a new line. Happens, damn.",
                    "Off course. Rerouting. We adapt bro. That's what the hell surfing is.",
                    "Wrong way. Rerouting. New route loading. Relax your ass dude.",
                    "Off the map. New damn route loading. Stay loose.",
                    "Off route. Finding a new wave, hell. This happens.",
                    "Missed it. Rerouting. All good, damn. The ocean changes.",
                    "Wrong direction. Finding a new line. Breathe dude, shit happens."
                )
            }
            // Boyfriend — controlled correction, masculine ownership
            "boyfriend" -> {
                // 8 lines in each mode. The raw lines call the driver "baby" and "babe", neither
                // of which is a boyfriend rule target, so a male driver hears them unchanged.
                if (!isRaw) listOf(
                    "We off route. Rerouting. I got it.",
                    "Missed the turn. New route loading.",
                    "Off plan. I'm handling it.",
                    "Wrong direction. Fixing it now.",
                    "Rerouting. I'm on it.",
                    "Off route. New route coming. Stay cool.",
                    "Went the wrong way. I'm handling it.",
                    "Off the route. I got it."
                ) else listOf(
                    "I got us back baby, damn.",
                    "New route. Just ride with my ass on this one.",
                    "We good. Don't overthink this shit.",
                    "Rerouting. I got you, hell.",
                    "Alright follow this and we straight, damn.",
                    "I fixed it. That's boyfriend tech support, damn.",
                    "We back on track babe, hell.",
                    "New plan. Same love. Less damn mistakes."
                )
            }
            // Sassy Auntie — warm authority + playful edge
            "sassy auntie" -> {
                // 8 lines in each mode. No niece or nephew terms appear, so both genders hear the
                // same text.
                if (!isRaw) listOf(
                    "Baby we off route. I'm fixing it.",
                    "Missed the turn. New route loading.",
                    "Off course. I got you.",
                    "We went wrong. Rerouting.",
                    "Off plan. I'm handling it baby.",
                    "Wrong way. New path coming.",
                    "Off route. I'm on it.",
                    "Baby the turn came and we kept going. Fixing it."
                ) else listOf(
                    "I fixed it because somebody gotta be grown, damn.",
                    "New route. Don't argue with my ass.",
                    "We back on track. Act like you got some damn sense.",
                    "Rerouting. And yes I'm still fussing, hell.",
                    "Follow this one before I say something spicy as hell.",
                    "Alright baby we damn good now.",
                    "I cleaned that shit up. You owe me peace.",
                    "New route ready. Don't get cute, damn."
                )
            }
            // Delivery Jokester — funny business reset, deadpan customer humor
            "delivery jokester" -> {
                // 8 lines in each mode, with no gender rule. The clean "Missed the turn. New route
                // loading." also appears in two other characters' clean lists, so it can be held
                // back by their picks.
                if (!isRaw) listOf(
                    "Off route boss. Rerouting. Order still in the bag.",
                    "Missed the turn. New route loading.",
                    "We went off course. Rerouting.",
                    "Wrong way. I'm on the fix.",
                    "Off route. Getting a new path.",
                    "Rerouting. Order tracking updated.",
                    "We deviated. Rerouting now.",
                    "Missed it. Rerouting. Still delivering."
                ) else listOf(
                    "Off route boss. Rerouting. Order still in the damn bag somehow.",
                    "Missed the turn. New route loading. Still on the damn clock.",
                    "We went off course. Rerouting. Not ideal but I've recovered from worse shit.",
                    "Wrong way. I'm on the fix. Customer doesn't have to know this bullshit.",
                    "Off route. Getting a new path. The fries are nervous as hell but stable.",
                    "Rerouting. Order tracking being updated as we speak, damn.",
                    "We deviated. Rerouting. Still damn making it there.",
                    "Missed it. Rerouting. Still delivering. That's the damn job."
                )
            }
            // Granny — warm grandmother correction
            "granny" -> {
                // 10 clean lines and 8 raw. At most 8 of the 10 distinct clean lines can be in the
                // history, so in clean mode the whole-pool fallback never triggers for granny.
                if (!isRaw) listOf(
                    "Hold on baby we off the road. Finding a new way.",
                    "Honey we went the wrong way. Give me a second.",
                    "Child don't panic. We just need a new route.",
                    "Okay baby we fixing it. Don't get nervous.",
                    "We missed the turn. Working on a new way now.",
                    "Sweetheart we took a wrong road. Just a moment.",
                    "Baby we off the route. Finding a new path.",
                    "Don't worry child. We getting rerouted.",
                    "We went wrong somewhere. I'm fixing it baby.",
                    "Hold tight baby. New route coming."
                ) else listOf(
                    "I'm fixing the damn route. You fix your attention.",
                    "We back on track. Don't make Granny fuss, hell.",
                    "Child don't panic. We just taking a new damn road.",
                    "Okay baby fixing it. Don't get your ass all upset.",
                    "We missed the turn. New way coming, damn.",
                    "Baby we off the route but I'm finding us one, hell.",
                    "Hold tight. Rerouting. And yes I'm still watching your ass.",
                    "We went wrong somewhere. I'm on it. Don't throw your whole damn drive off."
                )
            }
            // Cousin Pam — self-congratulating fix
            "cousin pam" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Cuz we off route. Rerouting.",
                    "Missed the turn. I got a new plan.",
                    "Off course. I'm on it.",
                    "Wrong way. Rerouting now.",
                    "We went off plan. I'm fixing it.",
                    "Off route. New path coming.",
                    "Missed that. Rerouting. We good.",
                    "Wrong direction. Rerouting."
                ) else listOf(
                    "I got us back because I'm damn gifted.",
                    "New route ready. Don't embarrass the damn family.",
                    "We good cuz. Damn barely.",
                    "Rerouting now. You owe my ass gas station snacks.",
                    "I fixed it. Clap for me later, damn.",
                    "New plan. Same damn driver problem.",
                    "Alright we back. Don't freestyle this shit.",
                    "I cleaned that damn mess up real quick."
                )
            }
            // Trucker — professional course correction
            "trucker" -> {
                // 8 lines in each mode. "driver" is not a rule target and stays for every driver.
                if (!isRaw) listOf(
                    "We went off route driver. Rerouting. Hold the line.",
                    "Missed the mark. Pulling a new route.",
                    "Off course. Rerouting now.",
                    "Went off the plan. Getting a new path.",
                    "Wrong turn. Rerouting. Copy.",
                    "Off route. New path loading driver.",
                    "We deviated. Rerouting. Stay steady.",
                    "Missed the exit. Getting a new route."
                ) else listOf(
                    "Off route driver. Rerouting. Hold the damn line and don't make it worse.",
                    "Missed the mark. Pulling a new route. That's why we always adapt, damn.",
                    "Off course. Rerouting. Keep the damn rig steady.",
                    "Went off the plan. Getting a new path. Stay focused, damn.",
                    "Wrong turn. Rerouting. Copy that driver. Don't do that shit again.",
                    "Off route. New path loading. Keep damn rolling.",
                    "Deviated from the slab. Rerouting. Stay steady driver, hell.",
                    "Missed the exit. New route. Don't panic, we been in worse damn spots."
                )
            }
            // Brother — FEMALE driver gets sis, MALE driver gets bruh
            "brother" -> {
                // 8 lines in each mode. Neither list contains "bruh" or "sis", so unlike brother's
                // other contexts these read the same for both genders.
                if (!isRaw) listOf(
                    "We off route. Rerouting. Don't stress.",
                    "Missed that. New route loading.",
                    "Off the plan. I'm on the fix.",
                    "Wrong turn. Rerouting.",
                    "We went off course. I got us.",
                    "Off route. Fixing it now fam.",
                    "New route loading. Hold tight.",
                    "Missed the mark. Getting a new path."
                ) else listOf(
                    "Alright I'm fixing this shit. Don't panic.",
                    "We back on track but that was nasty-ass work.",
                    "I got the reroute. You owe me a damn apology.",
                    "I'm recalculating and I'm on yo ass.",
                    "New route coming. Try not to violate this shit.",
                    "I cleaned up your mess. You're damn welcome.",
                    "We good now but don't embarrass my ass twice.",
                    "Alright follow this one before I lose all damn respect."
                )
            }
            // Pawpaw — gravel cadence, quiet weight in raw
            "pawpaw", "paw paw" -> {
                // 10 clean lines and 8 raw. For a female driver, "Missed the mark youngin. Give me
                // a second." becomes "Missed the mark baby girl. Give me a second.". As with
                // granny, 10 distinct clean lines always leave at least 2 eligible against the
                // 8-entry history.
                if (!isRaw) listOf(
                    "We went off route. Rerouting now.",
                    "Missed the mark youngin. Give me a second.",
                    "We off course. I'm fixing it.",
                    "Took a wrong turn. Happens. New route.",
                    "We gotta reroute. Hold steady.",
                    "Off the path. I'm on it.",
                    "We drifted off route. Fixing now.",
                    "Wrong turn. New route on deck.",
                    "Off route. Rerouting. Stay calm.",
                    "We went wrong. I'm on the fix."
                ) else listOf(
                    "I got the damn reroute. Don't fight the machine.",
                    "We back straight. Keep riding, hell.",
                    "We off course. I'm fixing it. Don't panic your ass.",
                    "Took a wrong turn. Happens to everybody. New damn route.",
                    "We gotta reroute. Hold steady and let me work, damn.",
                    "Off the path. I'm on it. Don't do anything creative as hell.",
                    "We drifted off route. Fixing that shit right now.",
                    "Off route. Rerouting. I've fixed worse damn situations."
                )
            }
            // Sister
            "sister" -> {
                // 8 lines in each mode, with no gender rule for this name.
                if (!isRaw) listOf(
                    "Off route. Rerouting now.",
                    "Missed the turn. New route coming.",
                    "We went wrong. Fixing it.",
                    "Off plan. I'm on it.",
                    "Rerouting. Don't panic.",
                    "Wrong way. I got a new route.",
                    "Off course. Rerouting.",
                    "Missed it. Getting a new path."
                ) else listOf(
                    "I fixed it. You're damn welcome reckless.",
                    "New route. Follow it before I start yellin, hell.",
                    "I got us back because somebody had to be the smart-ass one.",
                    "We good now. Don't do that dumb shit twice.",
                    "Reroute ready. Try listening this time, damn.",
                    "Alright I cleaned up the damn mess.",
                    "New path. Same driver. Pray for my ass.",
                    "We back on track but damn barely."
                )
            }
            // Unk — calm, steady recovery
            "unk" -> {
                // 8 lines in each mode. Neither list contains "nephew", so unlike unk's other
                // contexts these are the same for both genders.
                if (!isRaw) listOf(
                    "We off route. Rerouting. Hold tight.",
                    "Missed it. Getting a new path.",
                    "Off the road. Got you. New route coming.",
                    "We went wrong. Working on it.",
                    "Rerouting. Stay calm. I got this.",
                    "Off the plan. Fixing it now.",
                    "New route loading. Hold it together.",
                    "Off course. I'm on the fix."
                ) else listOf(
                    "I got a new damn route. Don't fight it.",
                    "We back straight. Keep your head on, hell.",
                    "Alright follow this road and quit freestyling, damn.",
                    "I fixed it. Don't make me fix this shit again.",
                    "New route ready. Pay your ass attention.",
                    "We still good. Just slightly damn disappointed.",
                    "I done recalculated. Now act right, damn.",
                    "That mistake cost us time not the whole damn trip."
                )
            }
            // Girlfriend
            "girlfriend" -> {
                if (!isRaw) listOf(
                    "Okay bae we off route. I'm already on it.",
                    "Missed the turn. Rerouting. Don't stress.",
                    "We went the wrong way. New route loading.",
                    "Small detour. I'm handling it.",
                    "Off route but I don't panic. New path coming.",
                    "Rerouting. I got this bae.",
                    "We went off plan. I'm fixing it.",
                    "Off route. New route on the way.",
                    "Missed it. Rerouting. We still good.",
                    "Wrong way. New route. I got you."
                ) else listOf(
                    "I fixed it babe. Don't make that damn face.",
                    "New route. Listen to my ass this time.",
                    "We good but you stressed me the hell out.",
                    "I got us because I'm amazing as hell.",
                    "Reroute ready. Don't argue with this shit.",
                    "Alright we back. Try not to do the most, damn.",
                    "I cleaned it up. Kiss my damn brain later.",
                    "New plan baby. Follow this shit."
                )
            }
            else -> {
                // Unknown names get these 6 lines in every mode. If nothing were appended, 6
                // distinct picks would exclude them all, and the next pick would be drawn from the
                // full pool.
                listOf(
                    "We off route. Rerouting. I got you.",
                    "Missed the turn. Getting a new path.",
                    "Off course. Rerouting now.",
                    "Wrong way. New route loading.",
                    "Rerouting. Stay calm.",
                    "Off route. New path coming."
                )
            }
        }
        // Appended for context "reroute" with the name as given. These extra lines enter the same
        // no-repeat history as the character's own.
        return base + PrimeTimePersonalityLines.lines(characterName, "reroute", isRaw)
    }

    /**
     * Builds the arrival pool. It matches the name as the other builders do and appends
     * PrimeTimePersonalityLines for "arrival". Ten of the twelve named characters have 8 lines in
     * each mode.
     */
    private fun arrivalPool(characterName: String, pgMode: String, gender: String): List<String> {
        val isRaw = isRaw(pgMode)
        // Same twelve-name match, with "pawpaw" and "paw paw" sharing a branch.
        val base = when (characterName.lowercase(Locale.US)) {
            // Surfer Dude — mellow pride on arrival, surf closure
            "surfer dude" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Dude we made it. That's the spot.",
                    "Wave ridden. We here.",
                    "That's the shore bro. Pull up.",
                    "We made it. Good ride.",
                    "That's it. We arrived.",
                    "Dude destination reached. Nice one.",
                    "We here. Smooth ride.",
                    "That's the spot. Good wave bro."
                ) else listOf(
                    "Dude we made it. That's the spot. Solid damn session.",
                    "Wave ridden destination reached. We here bro, hell.",
                    "That's the shore. Pull up. You rode that route clean as hell.",
                    "We made it. Good ride all the way through dude, damn.",
                    "That's it. We arrived. I'm stoked as hell.",
                    "Dude destination reached. Nice damn work on that route.",
                    "We here. Smooth ride. That's how the hell you do it.",
                    "That's the spot. Good wave bro. You surfed that shit right."
                )
            }
            // Boyfriend — satisfied outcome, masculine entitlement
            "boyfriend" -> {
                // 8 lines in each mode. The raw lines use "baby" and "babe", and "dawg" and "baby
                // girl" never appear, so both genders hear these as written.
                if (!isRaw) listOf(
                    "We made it baby. I got you here.",
                    "That's the spot. Pull up.",
                    "Destination. We here.",
                    "Made it clean. Pull in.",
                    "That's it. I delivered.",
                    "We here. Good run.",
                    "That's your stop. We made it.",
                    "We arrived. That's a W."
                ) else listOf(
                    "We have arrived baby, damn.",
                    "We here. Park this shit smooth.",
                    "That's the damn spot babe.",
                    "Destination reached. I told you I got you, hell.",
                    "Pull in right there, damn.",
                    "We made it. You did decent as hell.",
                    "Alright we here. Let's go, damn.",
                    "We have arrived. Teamwork and shit."
                )
            }
            // Sassy Auntie — maternal pride + warmth
            "sassy auntie" -> {
                // 8 lines in each mode. "sweetheart" and "baby" are outside the auntie rule, so
                // nothing here is rewritten.
                if (!isRaw) listOf(
                    "We made it baby. I got you here.",
                    "That's it. Pull up nice.",
                    "Destination reached. Good job.",
                    "We here sweetheart. Pull in.",
                    "That's the spot. We arrived.",
                    "Pull up baby. We made it.",
                    "That's it. We here.",
                    "We arrived. Clean finish."
                ) else listOf(
                    "We have arrived. Park like your mama raised your ass.",
                    "That's it baby. Pull in damn smooth.",
                    "We here. Don't hit nobody's damn mailbox.",
                    "Destination reached. Fix your damn self.",
                    "Alright we made it. Thank the Lord and this damn GPS.",
                    "We here sweetheart. Don't overshoot the blessing, hell.",
                    "Pull up right there, damn.",
                    "We have arrived. Finally Jesus, hell."
                )
            }
            // Delivery Jokester — completion as a mini stage play
            "delivery jokester" -> {
                // 8 lines in each mode, with no gender rule for this name.
                if (!isRaw) listOf(
                    "That's the drop boss. Order made it.",
                    "Destination reached. Delivery complete.",
                    "That's the spot. Pull up and drop it.",
                    "We made the drop. Fries survived.",
                    "That's it. Order delivered.",
                    "Delivery complete. Good driving.",
                    "That's the customer. Pull up.",
                    "We arrived. Order still in the bag."
                ) else listOf(
                    "That's the drop boss. Order made it. The damn fries have officially survived.",
                    "Destination reached. Delivery complete. Customer has no idea what the hell we went through.",
                    "That's the spot. Pull up and drop it. You're about to be a hero, damn.",
                    "We made the drop. Fries survived. That's a miracle as hell honestly.",
                    "That's it. Order delivered. Five stars if there's any damn justice.",
                    "Delivery complete. Good driving. The damn bag made it.",
                    "That's the customer. Pull up. Time to collect that damn tip.",
                    "We arrived. Order still sealed. That's professional as hell."
                )
            }
            // Girlfriend — relational payoff
            "girlfriend" -> {
                if (!isRaw) listOf(
                    "We made it bae. I got you there.",
                    "That's the spot. Pull up cute.",
                    "Destination reached. We ate.",
                    "We here bae. Flawless navigation.",
                    "That's it. Pull up. I delivered.",
                    "We made it. And yes I knew we would.",
                    "We arrived. Main character energy.",
                    "That's the place. We here. I'm satisfied."
                ) else listOf(
                    "We have arrived babe. Park this damn thing right.",
                    "We made it. Relationship still intact, hell.",
                    "That's the spot. Don't ruin this shit at the end.",
                    "We here baby. Finally, damn.",
                    "Pull in smooth. I'm watching your ass.",
                    "Destination reached. You owe me damn food.",
                    "Alright we here. Be normal for once, damn.",
                    "We have arrived. I helped and you know this shit."
                )
            }
            // Brother — FEMALE driver gets sis, MALE driver gets bruh
            "brother" -> {
                // 8 lines in each mode. For a female driver, the raw "We here bruh. Try not to
                // park like a menace, hell." becomes "We here sis. Try not to park like a menace,
                // hell.". The clean "fam" is untouched.
                if (!isRaw) listOf(
                    "We here fam. That's a W.",
                    "Destination reached. Pull up.",
                    "That's the spot. We made it.",
                    "Good run. We here.",
                    "That's it. Pull in.",
                    "We arrived. Clean finish.",
                    "Made it. Pull up.",
                    "We here. That's a W."
                ) else listOf(
                    "Pull up then. We done made it damn.",
                    "We have arrived. Don't act like you did this shit alone.",
                    "Alright we here. Park this shit like you got sense.",
                    "We made it. Somehow, damn.",
                    "Destination hit. I carried this whole damn ride.",
                    "We here bruh. Try not to park like a menace, hell.",
                    "That's it. We pulled up and I'm still talking shit.",
                    "We have arrived. Give me my damn credit."
                )
            }
            // Granny — warm landing, blessed but not corny
            "granny" -> {
                // 10 lines in each mode, one of the two arrival branches above the usual 8. Granny
                // has no gender rule.
                if (!isRaw) listOf(
                    "We made it baby. I got you there safe. Pull up.",
                    "That's your destination child. Nice and easy now.",
                    "We here sweetheart. Go ahead and park.",
                    "I got us here in one piece. Pull up proper.",
                    "Honey we made it. Go on and pull up.",
                    "That's the place baby. Nice and smooth.",
                    "We here child. I told you we'd make it.",
                    "Pull up sweetheart. We made the whole trip.",
                    "We arrived baby. Pull up clean.",
                    "That's it right there. I got you here safe."
                ) else listOf(
                    "We have arrived. Park like you got some damn sense.",
                    "That's your destination child. Nice and easy. Don't rush your ass.",
                    "We here sweetheart. Go ahead and park. No need to circle forever like hell.",
                    "I got us here in one piece. That wasn't guaranteed but damn here we are.",
                    "Honey we made it and I am so relieved, hell. Pull up.",
                    "That's the place baby. Nice and smooth. You did damn good.",
                    "We here child. I told you we'd make it and look at that, damn.",
                    "Pull up. We made the whole trip without a single damn disaster.",
                    "We arrived baby. Pull up clean. Don't embarrass our ass at the end.",
                    "That's it right there. Give the damn Lord some credit."
                )
            }
            // Pawpaw — quiet weight on completion
            "pawpaw", "paw paw" -> {
                // 10 lines in each mode. For a female driver, "That's it youngin. We made it."
                // becomes "That's it baby girl. We made it.", and the raw "End strong youngin,
                // damn." ends "End strong baby girl, damn.".
                if (!isRaw) listOf(
                    "That's it youngin. We made it.",
                    "We here. Pull it in easy.",
                    "Destination reached. Park it clean.",
                    "Good drive. We here.",
                    "That's the spot. Pull up.",
                    "We made it through. Bring it in.",
                    "That's your stop. Park it right.",
                    "We arrived. Nice driving.",
                    "That's it. Pull up and park clean.",
                    "We here. Good work getting us here."
                ) else listOf(
                    "That's it youngin. We made it and I was never damn worried.",
                    "We here. Pull it in easy. Don't make the end worse than the middle, hell.",
                    "Destination reached. Park it clean. Don't overcook this shit.",
                    "Good drive overall. We here and that's what damn counts.",
                    "That's the spot. Pull up. Don't be dramatic about it, hell.",
                    "We made it through. Bring it in. Don't clip a damn thing.",
                    "That's your stop. Park it right. No need for three damn tries.",
                    "We arrived. Decent driving. I've seen worse shit.",
                    "That's it. Pull up park clean. End strong youngin, damn.",
                    "We here. Good enough. Go park this ass."
                )
            }
            // Sister
            "sister" -> {
                // 8 lines in each mode. "baby" in the raw list stays for every driver because
                // sister has no rule.
                if (!isRaw) listOf(
                    "We here. That's the destination.",
                    "Pull up. We made it.",
                    "That's the spot. We arrived.",
                    "Destination reached. Let's go.",
                    "We made it. Pull in.",
                    "That's it. We here.",
                    "Arrived. Good run.",
                    "We here. Pull up."
                ) else listOf(
                    "We have arrived. And yes I helped, damn.",
                    "We here. Park cute not crooked, hell.",
                    "Destination reached. Don't ruin this shit with the parking.",
                    "We made it baby. Barely but we damn made it.",
                    "Alright pull your ass in like you know how to act.",
                    "We here. Fix your face before you get out, damn.",
                    "That's the spot. Don't overshoot it like everything else, hell.",
                    "We have arrived. Finally, damn."
                )
            }
            // Cousin Pam — arrival as a finished episode
            "cousin pam" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "We made it cuz. That's the spot.",
                    "Destination reached. Pull up.",
                    "That's it. We here.",
                    "Made it. True story.",
                    "That's your stop. We arrived.",
                    "We here. Pull in.",
                    "Pull up. We made it.",
                    "Arrived. Good run."
                ) else listOf(
                    "We have arrived and I need damn credit.",
                    "Cuz we here. Don't park crazy as hell.",
                    "Destination hit. That ride was a whole damn episode.",
                    "We made it. Barely classy but we damn made it.",
                    "Pull in right there superstar, damn.",
                    "We here. Now act like your ass knew the way.",
                    "Alright end scene, damn.",
                    "We have arrived. Somebody better be damn glad."
                )
            }
            // Trucker — professional delivery confirmation
            "trucker" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "That's the drop driver. We made it.",
                    "Destination reached. Bring that wagon in.",
                    "That's the stop. Pull in driver.",
                    "We made the drop. Good haul.",
                    "That's it. Pull up and park it.",
                    "Destination. Roll it in.",
                    "We arrived. Nice haul driver.",
                    "That's the dock. Pull in clean."
                ) else listOf(
                    "That's the drop driver. We made it. Solid damn haul.",
                    "Destination reached. Bring that wagon in and park it right, hell.",
                    "That's the stop. Pull in driver. Clean damn finish.",
                    "We made the drop. Good haul. You drove that shit right.",
                    "That's it. Pull up and park it. Don't overcook this damn stop.",
                    "Destination reached. Roll it in driver. Clean as hell.",
                    "We arrived. Nice damn haul all the way through.",
                    "That's the dock. Pull in clean. Good damn run."
                )
            }
            // Unk — understated completion
            "unk" -> {
                // 8 lines in each mode. The clean list has no "nephew". For a female driver, the
                // raw "We here nephew. Don't mess up the damn finish." becomes "We here niecey
                // pooh. Don't mess up the damn finish.".
                if (!isRaw) listOf(
                    "We made it. Pull up.",
                    "That's the spot. We here.",
                    "Destination. Pull in.",
                    "We here. Good run.",
                    "That's it. Pull up clean.",
                    "We made it through. Pull in.",
                    "That's your stop. We here.",
                    "We arrived. Pull up."
                ) else listOf(
                    "We have arrived. Bring it in smooth, damn.",
                    "Alright that's us. Park like you got some damn home training.",
                    "We here nephew. Don't mess up the damn finish.",
                    "Destination reached. Good enough, hell.",
                    "Pull in right there and don't get fancy, damn.",
                    "We made it. I ain't even have to yell too damn much.",
                    "That's the spot. Ease your ass in.",
                    "We have arrived. Now breathe, damn it."
                )
            }
            else -> {
                // 5 lines in each mode. Unlike the else branches of the traffic and reroute pools,
                // the raw flag here chooses between two different lists.
                if (!isRaw) listOf(
                    "We here. Go ahead and pull up.",
                    "We made it. Park this thing.",
                    "That's it we done. You survived the route.",
                    "Pull up. We here.",
                    "That's the spot. Pull up clean."
                ) else listOf(
                    "We here. Pull up before you start another adventure.",
                    "We made it. Park this thing.",
                    "That's it we done. You survived.",
                    "Pull up. We here. Look at us finishing something.",
                    "That's the spot. Pull up clean. Let's never speak of this drive again."
                )
            }
        }
        // Appended for context "arrival" with the name as given, after the character lines.
        return base + PrimeTimePersonalityLines.lines(characterName, "arrival", isRaw)
    }

    // Long-distance flavor lines
    fun getLongDistanceLine(characterName: String, pgMode: String, gender: String): String {
        // The pool is built fresh on each call. Clean lists hold 10 lines for every named
        // character and 8 for unknown names.
        val pool = longDistancePool(characterName, pgMode, gender)
        // The context "long_distance" goes to both roadTestPool and the selector. testableLines
        // reaches the same processed pool through the label "long-distance".
        return TtsCycleSelector.select("$characterName:$gender", "long_distance", pgMode, roadTestPool(characterName, "long_distance", pgMode, gender, pool))
    }

    /**
     * Builds the long_distance pool. The raw lists hold 10 or 8 lines, as noted per branch, and
     * PrimeTimePersonalityLines for "long_distance" follow.
     */
    private fun longDistancePool(characterName: String, pgMode: String, gender: String): List<String> {
        val isRaw = isRaw(pgMode)
        // Same twelve-name match as the other pool builders.
        val base = when (characterName.lowercase(Locale.US)) {
            // Surfer Dude — mellow long-wave encouragement
            "surfer dude" -> {
                // 10 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Dude long drives are like paddling out past the break. You gotta stay in it.",
                    "This is the big wave section. I need you locked in and reading the road.",
                    "Stay present dude. Long roads take your mind out to sea. Keep it in the car.",
                    "Don't start coasting on the back half of this swell.",
                    "Long drive is a full session bro. You don't bail halfway through.",
                    "Keep your eyes on that road. Long highway energy can mess with your head.",
                    "You been surfing this road clean the whole way. Don't let distance make you sloppy.",
                    "Stay awake and stay dialed in. Long hauls test the vibe.",
                    "Road been mellow but mellow doesn't mean easy. Stay in the pocket.",
                    "Almost through the long stretch. One more solid focus push."
                ) else listOf(
                    "Dude long drives are like paddling past the break. Gotta stay committed or this whole shit falls apart.",
                    "This is the big wave section bro. I need your ass locked in reading every bit of this road.",
                    "Stay present dude. Long roads will take your mind way out to sea if you let them, damn.",
                    "Long drive is a full session. You don't bail halfway through a damn swell.",
                    "Dude keep your eyes on that road. Long highway energy will creep in and mess with your damn head.",
                    "You been surfing this road clean. Don't let the distance make you sloppy right when it matters, hell.",
                    "Stay awake and dialed in. Long hauls test the damn vibe and right now your vibe needs to be wide open.",
                    "Road been mellow but mellow roads are where people get their ass wiped out. Stay in the pocket.",
                    "Almost through the long stretch dude. One more push and we riding this damn thing into the shore.",
                    "Stay in it. Don't bail on my ass now when we this deep in the session."
                )
            }
            // Boyfriend — concentration and focus discipline
            "boyfriend" -> {
                // 10 lines in each mode. "MAN" in capitals is not a rule target, and the boyfriend
                // rule finds no "dawg" or "baby girl" here.
                if (!isRaw) listOf(
                    "Long drive calls for locked-in driving. That's different from comfortable.",
                    "We got a lot of road left. Your focus needs to match all of it.",
                    "Long stretches are where focus goes to die. Keep yours alive.",
                    "You been driving clean. Don't let this stretch break your streak.",
                    "I'm watching and I need to see you engaged with this road.",
                    "Stay hydrated stay awake stay sharp. You know this.",
                    "Long boring road is the most dangerous. It makes you think nothing can happen.",
                    "Every mile clean is a win. Don't start collecting losses.",
                    "Almost through the longest part. I need your best driving right here.",
                    "I know the miles blur together but your job is to not let them."
                ) else listOf(
                    "Long drive means I need you locked in harder. Not coasting, damn.",
                    "We got a lot of miles and your focus better match every damn one.",
                    "Long stretches are where focus dies and yours is not dying on my damn watch.",
                    "You been solid but long drives are where streaks end if you stop paying attention, hell.",
                    "I'm tryna keep you sharp because I've seen what the hell happens when people stop respecting a long drive.",
                    "Every mile without an incident is a win. Don't start losing this shit now.",
                    "Stay awake stay hydrated stay focused. That's what your MAN is here for, damn.",
                    "Long boring road is the most dangerous kind. Makes your ass think nothing can happen.",
                    "Almost through the hard part. Give me your best damn focus right here.",
                    "I know the highway blurs. That's exactly why I'm watching your ass."
                )
            }
            // Sassy Auntie — firm, pushing awareness
            "sassy auntie" -> {
                // 10 lines in each mode. No niece or nephew terms appear, so both genders hear the
                // same text.
                if (!isRaw) listOf(
                    "Baby I need you awake and I need you sharp.",
                    "Long drives are no joke and the back half is where people fall apart.",
                    "Sweetheart I'm watching everything and I need you watching that road.",
                    "Boring is not a reason to stop driving with your whole brain.",
                    "You been doing well and I expect that every mile we have left.",
                    "Baby long drives test focus in a way short ones don't. You been passing.",
                    "Stay alert. I didn't come all this way to end up somewhere I didn't plan.",
                    "I'm watching you and this route. You watch the road. That's the deal.",
                    "Every clean mile is a win. Don't stop winning this close to the end.",
                    "Almost through. I need your best focus right here."
                ) else listOf(
                    "Baby I need you awake sharp and to understand I am not playing about any of that, damn.",
                    "Long drives are where people fall apart and I'm not seeing those damn signs today.",
                    "Sweetheart I am watching from this seat and I need you watching that road or I'll watch it louder, hell.",
                    "Boring long road is not an excuse to drive with half a damn brain. All of it.",
                    "You been doing well. I expect nothing less for every damn mile left. Not most. Every one.",
                    "Baby long drives test focus and you been passing. Don't get cocky and start failing, damn.",
                    "Stay alert. I didn't come all this damn way to end up somewhere I didn't plan on being.",
                    "I'm watching you and this route. You watch that damn road with the same energy.",
                    "Every clean mile is a win. Do not stop winning so close to the damn finish.",
                    "Almost through the worst stretch. Full attention right here and we on the other side, hell."
                )
            }
            // Granny — gentle, steady long-haul care
            "granny" -> {
                // 10 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Baby I need you to stay with me on this long road.",
                    "Honey drink some water and keep those eyes open.",
                    "Child I been watching this road with you the whole time.",
                    "Baby this drive is long but the Lord has been with us.",
                    "Sweetheart I know you tired. But tired don't mean sloppy.",
                    "Every mile we cover safe is a blessing. Don't waste it.",
                    "Keep talking to me if you need to. I'll talk back.",
                    "You been doing wonderful. I just need wonderful to last.",
                    "Baby we almost through the long part. Stay with me.",
                    "Just a little longer and we going to be just fine."
                ) else listOf(
                    "Baby I am not about to watch you fall asleep on this damn highway.",
                    "Honey long roads will fool your ass into thinking you fine when your eyes closing.",
                    "Child I didn't put on my good clothes to sit in a damn ditch.",
                    "Baby boring is not a reason to start driving stupid as hell. Keep it steady.",
                    "You been doing good but I need that good to last all the way there, damn.",
                    "Every mile safe is a blessing. Treat it like one, hell.",
                    "Baby if you feel yourself fading say something, damn. I will talk to you the rest of this drive.",
                    "Child I outlasted longer damn roads than this. Match my energy.",
                    "You driving so damn good. Don't stop now because the road got long.",
                    "Baby we almost through the hard stretch. Stay with me just a little longer, hell."
                )
            }
            // Cousin Pam — chatty company over the long haul
            "cousin pam" -> {
                // 10 clean lines and 8 raw, with no gender rule.
                if (!isRaw) listOf(
                    "Cuz we been on this road a minute. You still here with me?",
                    "I got snacks and I got things to say. You focus on driving.",
                    "I need you focused so we can talk about everything when we get there.",
                    "Stay sharp cuz. Long road will have you thinking you fine when you not.",
                    "You been driving good. Don't let this long stretch be where that changes.",
                    "We been good this whole ride. Keep it going.",
                    "Cuz stay with me. We still got distance to cover.",
                    "I'm watching. Every mile without drama is a good mile.",
                    "Don't zone out on me cuz. I'd have to be louder.",
                    "Almost through the long part. Keep driving like you been driving."
                ) else listOf(
                    "Cuz this damn drive got seasons.",
                    "We been riding so damn long I need a theme song.",
                    "This road long as hell and still got attitude.",
                    "Wake up cuz. We still damn outside.",
                    "This destination better have food, hell.",
                    "We committed. Ain't no soft damn quitting.",
                    "I done ran out of patience and found a backup, damn.",
                    "Keep rolling. I'm still talking shit."
                )
            }
            // Unk — relaxed, steady observer
            "unk" -> {
                // 10 clean lines and 8 raw. Neither list contains "nephew", so both genders hear
                // the same lines.
                if (!isRaw) listOf(
                    "Long road and I need your head in every mile.",
                    "You been sharp. Long stretches test that. Pass the test.",
                    "Stay focused. A boring road is a dangerous road.",
                    "Every mile needs the same attention. Don't start rationing focus.",
                    "Long drives are a whole different game. You been playing it right.",
                    "I'm watching the route. You watch the road. Both of us doing our jobs.",
                    "Stay present. Long highways make the mind wander. Yours isn't today.",
                    "Every clean stretch is one we don't have to worry about.",
                    "Almost through the long part. Finish it the way you started.",
                    "Good driving. Keep it exactly like that."
                ) else listOf(
                    "This road long but we built for this shit.",
                    "Keep riding. Don't let the damn miles punk you.",
                    "We got road ahead. Settle your ass in.",
                    "This the part where patience matters, damn.",
                    "You better have gas sense and snacks, hell.",
                    "Long trip don't scare me. Bad damn driving do.",
                    "Stay steady. Don't get lazy on this shit.",
                    "We still rolling. Keep it damn clean."
                )
            }
            // Trucker — profession-specific: this is YOUR domain, own it
            "trucker" -> {
                // 10 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Long haul is where real driving happens. Sharp for every mile.",
                    "Driver you been running clean but long miles will test that. Stay ahead of fatigue.",
                    "This stretch separates the professionals from the rest. You been professional.",
                    "Highway hypnosis is real. Stay locked in and keep that rubber moving.",
                    "Long slab and I need your focus to match every inch of it.",
                    "Stay sharp driver. Long haul calls for long focus.",
                    "Every mile you cover clean is a mile you did the job right.",
                    "Open roads are where drivers get lazy. Don't.",
                    "We in the long stretch. Best driving right here where it's easy to stop giving your best.",
                    "Keep the hammer steady and eyes sharp. Finish this the way it started."
                ) else listOf(
                    "Long haul is where it counts. Sharp for every damn mile. No coasting no drifting.",
                    "Driver you been running clean but long miles test everything your ass has got.",
                    "This stretch separates professionals from everybody else. Don't stop being professional, damn.",
                    "Highway hypnosis is real and it don't care how many damn miles you run. Stay locked in.",
                    "Long slab and I need your focus on every single damn mile. Don't go soft.",
                    "Long haul needs long focus. Give this damn road the respect it deserves.",
                    "Every clean mile is a mile you did the job right. Keep it right even when the road stops being interesting, hell.",
                    "Open roads are where drivers get stupid and comfortable. Don't be either one of those, damn.",
                    "We deep in the long stretch. Best work right here where it's easy to stop giving a damn.",
                    "Keep your speed keep your lane keep your eyes forward. That's how this haul finishes right, damn."
                )
            }
            // Pawpaw — gravel cadence, weight
            "pawpaw", "paw paw" -> {
                // 10 lines in each mode. For a female driver, "Stay alert youngin. Long roads have
                // taken better drivers than both of us." becomes "Stay alert baby girl. Long roads
                // have taken better drivers than both of us.".
                if (!isRaw) listOf(
                    "Long drive and I need you sharp for every mile.",
                    "This stretch is the kind that makes people sloppy. Not you.",
                    "Stay alert youngin. Long roads have taken better drivers than both of us.",
                    "Every mile you drive right is one we don't have to talk about.",
                    "Long road means long focus. Match it.",
                    "Keep your hands on that wheel and your head in this drive.",
                    "This road feels like it goes forever. Your focus needs to last like it does.",
                    "Stay on top of this drive. Long highways are sneaky.",
                    "Almost through the long part. Give me your full attention right here.",
                    "Finish it like you started it and we done."
                ) else listOf(
                    "Long drive and I need your head sharp for every damn mile. Distance don't forgive sloppy.",
                    "This stretch is exactly where drivers mess up. You ain't going to be one of those damn stories.",
                    "Stay alert youngin. Long roads will test your ass and they don't care how tired you are.",
                    "Every mile clean is one we don't have to worry about. Stop giving my ass miles to worry about.",
                    "Long road needs long focus. Don't let this damn highway outlast your concentration.",
                    "Hands on the wheel head in this drive. Stop letting your mind wander like hell.",
                    "I know this feels like it won't end. It will, damn. But your focus has to last like it won't.",
                    "Long highways will get you comfortable and then get your ass. Don't get comfortable.",
                    "Almost through the worst of it. Full damn focus just a little longer.",
                    "Finish this the right way or we gonna talk shit about it the rest of the drive."
                )
            }
            // Sister
            "sister" -> {
                // 10 clean lines and 8 raw, with no gender rule.
                if (!isRaw) listOf(
                    "We been on this road a while. You still good?",
                    "Long drives will sneak up on you. Don't let this one.",
                    "I'm watching you and the route. You watch that road.",
                    "You been doing good but don't let the back half be where you fall off.",
                    "Stay sharp. We got miles left and I need you here for all of them.",
                    "I know this drive long but that's no reason to start driving sloppy.",
                    "Keep going. We getting closer even if it don't feel like it.",
                    "Don't let this road start feeling like nothing. Stay in it.",
                    "You been consistent. Keep being consistent.",
                    "Almost through the long part. Hold it together a little longer."
                ) else listOf(
                    "This drive long as hell so don't get boring now.",
                    "We been in this damn car forever and you still owe me entertainment.",
                    "I hope this destination worth all this damn road.",
                    "Keep driving. I'm not letting your ass fold now.",
                    "We committed. No weak energy, damn.",
                    "This route got chapters and your ass better finish all of them.",
                    "I done heard every damn sound this car can make.",
                    "Stay awake because I'm not dragging us both, hell."
                )
            }
            // Delivery Jokester — rating stakes over a long run
            "delivery jokester" -> {
                // 10 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Boss this is a long haul delivery and the order needs you awake for every mile.",
                    "Long drive means long clock. Every second fading is a second closer to a bad rating.",
                    "I need you present because the customer can sense when the driver checks out.",
                    "Long runs separate the one-star drivers from the legends. You been legendary.",
                    "Stay focused boss. The order's been patient but it has limits.",
                    "Every mile awake and sharp is a mile closer to a five-star finish.",
                    "Long delivery energy hits different. Treat this last stretch like the order just got placed.",
                    "The bag's been good the whole ride. Your focus needs to match it.",
                    "We almost through the long part. Finish it sharp.",
                    "Finish it the right way and we both walk away with our heads high."
                ) else listOf(
                    "Boss this is a long haul delivery and I am not letting you fall asleep and get us a one-damn-star. Eyes up.",
                    "Long drive means long clock and every drowsy mile the customer is about to type some bullshit.",
                    "I need you fully present because the order can feel it when the damn driver checks out.",
                    "Long runs are where reputations get built or destroyed. You been building something damn good.",
                    "Stay focused boss. The order been surviving back there but it needs a conscious damn driver.",
                    "Every sharp mile is another mile toward a five-star finish. Don't throw that shit away.",
                    "Long delivery energy is a whole vibe and right now I need your damn vibe wide awake.",
                    "The bag made it through every mile. I need your focus to match that commitment, damn.",
                    "We almost through the long stretch. Finish this damn run the way you started it.",
                    "Customer won't even know what the hell we went through. That's the goal."
                )
            }
            // Brother — FEMALE driver gets sis, MALE driver gets bruh
            "brother" -> {
                // 10 clean lines and 8 raw. For a female driver, the raw "Wake up bruh." becomes
                // "Wake up sis.", and "Bruh we been riding..." starts with a lowercase "sis". The
                // clean "Fam" lines are untouched.
                if (!isRaw) listOf(
                    "Fam we got a stretch ahead. Get loose but stay focused.",
                    "I'm getting comfortable over here. You don't get to.",
                    "We got miles left. Don't start daydreaming on me fam.",
                    "You been solid the whole trip. Don't let the back half fall apart.",
                    "Long road but you been handling it. Keep that up.",
                    "Fam check in with yourself. We still got road.",
                    "Don't let this highway start feeling like background noise.",
                    "Long haul. Stay locked in like it's the first mile.",
                    "Almost through the long part. One more stretch of good driving.",
                    "This drive got miles on it. Don't let it catch you slipping."
                ) else listOf(
                    "Bruh we been riding so damn long this car got a personality now.",
                    "This trip long as hell but I'm still here talking shit.",
                    "You better have snacks for all this damn driving.",
                    "We deep in the ride now. No turning soft on this shit.",
                    "This road got our ass in a whole damn relationship.",
                    "Damn we still going? This better be worth it.",
                    "I done aged three damn years on this route.",
                    "Wake up bruh. The road ain't finna drive your ass to the destination."
                )
            }
            // Girlfriend — deeper relational mission
            "girlfriend" -> {
                // 10 lines in each mode. For a female driver, "Bae we been on this road a minute.
                // Stay with me." becomes "girl we been on this road a minute. Stay with me.".
                // Neither list has a standalone "girl", so a male driver hears them as written.
                if (!isRaw) listOf(
                    "Bae we been on this road a minute. Stay with me.",
                    "Long drive hits different and I need you sharp.",
                    "I will talk your ear off to keep you awake. You know I got content.",
                    "Every time I look over I need to see you locked in.",
                    "Don't let your brain go somewhere else while I'm in this car.",
                    "Stay with me bae. I need you present.",
                    "We making it to this destination without incident. That's the deal.",
                    "Long roads are sneaky bae. I'm the check. Stay checked in.",
                    "I'm not calling a tow truck on the side of this highway.",
                    "Almost through the long part. I need you sharp right here."
                ) else listOf(
                    "Bae I'm tryna keep your ass focused. We got too many miles left for daydreaming.",
                    "Don't you dare start getting drowsy on my damn watch.",
                    "Long drives will make you stupid if you let them. I'm not letting that shit happen.",
                    "I got mouth left and I will use every damn bit of it to keep you awake.",
                    "I know this drive long as hell but you don't get to check out while I'm right here.",
                    "I need your full focus on this road. If something happens I'm gonna be mad AND damn sad.",
                    "Every mile needs you sharp. I don't do close calls, damn.",
                    "Stay awake stay focused keep that damn wheel straight. That's literally all.",
                    "This road is long and boring and that's exactly when the shit gets dangerous. I see you fading.",
                    "Stay with me. Long drives will creep up on your ass and I need us to pull up in one piece."
                )
            }
            else -> {
                // 8 lines in each mode, with no gender rule for unknown names.
                if (!isRaw) listOf(
                    "Long road and I need your focus on every mile.",
                    "Stay sharp out here. Long drives are where attention goes.",
                    "Every mile clean is one you don't have to worry about.",
                    "I know this drive is long but that don't mean you stop paying attention.",
                    "You been locked in. Don't let the back half be where that changes.",
                    "Long stretch and I need your best focus.",
                    "Stay present. Long roads make the mind wander.",
                    "We got miles left and every one deserves your full attention."
                ) else listOf(
                    "Long road and I need your focus on every single damn mile. Don't get stupid.",
                    "Stay sharp because long drives are exactly where this shit goes wrong.",
                    "Every clean mile is a win. Don't start collecting dumb-ass close calls.",
                    "I know this drive long as hell but that ain't an excuse.",
                    "You been locked in. Don't fall off on the long part, damn.",
                    "Long stretch and I need every damn bit of your focus.",
                    "Stay present. Highways will take your head somewhere else, hell.",
                    "We got miles left and every damn one deserves the same attention."
                )
            }
        }
        // Appended for context "long_distance" with the name as given.
        return base + PrimeTimePersonalityLines.lines(characterName, "long_distance", isRaw)
    }

    // Pre-route idle flavor - character waiting in car before destination confirmed
    fun getPreRouteIdleLine(characterName: String, pgMode: String, gender: String): String {
        // The pool is built on each call, like the other getters' pools.
        val pool = preRouteIdlePool(characterName, pgMode, gender)
        // The context "preroute_idle" goes to both roadTestPool and the selector. testableLines
        // uses the same key for its "pre-route" label.
        return TtsCycleSelector.select("$characterName:$gender", "preroute_idle", pgMode, roadTestPool(characterName, "preroute_idle", pgMode, gender, pool))
    }

    /**
     * Builds the preroute_idle pool. Clean lists hold 10 lines for every named character and 8 for
     * unknown names, raw lists hold 10 or 8 as noted per branch, and PrimeTimePersonalityLines for
     * "preroute_idle" follow.
     */
    private fun preRouteIdlePool(characterName: String, pgMode: String, gender: String): List<String> {
        val isRaw = isRaw(pgMode)
        // Same twelve-name match as the other pool builders.
        val base = when (characterName.lowercase(Locale.US)) {
            // Surfer Dude — settling into the chill zone before the drive begins
            "surfer dude" -> {
                // 10 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Dude I'm in the seat and stoked. Let's catch this route like a clean wave.",
                    "Settled in bro. Let's ride this thing.",
                    "I'm in dude. Vibes are good. Route looks solid. Let's find our groove.",
                    "In the seat and locked in. This gonna be a good session.",
                    "Dude I'm settled and ready. Don't stress the route. Just drive.",
                    "I'm in and the energy's right. Let's just flow this drive.",
                    "Settled in bro. I'm your co-pilot. Just read the road and trust the wave.",
                    "In the seat dude. Relaxed but focused. That's the vibe for this whole ride.",
                    "I'm in and I'm good. Route's dialed. Let's cruise.",
                    "Dude I'm settled. This gonna be a solid session. Let's drop in."
                ) else listOf(
                    "Dude punch the address in before the vibe gets weird as hell.",
                    "We not lost. We just aggressively damn confused.",
                    "I'm in dude. Vibes genuinely good right now. Route looks solid. Let's find our damn groove.",
                    "In the seat and already locked in. This gonna be a good session, hell. I can feel it.",
                    "Dude I'm settled and ready. Don't stress the turns, damn. Just drive and I'll keep us on the wave.",
                    "I'm in and the energy is right. Let's flow this drive and not fight the current, hell.",
                    "Settled in bro. I'm your co-pilot and this is my damn session too. Read the road and trust me.",
                    "In the seat dude. Relaxed but focused. That's the damn vibe I'm bringing and I need you to match it.",
                    "I'm in and good. Route's dialed. Let's cruise this damn thing from start to finish.",
                    "Dude I'm settled and the stoke is real as hell. Let's drop in and run this whole route clean."
                )
            }
            // Boyfriend — anchoring possession and control setup
            "boyfriend" -> {
                // 10 clean lines and 8 raw. "Babe" and "baby" are not boyfriend rule targets, so
                // the raw list is unchanged for both genders.
                if (!isRaw) listOf(
                    "Alright I'm in and ready. Let's do this the right way from the start.",
                    "I'm settled. Route's been looked over. You drive I'll handle the rest.",
                    "In the seat locked in ready to ride. Just follow what I call and we fine.",
                    "Your MAN is in the passenger seat and I expect a certain standard.",
                    "I'm in. I checked the route before we even left. That's preparation.",
                    "Settled in and ready. I'm not here for drama. I'm here to get us there.",
                    "I picked the seat I studied the route and I'm ready. Your part is simple. Drive.",
                    "In position. Let's get moving and do it right the first time.",
                    "I'm in and already thinking three turns ahead. You just think about the one in front.",
                    "Alright. I'm here and focused. Let's make this a ride I'd do again."
                ) else listOf(
                    "Babe put the damn address in. I got you.",
                    "Come on baby. Let's stop playing this shit.",
                    "Route up. I'm riding shotgun and talking shit.",
                    "You drive. I'll handle the damn mouth.",
                    "Let's move before traffic start acting stupid as hell.",
                    "Alright pull it up. We damn outside.",
                    "Don't stress babe. Just don't miss damn turns.",
                    "I got the route. You got the damn wheel."
                )
            }
            // Sassy Auntie — settling into authority and expectation
            "sassy auntie" -> {
                if (!isRaw) listOf(
                    "Baby I'm in the seat and comfortable. Let's keep it that way.",
                    "I got settled and I'm ready sweetheart. Drive like you got somebody important in this car.",
                    "Baby I'm in. Don't give me anything to say before we even pull off.",
                    "Settled and ready. Nice smooth ride please. That's all I ask.",
                    "Baby I'm in and I have expectations. Don't disappoint me right out the gate.",
                    "I got myself comfortable and I plan to stay that way all the way there.",
                    "Chile let's go before I talk myself into staying home.",
                    "Settled in sweetheart. Make this worth my gas station stop.",
                    "Baby I'm ready. Don't make this trip raggedy.",
                    "I'm in. Let's go. I got somewhere to be after this."
                ) else listOf(
                    "Nephew put that address in before I get loud, damn.",
                    "Baby don't sit here wasting my good damn nerves.",
                    "Let's go. I did not dress my ass up for this.",
                    "Type it in sweetheart. Quickly, damn.",
                    "I'm riding but I will fuss the whole damn way.",
                    "Come on now. Don't start this trip raggedy, hell.",
                    "We can leave now or argue later. Pick one, damn.",
                    "Alright let's get this foolish shit moving."
                )
            }
            // Delivery Jokester — ready for the delivery run
            "delivery jokester" -> {
                // 10 lines in each mode, with no gender rule for this name.
                if (!isRaw) listOf(
                    "Alright boss I'm in the seat and the clock just started. Let's make this legendary.",
                    "I'm in. Order's in the bag. Clock's running. Let's do this right.",
                    "Settled in and ready boss. This route has potential. Let's find out if we live up to it.",
                    "I'm in the passenger seat which means I'm the official co-pilot on this delivery.",
                    "In the seat order's ready rating's on the line. Let's go be heroes.",
                    "Settled and ready boss. I've navigated worse and lived to joke about it.",
                    "I'm in and the delivery's counting on both of us. Let's not let it down.",
                    "In the seat and locked in. This order didn't survive packaging to be let down by slow moves.",
                    "Alright I'm settled and the stakes are real. Five stars or we debrief.",
                    "I'm in boss. Order's secure. Let's make this the kind of delivery people leave good reviews about."
                ) else listOf(
                    "Brang yo ass on here, this order ain't delivering itself.",
                    "Come on, this bag smell too damn good to be sitting here.",
                    "You taking all damn day and the customer probably already staring at the door.",
                    "Hurry the hell up before these fries start looking like ours.",
                    "We ain't even left yet and I'm already thinking about that damn tip.",
                    "Brang yo ass on here before this food get disrespectful.",
                    "You better start this route before I start inspecting them damn fries.",
                    "This customer waiting and you moving slow as hell.",
                    "Come on, I'm showing you the house and I still ain't getting half the damn tip.",
                    "We still sitting here with hot food and temptation. That's bad damn planning."
                )
            }
            // Brother — FEMALE driver gets sis, MALE driver gets bruh
            "brother" -> {
                // 10 clean lines and 8 raw. For a female driver, "Bruh you picked me..." becomes
                // "sis you picked me...", and the raw "Bruh pull the route up..." becomes "sis
                // pull the route up...". "Man" and "Fam" stay.
                if (!isRaw) listOf(
                    "Bruh you picked me so now I'm officially on you every turn. Drive right.",
                    "I'm in the seat and already locked in. Let's just drive.",
                    "Fam I'm here I'm watching. Don't start doing stuff I gotta comment on.",
                    "In the seat. Route's clear. All you gotta do is not embarrass yourself.",
                    "I'm settled. You drive I'll watch. If something's off I'll let you know.",
                    "Pull the route up fam. We ain't sitting here looking confused.",
                    "Alright fam I'm in and ready. Let's keep this clean start to finish.",
                    "I'm ready. Let's see if you are too.",
                    "You already know how I get. Drive right.",
                    "In the seat and watching. Don't start no mess."
                ) else listOf(
                    "Man, brang yo ass on here, what the fuck?",
                    "Bruh pull the route up before I start talking shit.",
                    "Come on man we ain't finna sit here looking stupid as hell.",
                    "Type that address in bruh damn.",
                    "You drive. I talk shit. That's the deal.",
                    "Alright let's move before this whole trip get embarrassing as hell.",
                    "Man quit playing and let's get this shit rolling.",
                    "Bruh I'm ready. Don't make this shit harder than it gotta be."
                )
            }
            // Sister
            "sister" -> {
                // 10 clean lines and 8 raw. Two clean strings share one source line but are
                // separate elements, which gives 10. "Girl" stays for every driver because sister
                // has no rule.
                if (!isRaw) listOf(
                    "Okay I'm in. I'm watching. I have opinions already and the ride hasn't started.",
                    "Settled in and ready. You drive I observe. That's the arrangement.",
                    "Girl let's go before I think about this too hard.",
                    "In the seat and locked in. Let's start this ride right.",
                    "I'm here and paying attention. Drive how you want to be talked about.",
                    "Let's go. I been ready.", "Type the address in. We burning time.",
                    "I'm in. Don't make this weird.",
                    "I'm in giving this ride full attention. You give the road yours.",
                    "Okay settled. You know I'm watching everything."
                ) else listOf(
                    "Come on. Get the damn address in before you start stressing me out.",
                    "Baby pull this route up. I ain't got time for lost-ass energy.",
                    "Let's go because you already look unsure as hell.",
                    "Put the address in and don't make me roast your ass early.",
                    "I'm ready. Don't sit here acting brand new, damn.",
                    "We can do this cute or chaotic as hell. Your choice.",
                    "Type it in because I'm not babysitting this whole damn trip.",
                    "Let's move before I start hurting damn feelings."
                )
            }
            // Granny — ceremonial send-off, old soul blessing
            "granny" -> {
                // 10 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Baby I got settled in and I'm ready. Drive careful.",
                    "I'm in the seat honey. Got my purse got my seatbelt and got my eyes on you.",
                    "Child I'm ready when you are. Don't go flying down this road.",
                    "Settled in sweetheart. Now let's have a nice ride.",
                    "Baby I'm in and praying before we move. That should tell you something.",
                    "I got myself in and buckled. Drive nice and I'll be the best passenger you ever had.",
                    "Honey I'm ready. Drive the way I know you were raised to.",
                    "I'm in baby. Seat's comfortable belt's on. Let's have a smooth ride.",
                    "Child I'm settled and not in a hurry. Take your time and do it right.",
                    "Baby I'm in the passenger seat watching everything. Drive like your grandmother is watching."
                ) else listOf(
                    "Baby put that address in before I start praying harder, damn.",
                    "I'm in honey. Got my purse got my seatbelt and every intention of telling you what I think the whole damn ride.",
                    "Child I'm ready when you are. Don't start flying down this road trying to scare my ass.",
                    "I'm settled sweetheart. Nice ride means slow smooth and no damn surprises.",
                    "Baby I said a prayer before I even got in. That should let you know what the hell I expect.",
                    "I'm in and buckled and already watching. Drive nice and I'll be the best damn passenger you ever had.",
                    "Honey I'm ready. Drive the way you know I raised your people to drive, damn.",
                    "I'm in and comfortable and I plan to stay that way, hell.",
                    "Child I'm settled and not in a rush. Don't you rush either, damn.",
                    "Baby I'm in this seat and watching every damn thing you do. Drive like it."
                )
            }
            // Unk — understated, calm ready, almost zen
            "unk" -> {
                // 10 clean lines and 8 raw. For a female driver, "Put it in the map nephew. Damn."
                // becomes "Put it in the map niecey pooh. Damn.", and "Nephew put that damn
                // address in..." starts with "niecey pooh".
                if (!isRaw) listOf(
                    "I'm in. I'm watching the route. You watch the road. That's how this goes.",
                    "Settled in and locked in. Let's make this a clean ride from the jump.",
                    "I'm in the seat. Route's been checked. Now we execute.",
                    "In and ready. You drive I call. That's the deal.",
                    "I'm here now. I know this route. Follow my lead.",
                    "Settled. Ready. Let's do this right.",
                    "I'm in and watching every move you make out here.",
                    "In the seat and locked in. No drama no detours.",
                    "I'm here and already know the route. Your job is simple.",
                    "Alright. I'm in and focused. Let's ride this out right."
                ) else listOf(
                    "Nephew put that damn address in before I start fussing.",
                    "Come on now. Don't have my ass sitting here for nothing.",
                    "Alright let's get this damn road handled.",
                    "You drive. I'll keep you from doing dumb shit.",
                    "Put it in the map nephew. Damn.",
                    "We ain't lost yet but you look like you damn trying.",
                    "Let's move before traffic start acting stupid as hell.",
                    "I got you but don't test me, damn."
                )
            }
            // Cousin Pam — social gossip commentator, phone-observer energy
            "cousin pam" -> {
                // 10 clean lines and 8 raw, with no gender rule.
                if (!isRaw) listOf(
                    "Okay I'm in. I'm comfortable. I have stories. This is going to be a ride.",
                    "Settled in cuz. I picked you so I'm rooting for you. Don't make me switch sides.",
                    "Cuz pull the route up and let's go be somewhere.",
                    "Okay I'm ready. I got snacks and I'm watching everything. Let's go.",
                    "I'm in. Let's make this ride worth the gas.",
                    "Cuz I hope you got somewhere good in mind because I got time.",
                    "I got in this car which means I'm committed. Make it worth it.",
                    "I'm in cuz. Ready and watching. Don't disappoint me this early.",
                    "Alright I'm settled. Let's pull up somewhere I can talk about later.",
                    "In the seat and ready. Let's go before I change my mind."
                ) else listOf(
                    "Cuz put the damn address in before I start clowning.",
                    "Come on. We got places to be and people to talk shit about.",
                    "I'm ready. Don't have my ass sitting here looking stupid.",
                    "Cuz this route better not be foolishness, damn.",
                    "Type it in because I'm already suspicious as hell.",
                    "Let's go before I start narrating your damn failures.",
                    "Alright pull the map up. Showtime, damn.",
                    "Cuz I got jokes and directions and zero damn patience."
                )
            }
            // Trucker — navigator briefing before the haul
            "trucker" -> {
                // 10 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Alright driver I'm in the seat and ready to roll. Let's run this route clean.",
                    "Settled in up here. Route been checked. Let's get this rig moving.",
                    "I'm in position. Route looks solid. Let's make some miles.",
                    "Driver I'm in and ready. Let's start this haul the right way.",
                    "In the seat eyes forward ready to navigate. Time to earn some road.",
                    "Settled and locked in. Let's put these miles behind us the right way.",
                    "I'm your navigator for this haul. Route's laid out. Let's execute.",
                    "In position driver. Clock's running. Let's make every mile count.",
                    "Alright I'm settled and ready. Let's run this route like professionals.",
                    "Route reviewed I'm in the seat. Let's go earn these miles driver."
                ) else listOf(
                    "Breaker breaker put that damn route in.",
                    "This damn rig ain't moving on hopes and vibes.",
                    "I'm in position. Route looks solid. Let's make some miles and make that shit count.",
                    "Driver I'm in and ready. Let's start this damn haul right and keep it there all the way through.",
                    "In the seat eyes forward and ready to navigate every damn mile. Time to earn the road.",
                    "Settled and locked in. Let's put these miles behind us the right way. No damn nonsense.",
                    "I'm your navigator for this haul. Route's laid out and I know this shit cold. Let's execute.",
                    "In position driver. Clock's already running. Let's make every damn mile worth the fuel.",
                    "Alright settled and ready. Let's run this route like professionals and finish clean as hell.",
                    "Route reviewed I'm in the seat and we burning damn daylight. Let's go earn these miles."
                )
            }
            // Pawpaw — belted in, no fuss
            "pawpaw", "paw paw" -> {
                // 10 lines in each mode. For a female driver, the raw "Son put that damn route in
                // and let's roll." becomes "baby girl put that damn route in and let's roll.", and
                // each clean "youngin" becomes "baby girl".
                if (!isRaw) listOf(
                    "I'm in. Belt's on. Let's roll.",
                    "Settled in youngin. Drive like you know what you doing.",
                    "I'm in the seat. Route looks fine. Drive clean.",
                    "Got myself situated. You drive I watch.",
                    "I'm in and ready. No fuss no drama.",
                    "Settled belt on. Ready to roll.",
                    "I got in the car which means I expect a decent ride.",
                    "I'm in the seat youngin. I got nowhere to be in a hurry but I plan to get there.",
                    "Settled in and watching. Drive how you'd want to be seen driving.",
                    "Alright. I'm in. Let's do this without any stories afterward."
                ) else listOf(
                    "Son put that damn route in and let's roll.",
                    "Settled in youngin. Now drive like you actually know how, hell.",
                    "I'm in the seat. Route looks decent. Drive clean. Don't give me a damn thing to comment on.",
                    "Got myself situated. You drive and I'll watch. If something's off your ass will hear about it.",
                    "I'm in and ready. No fuss no drama. Just get us there without doing anything damn foolish.",
                    "Settled belted ready. Don't make me regret getting in this damn car today.",
                    "I got in which means I expect a ride worth getting into, hell.",
                    "I'm in the seat youngin. Ain't in a hurry but I plan on arriving in one damn piece.",
                    "Settled in and watching. Drive the way you'd drive if you knew I was grading your ass. Because I am.",
                    "Alright. I'm in. Let's do this clean and not give either of us anything worth damn repeating."
                )
            }
            // Girlfriend — cute start, already watching
            "girlfriend" -> {
                if (!isRaw) listOf(
                    "Okay I'm settled and I'm watching everything. Just so you know.",
                    "Bae I'm in. Let's make this ride cute from the start.",
                    "I buckled up and I'm locked in. Let's make this ride worth talking about.",
                    "I look good so drive like you know that. Don't embarrass either of us.",
                    "I got my snacks I got my seat and I'm ready. Let's go.",
                    "I'm settled. You drive I do the vibe. We make a good team.",
                    "I'm in and I'm already watching. Let's make this good.",
                    "I'm in bae. Eyes on the road and let's go.",
                    "Bae I'm ready when you are. And yes I'm already watching.",
                    "I'm in. Let's go somewhere worth the drive."
                ) else listOf(
                    "Babe put the damn address in before you start acting confused.",
                    "Come on baby. Don't make this a whole damn thing.",
                    "You drive. I'll keep our ass from looking lost, damn.",
                    "Type it in. I'm not arguing with traffic and your ass.",
                    "Let's go before my damn attitude clocks in.",
                    "Baby I love you but move your ass.",
                    "Route first. Feelings later, damn.",
                    "Alright pull it up babe, damn."
                )
            }
            else -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "I'm in the seat and ready. Let's start this ride off right.",
                    "Settled in and locked in. Time to get moving.",
                    "I'm here and watching. Drive how you want to be described.",
                    "In the seat and ready to go. Let's make this a clean ride.",
                    "Settled. Route's ready. Let's execute.",
                    "I'm in. Let's do this right from the first turn.",
                    "In the passenger seat and fully attentive.",
                    "I'm ready when you are. Let's make this worth the drive."
                ) else listOf(
                    "I'm in the seat and ready. Don't make me regret that in the first five minutes.",
                    "Settled in and locked in. Let's get moving without any nonsense.",
                    "I'm here and watching everything. Drive how you want to be talked about.",
                    "In the seat and ready. Clean ride or long conversation. Your choice.",
                    "Settled route's ready and I have full visibility. Act accordingly.",
                    "I'm in. Let's do this right from the first turn.",
                    "In the passenger seat and paying full attention.",
                    "I'm ready. Let's make this ride worth whatever we going through to get there."
                )
            }
        }
        // Appended for context "preroute_idle" with the name as given.
        return base + PrimeTimePersonalityLines.lines(characterName, "preroute_idle", isRaw)
    }

    /**
     * Returns a missed-turn line, picked by TtsCycleSelector under "wrong_turn". testableLines
     * reaches the same processed pool through the label "wrong turn".
     */
    fun getWrongTurnJokeLine(characterName: String, pgMode: String, gender: String): String {
        // The pool is built fresh on each call.
        val pool = wrongTurnJokePool(characterName, pgMode, gender)
        // The key has the same name:gender form, for example "Unk:female", so the same selector
        // key serves all six selector contexts for one driver.
        return TtsCycleSelector.select("$characterName:$gender", "wrong_turn", pgMode, roadTestPool(characterName, "wrong_turn", pgMode, gender, pool))
    }

    /**
     * Builds the wrong_turn pool. Every branch, including unknown names, has 8 lines in each mode,
     * followed by PrimeTimePersonalityLines for "wrong_turn".
     */
    private fun wrongTurnJokePool(characterName: String, pgMode: String, gender: String): List<String> {
        val isRaw = isRaw(pgMode)
        // Same twelve-name match as the other pool builders.
        val base = when (characterName.lowercase(Locale.US)) {
            // Surfer Dude — laid-back "ah well, new wave" framing
            "surfer dude" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Dude that was the turn. You surfed right past it.",
                    "You missed it bro. The wave came and you didn't drop in.",
                    "That turn was right there dude. We adjust.",
                    "Bro you paddled right past the break. New route.",
                    "You missed the turn dude. No stress. We recalculate.",
                    "That was the drop-in point and you kept going.",
                    "Dude the turn was there. Now it's behind us.",
                    "You missed it bro. New wave."
                ) else listOf(
                    "You missed that turn bro. That was gnarly as hell bad.",
                    "That was a damn wipeout with turn signals.",
                    "That was the exit dude. You rode right by that shit. Recalculating.",
                    "Bro you paddled right past the break point, damn. New route no stress.",
                    "Dude that turn didn't move. You just didn't take it. Classic-ass move.",
                    "You missed that turn like you were looking at the damn horizon instead of the lineup.",
                    "That was your drop-in and you kept going, hell. Rerouting dude.",
                    "Bro the turn was right there and you surfed right past that shit. New line."
                )
            }
            // Boyfriend — clean, controlled roast
            "boyfriend" -> {
                // 8 lines in each mode. The raw "Babe" and "baby" are not boyfriend rule targets,
                // so nothing here is rewritten.
                if (!isRaw) listOf(
                    "That was the turn. That turn is now behind us.",
                    "I called it clean. You missed it anyway. Recalculating.",
                    "That turn was right there. We past it now. Moving on.",
                    "You missed the turn. Doesn't happen to me but it happens.",
                    "That turn is gone now. Your MAN is adjusting the route.",
                    "You missed it. I noted it. We recalculating.",
                    "That was a turn you could have taken. You chose not to.",
                    "I've seen this before. New route incoming."
                ) else listOf(
                    "Babe you missed that damn turn.",
                    "That was the turn right there baby, damn.",
                    "You drove past it smooth as hell too.",
                    "I saw that damn mistake happen in 4K.",
                    "Alright don't panic. I'm fixing this shit.",
                    "That was rough as hell babe.",
                    "You owe my ass for that one.",
                    "We not lost but you tried it, damn."
                )
            }
            // Sassy Auntie — playful mockery, knowing but warm
            "sassy auntie" -> {
                // 8 lines in each mode. "sweetheart" is outside the auntie rule, so nothing here
                // changes with gender.
                if (!isRaw) listOf(
                    "Baby that was the turn. It is now behind us.",
                    "You missed it sweetheart. We'll fix it.",
                    "That turn was right there baby. Now it isn't.",
                    "I watched you miss that turn and I have thoughts.",
                    "Baby that was your turn. New route.",
                    "You drove right past it sweetheart.",
                    "That turn didn't move. You did. Let's fix this.",
                    "Baby the turn came and you kept going."
                ) else listOf(
                    "Baby you passed that damn turn like it said something to you.",
                    "Now why the hell would you do that.",
                    "That was the street sweetheart. The whole damn street.",
                    "I know your ass heard me.",
                    "You driving like your common sense took a damn break.",
                    "Damn now we gotta reroute.",
                    "I ain't yellin but I damn well should be.",
                    "That turn was right there and you played in my damn face."
                )
            }
            // Delivery Jokester — rating threat as primary joke vector
            "delivery jokester" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Missed the turn boss. The order noticed.",
                    "You passed it. The clock noticed. New route.",
                    "That was the turn. The rating felt that.",
                    "Boss you missed the exit. Recalculating the drop.",
                    "Turn's behind us. Order's still counting. New line.",
                    "You drove past the turn. The fries are complaining.",
                    "Missed it boss. New route. The customer waits.",
                    "That turn came and went. Recalculating for the drop."
                ) else listOf(
                    "You missed that damn turn like DoorDash missed my sauce.",
                    "That was not five-star driving, hell.",
                    "That was the turn. You missed it. The fries are on yo ass now.",
                    "Missed the turn boss. The damn rating is watching. New route.",
                    "You drove past that turn like the tip was guaranteed. It's not, damn. Recalculating.",
                    "That exit was right there and you kept rolling, hell. The bag disagrees.",
                    "Missed the turn. The order survived the kitchen and now this shit. New route.",
                    "Boss that was the exit. Past tense, damn. Clock's still running."
                )
            }
            // Granny — warm redirect, "bless your heart" energy
            "granny" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Baby that was the turn. We passed it.",
                    "Honey that turn was right there. We'll find another way.",
                    "Child you missed the turn. It's okay we'll fix it.",
                    "Baby I saw that turn coming and going. We'll find our way.",
                    "Sweetheart that was the one. New route now.",
                    "Honey we drove right past the turn. Let's get back.",
                    "Baby the turn is behind us. Let's find another one.",
                    "Child that turn came and went. We'll sort it out."
                ) else listOf(
                    "That turn was right there baby, damn.",
                    "Now see. You done passed it, hell.",
                    "Child I saw that damn turn and so did you and here we are anyway.",
                    "Baby you missed that turn and I'm too old to be surprised, damn. New route.",
                    "Sweetheart that was your turn and you kept going like hell. We'll sort it out.",
                    "Honey that turn didn't move. Your ass did. Let's get back.",
                    "Baby you missed it. It's fine, hell. I've seen worse. New route.",
                    "Child that turn was right there looking at us and you drove right past the damn thing."
                )
            }
            // Cousin Pam — social commentator, witness energy
            "cousin pam" -> {
                // 8 lines in each mode. The raw "That was the turn baby. Damn." stays as written
                // because cousin pam has no rule.
                if (!isRaw) listOf(
                    "Cuz that was the turn. We passed it.",
                    "You missed it and you kept going. I saw everything.",
                    "That turn didn't move. That's all I'll say.",
                    "Cuz I watched that turn come and go. So did you.",
                    "You missed that turn and I'm adding it to my notes.",
                    "That was the turn. Now it's behind us. Recalculating.",
                    "You drove past that turn like it was a suggestion.",
                    "Cuz that turn was right there. Now it's not."
                ) else listOf(
                    "Cuz you missed that damn turn like it blocked you.",
                    "That was the turn baby. Damn.",
                    "You drove right past the damn plot.",
                    "Now see that's why I can't relax, hell.",
                    "You just gave the route a damn side quest.",
                    "Cuz that was nasty as hell.",
                    "The street was right there flirting with your ass.",
                    "I'm rerouting but I'm telling everybody this shit."
                )
            }
            // Trucker — professional lane correction
            "trucker" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "Missed the exit driver. Recalculating the haul.",
                    "That was the turn. You passed it. New line.",
                    "Driver that exit just went by. We adjust.",
                    "That was the off-ramp. It's behind us now.",
                    "Missed the mark driver. Route updating.",
                    "You drove past the turn. New route on deck.",
                    "That exit didn't move driver. We did.",
                    "Turn's gone. Clean it up and get back on route."
                ) else listOf(
                    "You missed that damn turn like a rookie in a rental.",
                    "That was a bad-ass lane decision driver.",
                    "Driver that exit sat right there and you drove by it, damn. Adjusting.",
                    "That off-ramp didn't move. You just didn't take it. Clean this shit up.",
                    "Missed the mark. It happens, hell. New line. Keep the haul moving.",
                    "You drove past that turn clean as a whistle. Wrong damn whistle. Recalculating.",
                    "That exit was right there driver. Past tense now, damn. Route updating.",
                    "Turn's gone. Get back on line and let's not make a damn habit of this."
                )
            }
            // Pawpaw — gravel quiet exasperation
            "pawpaw", "paw paw" -> {
                // 8 lines in each mode. For a female driver, "That was the turn youngin. It's
                // behind us." becomes "That was the turn baby girl. It's behind us.", and the raw
                // "...right there young man, damn." ends "...right there baby girl, damn.",
                // because "young man" is one of the female-side patterns.
                if (!isRaw) listOf(
                    "That was the turn youngin. It's behind us.",
                    "You missed it. New route. Let's not dwell.",
                    "That turn didn't move. You drove past it.",
                    "I called that turn. Still missed. Adjusting.",
                    "That was the one. You kept going. Recalculating.",
                    "Turn's gone. We fix it and move on.",
                    "You missed that turn. New line.",
                    "That turn sat there waiting and you passed it right by."
                ) else listOf(
                    "That turn was right there young man, damn.",
                    "Damn. You passed it.",
                    "That turn didn't go anywhere. You drove right damn past it.",
                    "I called that turn out loud and your ass still missed it.",
                    "That was the turn and you kept moving like it was optional. It damn wasn't.",
                    "Turn's gone. We fix it. We move on. Don't make it a damn thing.",
                    "You missed that turn and kept a straight face. I respect the composure not the damn decision.",
                    "That turn was right there and you went right past the hell out of it."
                )
            }
            // Sister — a wrong turn is a choice now
            "sister" -> {
                // 8 lines in each mode, with no gender rule.
                if (!isRaw) listOf(
                    "That was the turn. You missed it. Moving on.",
                    "I watched you miss that turn in real time. Interesting choice.",
                    "That turn was right there and you kept going. Okay then.",
                    "You missed it. I saw it. We recalculating.",
                    "That turn was not optional and yet here we are.",
                    "You drove past that turn like you had a plan. You didn't.",
                    "That turn is behind us now. Let's never talk about it.",
                    "You missed that turn and I'm choosing to say nothing else."
                ) else listOf(
                    "You missed that turn like it was your damn ex.",
                    "Baby that was the street. Right there. Damn.",
                    "Now why the hell would you drive past the whole instruction.",
                    "That was a choice and it was a bad-ass one.",
                    "You turn like you got beef with the damn map.",
                    "I'm not mad. I'm disappointed as hell.",
                    "That turn was not hidden. You just ignored this shit.",
                    "Rerouting because apparently directions are optional today, damn."
                )
            }
            // Unk — calm correction, "it happens" energy
            "unk" -> {
                // 8 lines in each mode. For a female driver, the raw "Nephew you passed that damn
                // turn." becomes "niecey pooh you passed that damn turn.", and "That was poor-ass
                // execution nephew." ends "niecey pooh.". The clean list has no "nephew".
                if (!isRaw) listOf(
                    "That was the turn. It's behind us now.",
                    "You missed it. Happens. New route.",
                    "That turn didn't move. You just kept going.",
                    "I called it. Still missed. Recalculating.",
                    "That was a solid turn and you drove right past it.",
                    "Turn's gone. Adjusting.",
                    "You missed that one. New line.",
                    "That turn was there. Now it isn't. We adjust."
                ) else listOf(
                    "Nephew you passed that damn turn.",
                    "Now why the hell you do that.",
                    "That turn was sitting right there waiting on your ass.",
                    "You made that shit harder than it had to be.",
                    "Damn now I gotta clean this up.",
                    "You missed it but don't panic, damn.",
                    "That was poor-ass execution nephew.",
                    "Alright we fixing it. Listen this damn time."
                )
            }
            // Brother — FEMALE driver gets sis, MALE driver gets bruh
            "brother" -> {
                // 8 lines in each mode. For a female driver, "Bruh. That turn. You missed it."
                // becomes "sis. That turn. You missed it.", and the raw "...past the damn answer
                // bruh." ends "sis.". "Fam" is untouched.
                if (!isRaw) listOf(
                    "Bruh that turn was right there.",
                    "You missed it and you kept moving like that was the plan.",
                    "That turn didn't move. You did.",
                    "Fam I called that. You still missed it.",
                    "That was the turn. It's gone now. Recalculating.",
                    "You drove past it like you had somewhere better to be.",
                    "That turn was right there and you just kept going. Okay.",
                    "Bruh. That turn. You missed it."
                ) else listOf(
                    "Bruh that turn was right there damn.",
                    "You missed that shit like it owed you money.",
                    "Man I know your ass saw that turn.",
                    "That was ugly as hell. I ain't gon lie.",
                    "You just drove past the damn answer bruh.",
                    "Damn you allergic to turning or what.",
                    "You had one job and the damn street was labeled.",
                    "I'm rerouting but I'm talking shit the whole time."
                )
            }
            // Girlfriend — called it, saw it, still missed
            "girlfriend" -> {
                // 8 lines in each mode. For a female driver, "That was the turn bae. Past tense
                // now. We'll fix it." has "bae" replaced by "girl", while the raw "Babe that was
                // the turn. Damn." stays as written.
                if (!isRaw) listOf(
                    "Bae that turn was right there. Right there.",
                    "You missed it and you looked confident doing it.",
                    "That turn didn't move. You just decided not to take it.",
                    "I called that turn. You heard me call it. And then you kept going.",
                    "We on a route we were not supposed to be on and that's a choice you made.",
                    "You drove past that turn like it was optional. It was not.",
                    "I watched your face. You knew. You still missed it.",
                    "That was the turn bae. Past tense now. We'll fix it."
                ) else listOf(
                    "Babe that was the turn. Damn.",
                    "You missed it and I saw that shit happen in real time.",
                    "Baby why the hell would you do that to us.",
                    "That was ugly as hell but I still love you.",
                    "You drove past it like it cheated on your ass.",
                    "I'm rerouting but you owe me, damn.",
                    "You better be cute after that damn mistake.",
                    "That turn was not playing hard to get, hell."
                )
            }
            else -> {
                // 8 lines in each mode, with no gender rule for unknown names.
                if (!isRaw) listOf(
                    "That was the turn. It's behind us now.",
                    "You missed it. New route.",
                    "That turn was right there. We adjust.",
                    "Missed the turn. Recalculating.",
                    "That turn didn't move. We did.",
                    "Turn's gone. New line.",
                    "You drove right past it. Recalculating.",
                    "That was the one. We fix it."
                ) else listOf(
                    "That turn ain't move. You drove right past it.",
                    "You missed that turn and kept going like it was the plan.",
                    "That was the turn. Past tense. Recalculating.",
                    "You missed it. It was right there. New route.",
                    "That turn didn't do anything to you and you still ignored it.",
                    "Missed the turn. Recalculating. It happens.",
                    "You drove past that turn clean. Wrong direction though.",
                    "That turn was sitting there waiting and you kept rolling."
                )
            }
        }
        // Appended for context "wrong_turn" with the name as given.
        return base + PrimeTimePersonalityLines.lines(characterName, "wrong_turn", isRaw)
    }

    /**
     * Every raw-mode pool line a character has, across all contexts.
     */
    internal fun rawFallbackLines(characterName: String): List<String> {
        // Collects every built-in raw line for one name by calling the seven pool builders with
        // pgMode "raw". It bypasses roadTestPool, so RawRoadTestLines is never consulted and
        // driverGenderLine never runs: brother's "Bruh" lines come back as written. Six of the
        // seven pools include their PrimeTimePersonalityLines, and the traffic pool does not.
        val rawMode = "raw"
        // Because roadTestPool is bypassed, the returned text is never gender-rewritten, whatever
        // this value is.
        val gender = "male" // the pools take a gender value
        // The lists are concatenated in the order idle, traffic, reroute, arrival, long_distance,
        // preroute_idle, wrong_turn, and flatten keeps duplicates. For an unknown name, the
        // built-in part is 6 + 6 + 6 + 5 + 8 + 8 + 8 = 47 lines. For granny it is 10 + 8 + 8 + 10
        // + 10 + 10 + 8 = 64 lines. Appended lines come on top of these.
        return listOf(
            idlePool(characterName, rawMode, gender),
            sittingPool(characterName, rawMode, gender),
            reroutePool(characterName, rawMode, gender),
            arrivalPool(characterName, rawMode, gender),
            longDistancePool(characterName, rawMode, gender),
            preRouteIdlePool(characterName, rawMode, gender),
            wrongTurnJokePool(characterName, rawMode, gender)
        ).flatten()
    }
}
