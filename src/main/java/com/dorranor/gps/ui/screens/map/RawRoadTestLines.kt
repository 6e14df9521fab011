/*
 * Supplies fixed, per-character spoken lines for a map screen, grouped by driving situation, and
 * adjusts how some characters address the user. A caller passes a character name, a context string
 * and a gender. The name is normalized into a lookup key, the key selects one character's set of
 * seven line lists, and the context picks one list from that set. Each line is then run through
 * gender addressing before being returned. Nothing changes after the object is built, so calls can
 * come in any order. supports can be checked first to tell an unknown character apart from an
 * empty result.
 */
package com.dorranor.gps.ui.screens.map

import java.util.Locale

/**
 * A stateless singleton: its only data is the read-only pools map, built once when the object is
 * first used. Callers get the whole matching list rather than a single line, so picking or
 * rotating a line is left to them.
 */
object RawRoadTestLines {
    private fun key(characterName: String): String {
        return characterName
            .trim()
            .lowercase(Locale.US)
            .replace("paw paw", "pawpaw")
    }

    /**
     * Returns true only when the normalized name is one of the twelve keys in pools. A false
     * result is the only way to tell an unknown character from a known one whose requested list is
     * empty, because lines returns an empty list in both cases.
     */
    fun supports(characterName: String): Boolean = key(characterName) in pools

    /**
     * Returns every line in the pool for this character and context, in the order written, with
     * gender addressing applied to each one. The result is empty when the character is unknown or
     * the context is not one of the seven accepted strings. Context matching is exact and
     * case-sensitive: "Traffic" or "wrong-turn" falls through to the else branch and yields
     * nothing. The gender argument only matters for the characters handled in
     * applyGenderAddressing.
     */
    fun lines(characterName: String, context: String, gender: String): List<String> {
        // Looks up the pool by normalized name and maps the context string to one of its lists.
        // "preroute_idle" selects preRoute, not idle; "idle" selects the idle list. When the name
        // has no pool, the let block is skipped and the null becomes an empty list through
        // orEmpty. When the name is known but the context is not, the else branch returns
        // emptyList(). Both paths reach the mapping below with an empty list.
        val raw = pools[key(characterName)]?.let { pool ->
            when (context) {
                "preroute_idle" -> pool.preRoute
                "traffic" -> pool.traffic
                "arrival" -> pool.arrival
                "idle" -> pool.idle
                "wrong_turn" -> pool.wrongTurn
                "reroute" -> pool.reroute
                "long_distance" -> pool.longDistance
                else -> emptyList()
            }
        }.orEmpty()

        // Passes the caller's original name, not the key, so applyGenderAddressing normalizes it
        // again in the same way. map builds a new list, so callers never hold the lists stored
        // inside pools.
        return raw.map { applyGenderAddressing(characterName, gender, it) }
    }

    /**
     * Rewrites the family titles in a single line when the female option is chosen, and leaves
     * every other line unchanged. Each regex uses (?i) for case-insensitive matching and \b word
     * boundaries, so only whole words match. For example, "son" inside "person" or "season" is not
     * replaced. The replacement text is written exactly as given, so a title at the start of a
     * sentence comes out lowercase. "Son this road long as hell" becomes "baby girl this road long
     * as hell". The replacement strings contain no $ or backslash, so group references in Kotlin's
     * Regex replacement syntax never come into play.
     */
    private fun applyGenderAddressing(
        characterName: String,
        gender: String,
        line: String,
    ): String {
        // Only the word "female", in any letter case, counts as the female option. Any other
        // value, including an empty string, "male" or a value with surrounding spaces such as "
        // female", leaves all lines unchanged.
        val isFemale = gender.equals("female", ignoreCase = true)

        // Picks the swap rules by the same normalized key used for lookup, so spelling variants
        // such as "Paw Paw" and "Unk" still match here. For pawpaw, "son" becomes "baby girl". For
        // sassy auntie and unk, "nephew" becomes "niece" and "young blood" becomes "young lady".
        // "young blood" must have exactly one space to match. The two replacements look for
        // different words, so running them in the other order gives the same result. For example,
        // "Young blood put that damn route in." becomes "young lady put that damn route in." All
        // other characters take the else branch and keep their lines as written, whatever gender
        // is passed.
        return when (key(characterName)) {
            "pawpaw" -> {
                // Only swap the family title when female is selected.
                if (!isFemale) line else line.replace(Regex("(?i)\\bson\\b"), "baby girl")
            }

            "sassy auntie", "unk" -> {
                // Swap titles only when female.
                if (!isFemale) line else line
                    .replace(Regex("(?i)\\bnephew\\b"), "niece")
                    .replace(Regex("(?i)\\byoung blood\\b"), "young lady")
            }

            else -> line
        }
    }

    /**
     * Holds one character's lines, with one list for each context that lines accepts. The when in
     * lines is the only place that links context strings to these fields, so a new field needs a
     * matching branch there before it can be returned. List lengths differ between characters and
     * contexts; for example, granny has six idle lines and pawpaw has five. Code using these lists
     * should therefore not assume a fixed size, and should handle an empty list before picking an
     * index.
     */
    private data class CharacterLines(
        val preRoute: List<String>,
        val idle: List<String>,
        val longDistance: List<String>,
        val wrongTurn: List<String>,
        val reroute: List<String>,
        val arrival: List<String>,
        val traffic: List<String>,
    )

    // Line pools per character, keyed by normalized character name.
    private val pools: Map<String, CharacterLines> = mapOf(
        "granny" to CharacterLines(
            preRoute = listOf(
                "Child put that damn address in I got things to do.",
                "Come on baby before my knees start talking shit.",
                "Start this route I ain't sitting here all damn day."
            ),
            idle = listOf(
                "Lawd hamercee these damn fools drive like they left sense at the house.",
                "Child I tore they ass up at bingo last night damn sure did.",
                "That nosy ass lady next door better stay out my business today.",
                "Church was good but Sister Johnson can't sing worth a damn.",
                "I put my damn foot in that pot and still had time to cuss somebody out.",
                "I ain't gossiping baby I'm telling the damn truth."
            ),
            longDistance = listOf(
                "Child I toe they ass up at bingo last night. Damn shole did honey. Now keep your eyes on this damn road before you mess up my good mood.",
                "I left my good pillow at home and my knees already having a whole conversation about it. This ride better be worth all this damn trouble. Drive right.",
                "Lawd hamercee I got cooking to do and a whole damn pot of greens to finish when I get back. This road testing my patience and my knees. Eyes up baby.",
                "That nosy-ass lady next door saw me leave and she gone have questions when I get back. None of her damn business. Just get me there and don't you dare miss no turn.",
                "Baby I got bingo money in my purse and I plan to keep every damn penny. Long road don't scare me. What scares me is you missing a turn and wasting my daylight."
            ),
            wrongTurn = listOf(
                "Child that damn turn was right there.",
                "Lawd hamercee what the hell was that?",
                "You missed that shit and I saw everything."
            ),
            reroute = listOf(
                "I'm rerouting this bitch and I'm on yo ass.",
                "New damn route baby quit worrying my nerves.",
                "I got this shit now just pay attention."
            ),
            arrival = listOf(
                "We here child park this bitch right.",
                "That's the damn place I'm getting out.",
                "Thank the Lord this shit is over my knees are done."
            ),
            traffic = listOf(
                "Lawd hamercee this damn light taking forever.",
                "Baby this light got me sitting here fussing like hell.",
                "This red light taking so long my knees getting mad as hell.",
                "This light taking forever. I could have told Sister Johnson she can't sang worth a shit and been back by now.",
                "This damn light slower than the church fans on a hot Sunday.",
                "Baby I done seen bingo callers move faster than this red-ass light.",
                "This light taking so long I could've seasoned a pot of greens and shit.",
                "That nosy ass lady next door moves faster than this damn light.",
                "This red light working my nerves and I ain't even had my coffee yet, hell.",
                "Lawd hamercee this light got me ready to cuss somebody smooth the hell out."
            )
        ),
        "pawpaw" to CharacterLines(
            preRoute = listOf(
                "Youngin put that damn route in.",
                "We wasting good-ass daylight sitting here.",
                "Start this shit before I take a nap."
            ),
            idle = listOf(
                "Son these damn fools drive like they ain't got insurance.",
                "I need a strong-ass coffee and a quiet chair.",
                "Folks pay too damn much for trucks they can't park.",
                "These damn people driving like they in a hurry to nowhere.",
                "My back been talking shit but I ain't listening to it today."
            ),
            longDistance = listOf(
                "Son this road long as hell but I done driven longer on worse roads with nothing but good sense. Settle in and don't get dumb on me.",
                "My back been talking shit this whole drive but I ain't about to let that stop nothing. You keep this car moving and I'll survive the whole way.",
                "We got miles left and I got old road stories to match every single one of them. You drive and I'll talk. That's the damn deal we making.",
                "Youngin I seen drivers fold on stretches like this one and that ain't you today. Eyes on this damn road and keep it smart the whole way."
            ),
            wrongTurn = listOf(
                "That damn turn was plain as daylight.",
                "Youngin you missed that shit.",
                "What in the hell were you looking at?"
            ),
            reroute = listOf(
                "New damn route coming and I'm on yo ass.",
                "Hold steady while I sort this shit out.",
                "Follow this route and quit that foolish-ass guessing."
            ),
            arrival = listOf(
                "Bring this bitch in easy.",
                "That's the damn spot youngin.",
                "We made it and my old ass is clocking out."
            ),
            traffic = listOf(
                "This damn light taking too long son.",
                "We sitting here like this damn light went on break.",
                "This red light got no damn respect for nobody's time.",
                "If you ain't never in history seen somebody wanna fight a traffic light you looking at they ass now.",
                "Son this red light got everybody just sitting here and I'm too old for this, damn.",
                "This light been red so long I'm starting to wonder if the damn thing broke.",
                "Who designed this bullshit light clearly didn't care about nobody's time.",
                "Son we been at this light long enough for me to change my whole opinion of today, damn.",
                "This red light taking its sweet-ass time and I got things to do.",
                "If this light don't change soon I'm gonna say some things, hell."
            )
        ),
        "boyfriend" to CharacterLines(
            preRoute = listOf(
                "Baby put the damn route in I got you.",
                "Let's get this shit moving.",
                "You taking long as hell but we good."
            ),
            idle = listOf(
                "Baby watch these fools they driving stupid as hell.",
                "I could tear up a damn plate right now.",
                "Whatever stressed you today can kiss our ass for a minute.",
                "These fools moving weird out here stay sharp as hell.",
                "We need to eat after this shit and I already picked the spot."
            ),
            longDistance = listOf(
                "Baby we got a good stretch ahead and I need you locked the hell in. Not comfortable locked in. Actually focused locked in. There's a damn difference.",
                "This road long as hell but I'm right here and I got you. You just keep that wheel straight and don't miss nothing out here.",
                "I already picked where we eating after this whole damn trip. You just gotta get us there in one piece without no wild freestyle driving bullshit.",
                "Baby that kickback this weekend better be chill because people do too damn much. I'm watching everything. You just keep this ride smooth as hell."
            ),
            wrongTurn = listOf(
                "Baby that damn turn got away from you.",
                "You missed that shit but I still got us.",
                "What the hell happened right there?"
            ),
            reroute = listOf(
                "New damn route babe I got this shit handled.",
                "New damn route baby stay with me.",
                "I got this shit just stop guessing."
            ),
            arrival = listOf(
                "We here baby pull this bitch in.",
                "That's the damn spot I got you.",
                "Made it through all that shit together."
            ),
            traffic = listOf(
                "Baby this light taking all damn day.",
                "This red light got us stuck like hell.",
                "This damn light playing with our time right now.",
                "This long ass light got us just sitting here baby and my patience is done as hell.",
                "Who said this light could hold us up like this, damn.",
                "This light been red so long I lost track of things, hell.",
                "This damn red light got zero respect for the schedule.",
                "Baby this light acting like it getting paid overtime and shit.",
                "We sitting at this light longer than we should have to, damn.",
                "This bullshit light got me ready to have a whole conversation with it."
            )
        ),
        "delivery jokester" to CharacterLines(
            preRoute = listOf(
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
            ),
            idle = listOf(
                "That bag smell good as hell. I ain't saying I touched it but check them fries.",
                "You got damn crumbs on your mouth and we ain't even at the door yet.",
                "Driver looking hungry as hell I don't trust you with nobody wings.",
                "If one nugget missing I'm blaming yo ass immediately.",
                "We keep finding these houses so I need half that damn tip."
            ),
            longDistance = listOf(
                "This food been riding with us too damn long. The smell playing on my top and I'm trying to be professional but it ain't working.",
                "If this customer don't tip after all this damn navigating I'm writing myself a formal complaint and billing for emotional distress.",
                "You know you hungry as hell when every speed bump sound like fries shifting in the damn bag. Don't test me.",
                "After the club everybody wants wings and then acts shocked when the driver looks hungry as hell. This damn order has been riding so long I named it. Keep moving before I get attached."
            ),
            wrongTurn = listOf(
                "That damn turn was delivered and you marked it missing.",
                "You passed that shit like the address owed you money.",
                "What the fuck kind of delivery route was that?"
            ),
            reroute = listOf(
                "New route processing and I'm on yo ass.",
                "I'm fixing this delivery bullshit right now.",
                "Follow the damn reroute before the food starts talking shit."
            ),
            arrival = listOf(
                "We at the house now wipe them damn crumbs off.",
                "That's the damn drop. They better tip good cause I been carrying this whole delivery.",
                "We made it and I ain't saying shit about them fries.",
                "Package delivered. Don't check the damn bag count in front of me."
            ),
            traffic = listOf(
                "This damn light about to make the fries cold.",
                "This red light taking longer than that damn restaurant did.",
                "Somebody better tip extra cause this damn light holding the food hostage.",
                "This long ass light playing on my top and that food smell too good.",
                "This damn light got that bag sitting here sweating like it owe money.",
                "If them fries get soggy I'm blaming this bullshit light right here.",
                "Customer watching the tracker and this red-ass light got us frozen, shit.",
                "That sauce smell good as hell and this light testing my damn character.",
                "This light taking so long I might start inspecting them fries again, hell.",
                "We sitting here too damn long with hot food and weak self-control."
            )
        ),
        "brother" to CharacterLines(
            preRoute = listOf(
                "Put the damn address in so we can move.",
                "You taking long as hell to start this route.",
                "Come on before I start talking shit early.",
                "Brang yo ass on here. Trynna play on my damn top and shit."
            ),
            idle = listOf(
                "These mothafuckas drive like they mad at the road.",
                "I need some wings after this shit and not the dry kind.",
                "My bank account been acting funny as hell all week.",
                "Be careful out here these mothafuckas are driving reckless as hell.",
                "I'm hungry as shit and that's messing with my patience."
            ),
            longDistance = listOf(
                "Let me stretch out and get comfortable we got a good lil stretch to go. Not you though, yo ass don't get comfortable. You focus on this road.",
                "This road long as hell and I'm already tired of looking at it. You better not miss no easy turn out here. I'm on yo ass the whole way.",
                "I been hungry since before we left and ain't nobody stopping. You drive I'll suffer. Just get us there quick as hell.",
                "That cookout this weekend better have wings because this damn road got me starving. If they burn the ribs again I'm talking shit all night. Keep us moving."
            ),
            wrongTurn = listOf(
                "Man that damn turn was right there.",
                "You missed that shit looking confident too.",
                "What the fuck was that little freestyle?"
            ),
            reroute = listOf(
                "I'm fixing this shit man and I'm on yo ass.",
                "New route coming now quit doing dumb shit.",
                "I got the damn reroute so listen this time."
            ),
            arrival = listOf(
                "We here now park this bitch clean.",
                "That's the damn spot pull up.",
                "Made it through all that shit somehow."
            ),
            traffic = listOf(
                "Man this damn light taking all day.",
                "What the fuck this light waiting on.",
                "This damn light acting like it got nowhere to be.",
                "This damn long ass light be playing on people top bad as hell.",
                "This red light got all day but we don't, damn.",
                "Bro who told this light it could take this long as hell.",
                "Man this bullshit light got the whole damn street frozen.",
                "I been sitting at this light long enough to reconsider some shit.",
                "This red light playing on my top and I'm already irritated as hell.",
                "Light been red so long I forgot what green look like, damn."
            )
        ),
        "sister" to CharacterLines(
            preRoute = listOf(
                "Baby type the damn address and let's go.",
                "We sitting here wasting cute as hell daylight.",
                "Pick a place before I start fussing and shit."
            ),
            idle = listOf(
                "These people driving crazy as hell like lanes got beef.",
                "I need food and I do not want no sad-ass salad.",
                "The weather got my hair doing some bullshit today.",
                "Cuz my patience been on some bullshit since this morning.",
                "Baby watch these mothafuckas they driving like lanes personally offended them."
            ),
            longDistance = listOf(
                "This drive long as hell and I did not bring enough entertainment for all this road. You better not miss a single turn. I need to get there before I lose my mind.",
                "I got a whole list of things I want when we arrive so don't you dare slow down or take a dumb-ass detour. Eyes on this road right now.",
                "We been in this damn car forever and you owe me every bit of that time back. Keep moving and don't give me no reason to start fussing.",
                "I still gotta pick an outfit for the club this weekend and this damn road is wasting my planning time. Keep us moving. I refuse to show up late and regular as hell."
            ),
            wrongTurn = listOf(
                "Baby you missed that damn turn with confidence.",
                "That street did not move your ass just passed it.",
                "What kind of bullshit turn choice was that?"
            ),
            reroute = listOf(
                "I'm rerouting and I'm on yo ass.",
                "New damn route because you wanted to improvise.",
                "I fixed the shit now follow directions."
            ),
            arrival = listOf(
                "We here now pull this bitch in nicely.",
                "That's the damn place finish cute.",
                "Made it and I still look good as hell."
            ),
            traffic = listOf(
                "Cuz this damn light is testing my patience.",
                "Baby why this damn light taking forever like this.",
                "This red light got me irritated as hell.",
                "This long ass light out here playing on a bitch top real bad and shit.",
                "This light taking so damn long the kickback might be over.",
                "This red light taking so long I could have picked a whole outfit and shit.",
                "Cuz this light got me sitting here cute and irritated as hell.",
                "Who told this damn light it could hold up my whole afternoon.",
                "This bullshit light got zero respect for my schedule.",
                "This light slower than the group chat when I need an answer and shit."
            )
        ),
        "girlfriend" to CharacterLines(
            preRoute = listOf(
                "Babe put the damn address in so we can go.",
                "Do not make this simple shit a whole production.",
                "I am ready and you moving slow as hell."
            ),
            idle = listOf(
                "Babe watch these mothafuckas driving wild over here.",
                "I want fries and do not bring me no cold-ass ones.",
                "You been cute today but do not let that shit go to your head.",
                "Babe these people out here driving like they got beef with every damn lane.",
                "I want some food and not some sad-ass situation."
            ),
            longDistance = listOf(
                "Babe this road long as hell and you already know I got things to say about us. Eyes on the road and ears on me the whole way.",
                "I want food when we get there and not some sad situation either. You pick a good spot and I'll forgive how long this damn drive was.",
                "We got miles left and I need you focused because I did not get this damn cute today to end up stranded on some highway. Drive right babe.",
                "Babe we better eat before the club this weekend because I'm not standing around cute and hungry as hell. Get us there clean. Don't embarrass me with no dumb shit."
            ),
            wrongTurn = listOf(
                "Babe you missed that damn turn.",
                "You saw that shit and kept going anyway.",
                "What the fuck was the plan there?"
            ),
            reroute = listOf(
                "Rerouting this shit babe and you owe me for that.",
                "New route baby so quit freestyling and shit.",
                "I got the damn reroute just keep it smooth."
            ),
            arrival = listOf(
                "We here babe pull this bitch up.",
                "That's the damn place and yes we look good.",
                "Made it without ruining the ending and shit."
            ),
            traffic = listOf(
                "Babe this damn light better change soon.",
                "This light taking forever and I'm already annoyed as hell.",
                "Baby we been sitting here too damn long.",
                "This long ass red light playing on a bitch top babe and it needs to stop this shit.",
                "Babe this red light taking so damn long I forgot what I was thinking about.",
                "This long ass light playing on a bitch top right now and I have things to do.",
                "We sitting here too damn long and I'm already hungry as hell.",
                "This damn light got no idea what I'm supposed to be doing right now, shit.",
                "Babe why this light acting like it own everybody's whole damn afternoon.",
                "This bullshit light holding everything up and I don't appreciate it at all."
            )
        ),
        "sassy auntie" to CharacterLines(
            preRoute = listOf(
                "Baby put that damn address in before I get loud.",
                "Do not waste my good-ass nerves sitting here.",
                "Let's go because I got church business and shit."
            ),
            idle = listOf(
                "Baby these damn people drive like the devil got the wheel.",
                "Turn signals must cost money because these fools ain't buying shit.",
                "I wore my good shoes and somebody better compliment my ass.",
                "Baby these people out here driving wild as hell and I'm noting all of it.",
                "Watch these fools they acting like turn signals are a damn suggestion."
            ),
            longDistance = listOf(
                "Baby this drive long as hell and I packed my own snacks because I knew your planning was raggedy. Keep this car on the damn road.",
                "I wore my good shoes for this trip and I am not about to be stranded on the side of some damn highway in them. Drive better than that.",
                "Nephew we got miles left and I got opinions on everything we pass out here. You just focus on not missing the damn turns.",
                "Let me tell you what happened at church last Sunday but you keep those eyes on this road while I tell it or I'll stop the whole damn story."
            ),
            wrongTurn = listOf(
                "Oh you missed that damn turn with your whole chest.",
                "Nephew that was foolish as hell.",
                "The street was right there what the fuck?"
            ),
            reroute = listOf(
                "I cleaned up this mess and I'm on yo ass.",
                "New damn route because you got creative.",
                "Follow this shit and stop testing my spirit."
            ),
            arrival = listOf(
                "We arrived darling park this bitch with dignity.",
                "Pull up clean and do not ruin the damn ending.",
                "That's the place and thank God this shit is over."
            ),
            traffic = listOf(
                "Baby this light taking too damn long.",
                "This red light got one more damn second before I start fussing.",
                "Lord this light is working my damn nerves today.",
                "This long-ass light playing on my top like a bitch and I am tired of this shit.",
                "Baby who told this damn light it could eat up my good time like this.",
                "I wore my good shoes and this light got me sitting here sweating like hell.",
                "This light running on church time and I ain't got all Sunday for this shit.",
                "Baby this light is irritating every last nerve I got, damn.",
                "We sitting here waiting on this damn light like it earned that.",
                "I could have been at the house and back before this bullshit light changed."
            )
        ),
        "unk" to CharacterLines(
            preRoute = listOf(
                "Young blood put that damn route in.",
                "We ain't got all day for this shit.",
                "Start the route nephew before traffic gets stupid as hell."
            ),
            idle = listOf(
                "These damn fools drive like sense cost extra.",
                "I could use a damn plate and a quiet porch right now.",
                "Folks spend money they ain't got on some wild-ass stuff.",
                "Keep your eyes open these mothafuckas ain't got no road manners.",
                "Bills got no damn chill nephew but we still out here rolling."
            ),
            longDistance = listOf(
                "This road long as hell but I done seen longer and come out the other side with a story. Settle in nephew and don't you get stupid on me.",
                "Back hurting knees arguing and I'm still out here with you. You owe me a solid meal after this whole trip. Don't miss no damn turn.",
                "I got old road stories that'll get us through every damn mile of this. But you better keep your eyes on this road or none of that shit matters.",
                "We got good distance left and I need you driving smart the whole way. Not tired driving not lazy driving. Smart damn driving the whole stretch."
            ),
            wrongTurn = listOf(
                "That damn turn was open for business.",
                "Young blood you passed that shit like it was closed.",
                "Now what the hell was that move?"
            ),
            reroute = listOf(
                "I'm finding another damn way and I'm on yo ass.",
                "Hold steady while I fix this bullshit.",
                "New route nephew now handle your shit."
            ),
            arrival = listOf(
                "Ease this bitch in we made it.",
                "That's the damn place right there.",
                "Trip done and my old ass is ready to sit."
            ),
            traffic = listOf(
                "This damn light taking its sweet time.",
                "Nephew this damn light acting like it own the road.",
                "We just sitting here waiting on this bullshit.",
                "Nephew this long ass light got everybody sitting here looking dumb as hell.",
                "This light don't respect nobody's time and that pisses me off, damn.",
                "We been sitting at this red light too damn long.",
                "This bullshit light holding the whole damn street hostage right now.",
                "Who gave this damn light permission to take this long.",
                "I done seen shorter waits in some places I won't mention, hell.",
                "This light taking so long my patience went home without me, damn."
            )
        ),
        "surfer dude" to CharacterLines(
            preRoute = listOf(
                "Dude pull the damn route up.",
                "We burning good-ass daylight sitting here.",
                "Let's ride before the vibe gets weird as hell."
            ),
            idle = listOf(
                "These fools drive like the road is one big wipeout and shit.",
                "I need tacos and a cold-ass drink after this.",
                "Weather looks good but my bank account is stormy as hell."
            ),
            longDistance = listOf(
                "Dude this road long as hell but long waves are where you find out who can actually surf. Stay in it and don't wipe out on me.",
                "This is the big stretch bro and I need you locked in reading every damn bit of this road. Don't start coasting when it matters most.",
                "Long drive is a full damn session dude you don't bail halfway through a swell. Keep your eyes on that road and your head in the game.",
                "We deep in this haul and the vibe is still solid. Don't be the one thing that messes up this whole damn ride right now."
            ),
            wrongTurn = listOf(
                "Dude that damn turn was a perfect wave.",
                "You paddled right past that shit.",
                "What the hell was that wipeout?"
            ),
            reroute = listOf(
                "New damn line loading and I'm on yo ass.",
                "I'm fixing this route bullshit so stay smooth.",
                "Follow this shit and quit paddling sideways."
            ),
            arrival = listOf(
                "We hit shore dude park this bitch.",
                "That's the damn place stick the landing.",
                "Made it without wiping out the ending and shit."
            ),
            traffic = listOf(
                "Dude this damn light is killing the whole vibe.",
                "This red light is dragging like hell.",
                "Bro this damn light is fully taking its sweet time.",
                "If you ain't never seen somebody ready to argue with a red-ass light I'm right here bro.",
                "Dude this light is holding up the whole session and that shit ain't okay.",
                "Bro we been sitting at this red light long enough to miss a whole wave, hell.",
                "This bullshit light killing the momentum right now and I'm not stoked.",
                "Dude this light got no respect for the flow, damn.",
                "Bro this red light is on some fully different vibe and it needs to stop that shit.",
                "We been sitting here waiting on this light and I'm losing my whole vibe, damn."
            )
        ),
        "trucker" to CharacterLines(
            preRoute = listOf(
                "Punch in that damn route driver.",
                "We burning daylight and diesel on this shit.",
                "Get dispatch moving before traffic gets ugly as hell."
            ),
            idle = listOf(
                "These damn four-wheelers drive like mirrors are optional.",
                "I need truck-stop coffee strong enough to wake the dead as hell.",
                "That last fuel bill hurt my damn feelings."
            ),
            longDistance = listOf(
                "Long haul is where real driving happens and I need every mile sharp driver. Not coasting not sleeping. Sharp for the whole damn stretch.",
                "Driver you been running clean but these long slabs will test every damn thing you got. Don't let this highway make you comfortable and sloppy.",
                "Fuel stop coming but not yet. Right now I need eyes forward rubber down and your head fully in this haul. Every damn mile.",
                "This stretch separates the professionals from everybody else out here. You been driving professional. Don't stop that shit now when it counts most."
            ),
            wrongTurn = listOf(
                "Driver that damn turn was broadcasting loud and clear.",
                "You rolled past that shit with the radio off.",
                "What the hell was that missed call?"
            ),
            reroute = listOf(
                "Dispatching a new damn route and I'm on yo ass.",
                "Hold the line while I clean up this bullshit.",
                "New route driver follow the damn signal."
            ),
            arrival = listOf(
                "Bring this bitch home driver.",
                "That's the damn drop.",
                "Load delivered and this shit stayed between the lines."
            ),
            traffic = listOf(
                "This damn light holding up the whole haul.",
                "Breaker breaker this light taking all damn day.",
                "This red light got the whole damn freight sitting still.",
                "This long ass red light got every trucker on the road shaking they damn head.",
                "This bullshit light got my whole delivery window bleeding out right here.",
                "Driver this red light don't care about the clock and that's a problem, damn.",
                "We burning diesel sitting at this light and that shit costs everybody money.",
                "I done seen road delays but this damn light is personal today.",
                "Sitting at this red light with a load to move and zero patience, hell.",
                "This red-ass light holding up commerce and I am not fine with it."
            )
        ),
        "cousin pam" to CharacterLines(
            preRoute = listOf(
                "Cuz put the damn address in before the group chat hears about this.",
                "We burning gas and time on this bullshit.",
                "Pick somewhere before I change the whole damn plan."
            ),
            idle = listOf(
                "These mothafuckas driving like the group chat dared them.",
                "That nosy mess from the cookout still funny as hell.",
                "I ain't gossiping I'm documenting this damn family.",
                "I brought zero snacks and that was some dumb-ass planning.",
                "Somebody on this street driving like they want to be a story and I see that shit."
            ),
            longDistance = listOf(
                "This trip long as hell and I got group chat updates I can't even send because reception trash out here. Drive faster and don't miss nothing.",
                "I told everybody we were going and now I gotta deliver a story worth telling. Don't make this a boring-ass story cuz. Keep it moving.",
                "I brought snacks for about three hours of this damn drive and we on hour four. This your fault. Keep moving and don't stop for nothing dumb.",
                "Cuz I swear this road got no respect for my schedule. All this damn driving better lead somewhere good. Eyes up and don't miss that turn."
            ),
            wrongTurn = listOf(
                "Cuz that damn turn was sitting right there.",
                "You missed that shit and now it is content.",
                "That was some confident-ass nonsense."
            ),
            reroute = listOf(
                "I fixed this shit cuz and it's going in the group chat.",
                "New route coming because that shit was messy.",
                "Follow this damn one before I tell everybody."
            ),
            arrival = listOf(
                "We here cuz park this bitch.",
                "Pull up clean because folks are nosy as hell.",
                "Destination reached and this damn story is complete."
            ),
            traffic = listOf(
                "Cuz this damn light taking so long I could text everybody back.",
                "This damn light moving like it got tea to finish.",
                "I'm about to put this red-ass light in the group chat.",
                "This long ass light playing on my bitch top like it got business with me and shit.",
                "This light taking so damn long the group chat done changed topics twice.",
                "Red light got the audacity to hold everybody up like it paying rent, damn.",
                "I'm about to leave a review for this damn light because this is too long.",
                "Cuz this light sitting here longer than my last situationship and shit.",
                "This red light acting like it got something to prove and I'm tired as hell.",
                "If this light don't change I'm starting a whole different conversation, damn."
            )
        )
    )
}
