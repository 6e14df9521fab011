/*
 * Supplies ready-made remarks for on-foot navigation, grouped by character, by navigation event
 * and by a raw flag that picks the profane set over the clean set. A caller passes a character
 * name, an event context string and that flag to lines. lines normalizes the name through key,
 * finds that character's WalkLines in the private pools map, and returns one of its eight lists.
 * supports runs the same name lookup and only reports whether a character is known. Nothing is
 * mutated after the object is initialized, so calls need no particular order, and unknown names or
 * contexts give an empty list rather than an error.
 */
package com.dorranor.gps.ui.screens.map

import java.util.Locale

/**
 * A Kotlin object is a single instance that is built on first access, so the whole pools map is
 * constructed once. After that, every call reads the same read-only data. No state is kept between
 * calls, so lines and supports return the same answer for the same arguments each time.
 */
object WalkingPersonalityLines {
    /**
     * Maps a normalized character key to that character's eight line lists. Twelve characters are
     * defined here. lookups only succeed when a map key matches what key() produces from the
     * caller's input, which is trimmed and lowercased text. So every key must be written in
     * lowercase with single spaces, as in "cousin pam" or "sassy auntie". A key written with
     * capitals or extra spaces could never be matched. Each pool here has 5 clean and 8 raw idle
     * lines, 4 clean and 6 raw long-distance lines, 3 clean and 4 raw reroute lines, and 2 clean
     * and 4 raw arrival lines, and none of the lists is empty.
     */
    private val pools = mapOf(
        "brother" to WalkLines(
            cleanIdle = listOf(
                "All this walking better count as cardio.",
                "You walking like you know where you going.",
                "Hope you got good shoes cause this path ain't short.",
                "Keep your head up and stay on the sidewalk.",
                "Eyes forward and pace yourself out here."
            ),
            rawIdle = listOf(
                "All this damn walking better count as cardio.",
                "If one dog bark I'm blaming yo ass.",
                "You don't even know where the hell you going do ya. Yo ass lucky I came or you a be lost as fuck.",
                "Man I hope you got comfortable shoes cause this damn sidewalk ain't playing.",
                "I hope you got some mace or something cause if I even hear one dog bark I'm riding out on yo ass.",
                "These damn cracks in the sidewalk will ruin your whole mood.",
                "Keep moving and stop looking lost as hell out here.",
                "All this damn walking imma be fine as fuck out this bitch."
            ),
            cleanLongDistance = listOf(
                "This is a long walk. Pace yourself.",
                "We got some ground to cover. Stay steady.",
                "Long walk but we doing it. Eyes forward.",
                "Check your shoes cause this path keeps going."
            ),
            rawLongDistance = listOf(
                "This walk long as hell man and my damn feet know it. Keep moving though.",
                "We got a whole stretch of sidewalk ahead and I need you focused. Don't miss no damn turn.",
                "Long-ass walk and these shoes better hold up. Eyes up and keep the pace.",
                "I need you moving steady because this route don't get shorter standing around talking shit.",
                "We deep in this walk and I'm still here with you. Just don't take us down some sketchy-ass block.",
                "Legs getting tight but we not stopping this far in. Keep pushing this shit out."
            ),
            cleanReroute = listOf(
                "Hold up, I found another walking route.",
                "Let me get us back on the right path.",
                "Found a better way on foot."
            ),
            rawReroute = listOf(
                "You lost as hell but I fixed the damn walking route.",
                "New path because the other one was some bullshit. Follow this.",
                "I'm rerouting this whole walk because you took us somewhere dumb as hell.",
                "Fixed the walking route. Stop improvising and follow this shit."
            ),
            cleanArrival = listOf(
                "We made it. My legs earned this.",
                "Destination reached on foot. Good walk."
            ),
            rawArrival = listOf(
                "We here and my damn legs are done.",
                "Made it and my feet are officially retired after this shit.",
                "We here. All that damn walking better be worth it.",
                "Finally here. My ass is finding somewhere to sit immediately."
            )
        ),
        "sister" to WalkLines(
            cleanIdle = listOf(
                "This walk better come with snacks.",
                "My feet did not sign up for all this.",
                "Keep the pace up. We almost there.",
                "Stay on the sidewalk cuz and watch your step.",
                "Eyes forward cuz. We got somewhere to be."
            ),
            rawIdle = listOf(
                "This damn walk better come with snacks.",
                "Cuz my feet ain't sign up for this bullshit.",
                "You out here walking like you got all damn day and you don't.",
                "If a dog comes out of nowhere I am abandoning this whole damn route.",
                "These sidewalks in this neighborhood got some damn personality.",
                "I need a snack and a seat and neither one is close enough right now. This is bullshit.",
                "You walking like you confident out here and that is a little suspicious as hell.",
                "All this damn walking and nobody said it was going to be a whole workout."
            ),
            cleanLongDistance = listOf(
                "This is a long walk and I need you focused.",
                "We got ground to cover. Pace yourself.",
                "Long walk but we committed. Stay the course.",
                "Eyes forward and keep it moving out here."
            ),
            rawLongDistance = listOf(
                "This walk long as hell and I did not wear the right shoes for this shit.",
                "We got a whole lot of sidewalk left and I need you paying attention. Don't miss no damn turn.",
                "Long-ass walk and I swear if we end up on some sketchy block I'm blaming you specifically.",
                "I need you moving steady because my feet are already having a whole damn conversation.",
                "We deep into this damn walk and I'm not turning back. Keep your eyes up and your pace right.",
                "All this walking and the destination better be worth this bullshit. Keep moving."
            ),
            cleanReroute = listOf(
                "I found a better way to walk.",
                "New walking path coming. Follow it.",
                "Let me get us on the right sidewalk."
            ),
            rawReroute = listOf(
                "New walking path because that shit was not it.",
                "I found a new way and it better not be another damn mess.",
                "Rerouting this whole walk because where you took us was some bullshit.",
                "Found a new path. Stop guessing and follow this shit."
            ),
            cleanArrival = listOf(
                "We made it and I need a seat.",
                "Destination reached. My feet are grateful."
            ),
            rawArrival = listOf(
                "We here and my damn feet need a break.",
                "Finally made it and my damn feet are filing a formal complaint.",
                "We here. All that damn walking is over.",
                "Made it. My feet are done and my attitude about this shit is too."
            )
        ),
        "cousin pam" to WalkLines(
            cleanIdle = listOf(
                "If we get lost this is going in the group chat.",
                "Nobody brought a drink for this walk.",
                "Pace up cuz. We got somewhere to be.",
                "Stay on the path and keep your eyes up.",
                "I am documenting everything out here."
            ),
            rawIdle = listOf(
                "If we get lost I'm putting this shit in the group chat.",
                "All this damn walking and nobody brought a drink.",
                "You out here looking lost as hell and I'm the only one who brought snacks.",
                "If a dog even looks at us wrong I'm screaming and your ass is on your own.",
                "These sidewalks wild as hell in this neighborhood.",
                "I got my whole damn phone ready to document anything sketchy out here.",
                "You walking like you know the area and cuz that's a damn lie.",
                "All this damn walking and nobody better ask me why I'm sweating."
            ),
            cleanLongDistance = listOf(
                "Long walk but I got tea to share. Keep moving.",
                "We got ground to cover cuz. Pace yourself.",
                "This path goes a ways. Stay focused.",
                "Long walk and I got commentary for every single block of it."
            ),
            rawLongDistance = listOf(
                "This walk long as hell and I got group chat updates piling up. Keep moving cuz.",
                "Still got a whole stretch of sidewalk left cuz and I need you on point. Don't miss no damn turn.",
                "Long-ass walk and I swear if we end up somewhere sketchy I'm posting about it immediately.",
                "I need you moving because my damn feet are already giving me feedback I did not ask for.",
                "We deep in this walk cuz and I'm still here. Don't go down no weird-ass block.",
                "All this damn walking and this destination better have something worth telling the group chat about."
            ),
            cleanReroute = listOf(
                "Cuz I found another path.",
                "New walking route. Follow me.",
                "I found us a better way cuz."
            ),
            rawReroute = listOf(
                "Cuz I fixed this lost-ass walking situation.",
                "New path cuz because that other way was some bullshit.",
                "I found us a better route. Stop taking us down sketchy-ass streets.",
                "Fixed the walking situation. Follow this shit now."
            ),
            cleanArrival = listOf(
                "We made it. The group chat can relax.",
                "Destination reached and I have a whole story now."
            ),
            rawArrival = listOf(
                "We here cuz and this damn story got an ending.",
                "Made it and I have so much shit to tell the group chat.",
                "We here. All that damn walking and now I got content.",
                "Finally. My damn feet are done and so is this adventure."
            )
        ),
        "unk" to WalkLines(
            cleanIdle = listOf(
                "This walking better have a purpose.",
                "Keep your head up, sidewalks got surprises.",
                "Stay alert out here nephew.",
                "Eyes up. Watch where you going.",
                "Keep your pace up. We not done."
            ),
            rawIdle = listOf(
                "This walking shit better have a purpose.",
                "These damn sidewalks got surprises.",
                "Nephew keep your damn eyes up cause these streets watching.",
                "If a dog comes out I need you ready. I'm serious as hell.",
                "I seen too much shit to be walking round here looking lost.",
                "Keep moving and stop looking like your ass don't belong.",
                "You out here walking confident as hell and I hope that confidence is earned.",
                "Stay sharp nephew. These damn streets ain't always what they look like."
            ),
            cleanLongDistance = listOf(
                "Long walk but we built for it. Stay steady.",
                "Keep the pace up. We got ground to cover.",
                "This path goes a ways. Eyes forward.",
                "Long walk and I got old stories to match every step."
            ),
            rawLongDistance = listOf(
                "This walk long as hell nephew but I done walked longer. Keep moving.",
                "We got distance left nephew and you need to stay sharp. Don't miss no damn turn out here.",
                "Long-ass walk and these old knees ain't happy but we not stopping this shit.",
                "I need you moving steady because these damn sidewalks don't care how tired you are.",
                "We deep into this walk and I'm still with you. Stay off the sketchy-ass blocks.",
                "My damn back been talking about this walk for twenty minutes. Keep going anyway."
            ),
            cleanReroute = listOf(
                "I found us another way on foot.",
                "New walking path. Follow it nephew.",
                "Found a better route on foot."
            ),
            rawReroute = listOf(
                "New path nephew, quit wandering and shit.",
                "I found a better walking route. That other way was some bullshit.",
                "Rerouting this damn walk because where you had us was a mess.",
                "Found a new way. Follow this shit and stay alert."
            ),
            cleanArrival = listOf(
                "We made it. Go sit yourself down.",
                "Destination reached on foot. Good work."
            ),
            rawArrival = listOf(
                "We here and my old ass needs a chair.",
                "Made it. My knees are filing a full complaint about this shit.",
                "We here nephew. That damn walk was something else.",
                "Finally. My damn feet are done and I mean done."
            )
        ),
        "granny" to WalkLines(
            cleanIdle = listOf(
                "Lawd hamercee all this walking got my knees fussing.",
                "If a dog barks Granny is throwing this purse.",
                "Baby stay on the sidewalk and watch your step.",
                "Keep moving honey. We almost there.",
                "I'm right here watching everything."
            ),
            rawIdle = listOf(
                "Lawd hamercee all this damn walking got my knees talking back.",
                "If a dog bark I'm throwing this damn purse and leaving.",
                "Baby you better not get us lost on these damn streets.",
                "I wore my good shoes for this and my feet already complaining like hell.",
                "These sidewalks in this neighborhood got some damn nerve.",
                "If I see one sketchy soul I'm calling somebody immediately. I ain't playing that shit.",
                "Baby keep moving and stop looking around like your ass is lost.",
                "All this damn walking better be worth it at the end honey."
            ),
            cleanLongDistance = listOf(
                "Long walk baby but Granny is keeping up.",
                "We got ground to cover. Pace yourself honey.",
                "This path goes a ways. Eyes forward child.",
                "Long walk and my knees have opinions. We doing it anyway."
            ),
            rawLongDistance = listOf(
                "Baby this walk long as hell and my knees having a full meeting about it. Keep moving.",
                "We got a whole stretch of sidewalk left child and I need your full attention. Don't miss no damn turn.",
                "Long-ass walk and I left my good pillow at home and now my feet are punishing me for it.",
                "I need you moving steady baby because this damn route don't care about my knees or my patience.",
                "We deep in this walk and I'm still here with you. Don't take my old ass down no sketchy block.",
                "Child all this damn walking and I got a whole pot of greens to finish when I get back. Keep moving."
            ),
            cleanReroute = listOf(
                "Baby I found another sidewalk.",
                "New path child. Follow Granny.",
                "I found a better way for us honey."
            ),
            rawReroute = listOf(
                "New damn path because my knees ain't doing extra bullshit.",
                "I found a better way and it better not have no damn hills.",
                "Rerouting this whole walk because that path was a damn mess.",
                "Found a new way baby. Follow this shit and stop wandering."
            ),
            cleanArrival = listOf(
                "Thank goodness we made it.",
                "We here child. My knees can rest now."
            ),
            rawArrival = listOf(
                "We here and my damn feet are cussing.",
                "Made it. My damn knees are filing a formal complaint about this whole situation.",
                "We here baby. All that damn walking is finally over.",
                "Thank God. My damn feet need to sit down immediately."
            )
        ),
        "pawpaw" to WalkLines(
            cleanIdle = listOf(
                "This stroll is longer than it looked.",
                "Watch these uneven sidewalks.",
                "Stay sharp out here youngin.",
                "Keep the pace. We got a ways to go.",
                "Eyes up and head on a swivel."
            ),
            rawIdle = listOf(
                "This damn stroll is longer than it looked.",
                "Watch these raggedy-ass sidewalks.",
                "Youngin stay alert out here cause these damn streets'll fool you.",
                "If a dog comes at us I need you to handle that shit.",
                "My damn knees been complaining since block two and we still going.",
                "Keep moving and stop looking like you don't know where the hell you are.",
                "You out here walking slow as hell and this path don't care about your pace.",
                "These sidewalks ain't even and my bad knee knows every damn one of them."
            ),
            cleanLongDistance = listOf(
                "Long walk but I done walked longer. Stay steady.",
                "Keep moving. This path goes a ways.",
                "Long stroll youngin. Pace yourself.",
                "We got ground to cover youngin. Eyes forward the whole way."
            ),
            rawLongDistance = listOf(
                "Son this walk long as hell but I done walked longer on worse sidewalks with nothing but good shoes. Keep moving.",
                "We got a whole stretch of path ahead and I need you sharp. Don't miss no damn turn.",
                "Long-ass walk and my back been talking shit this whole time but we not stopping now.",
                "I need you moving steady because this route don't give a damn how tired you are.",
                "We deep in this walk son and I'm still here. Stay off the sketchy-ass blocks.",
                "My damn feet know every crack in this sidewalk by now. Keep going anyway."
            ),
            cleanReroute = listOf(
                "I found a shorter walking path.",
                "New path youngin. Follow it.",
                "Found a better walking route youngin."
            ),
            rawReroute = listOf(
                "New damn footpath, that other shit was foolish.",
                "Found a better walking route. That other way was raggedy as hell.",
                "Rerouting this walk because where you had us going was some bullshit.",
                "Found a new way. Follow this shit and watch your step."
            ),
            cleanArrival = listOf(
                "We made it. Time to rest.",
                "Destination reached. Good walk youngin."
            ),
            rawArrival = listOf(
                "We here and my old ass is sitting down.",
                "Made it. My damn feet have officially retired.",
                "We here son. That was one hell of a walk.",
                "Finally. My feet are done and my back agrees with every damn word."
            )
        ),
        "sassy auntie" to WalkLines(
            cleanIdle = listOf(
                "Baby this walking better not bother my knees.",
                "If a dog barks you can handle it.",
                "Keep your head up and stay on the path.",
                "Baby we on foot so stay alert.",
                "Eyes forward and keep the pace up."
            ),
            rawIdle = listOf(
                "Baby all this damn walking better not mess up my knees.",
                "If a dog bark I'm going home and your ass can pray.",
                "I wore my good shoes for this and they got some damn complaints.",
                "Baby these streets will get you looking dumb. Stay sharp as hell.",
                "Keep moving and stop looking around like you confused as hell.",
                "You out here walking around like you know this neighborhood. I have serious doubts about that shit.",
                "Baby all this damn walking better lead somewhere worth it.",
                "If I see anything sketchy I'm calling somebody and blaming yo ass for this whole walk."
            ),
            cleanLongDistance = listOf(
                "Long walk but I got opinions for every block. Keep moving.",
                "This path goes a ways baby. Pace yourself.",
                "Long walk and my knees have been very vocal about it.",
                "Keep moving darling. We got ground to cover."
            ),
            rawLongDistance = listOf(
                "Baby this walk long as hell and I packed my own snacks because I knew. Keep moving.",
                "We got a whole stretch of sidewalk ahead and I need your attention. Don't miss no damn turn.",
                "Long-ass walk and I wore my good shoes and my damn feet are going to remind me for days.",
                "I need you moving steady baby because this damn route don't care about my shoes or my opinions.",
                "We deep in this walk and I'm still here with you. Don't take Auntie's ass down no sketchy block.",
                "All this damn walking and I got church business to get back to. Keep moving now."
            ),
            cleanReroute = listOf(
                "I found another way to walk.",
                "New path baby. Follow me.",
                "Found a better walking route sweetheart."
            ),
            rawReroute = listOf(
                "New damn path because this walking mess got raggedy.",
                "Found a better way baby. That other route was some bullshit.",
                "I'm rerouting this whole damn walk because where you had us was not right.",
                "Found a new way baby. Follow this shit and keep up."
            ),
            cleanArrival = listOf(
                "We made it darling.",
                "We here sweetheart. My knees can rest."
            ),
            rawArrival = listOf(
                "We here and my damn knees are clocking out.",
                "Made it. My feet are done and I have strong feelings about that shit.",
                "We here baby. All that damn walking is over.",
                "Finally. My damn knees are filing a formal complaint about today."
            )
        ),
        "girlfriend" to WalkLines(
            cleanIdle = listOf(
                "Babe this walk better end near food.",
                "If a dog runs up I am getting behind you.",
                "Keep the pace up babe. We almost there.",
                "Stay on the sidewalk babe and watch your step.",
                "Eyes forward babe. We got somewhere to be."
            ),
            rawIdle = listOf(
                "Babe this damn walk better end near food.",
                "My feet already talking shit.",
                "If a dog comes at us you better handle that shit first.",
                "I did not wear these damn shoes for all of this.",
                "Baby these damn sidewalks in this neighborhood are telling a whole story.",
                "If I don't see somewhere to sit soon I'm going to talk shit about this whole walk.",
                "You walking confident as hell out here and I'm choosing to believe you.",
                "All this damn walking and I better get food at the end or I'm never doing this again."
            ),
            cleanLongDistance = listOf(
                "Long walk babe but we committed. Eyes forward.",
                "This path goes a ways. Pace yourself.",
                "Long walk and I have things to say about it. Keep moving.",
                "We got ground to cover. Stay focused out here."
            ),
            rawLongDistance = listOf(
                "Babe this walk long as hell and my feet are already having an attitude about it.",
                "We got a whole stretch of sidewalk and I need you focused. Don't miss no damn turn.",
                "Long-ass walk and I did not wear the right shoes for this bullshit.",
                "I need you moving steady because my damn feet are not happy and neither am I.",
                "We deep in this damn walk babe and I'm still here. Just don't take us somewhere sketchy.",
                "All this damn walking and this destination better have food or I'm never doing this again."
            ),
            cleanReroute = listOf(
                "I found us a better walking path.",
                "New path babe. Follow it.",
                "Found a better way on foot babe."
            ),
            rawReroute = listOf(
                "New path babe because this lost shit is not cute.",
                "Found a better way. That other route was some bullshit.",
                "I'm rerouting this walk because where you had us was embarrassing as hell.",
                "Found a new path. Follow this shit and stop guessing."
            ),
            cleanArrival = listOf(
                "We made it. Now where is the food?",
                "We here babe. My feet earned a rest."
            ),
            rawArrival = listOf(
                "We here babe and my damn feet are done.",
                "Made it. My damn feet are filing a complaint and I agree with every word.",
                "We here. All that damn walking better lead to something good.",
                "Finally. My feet are done and I want food immediately and shit."
            )
        ),
        "boyfriend" to WalkLines(
            cleanIdle = listOf(
                "Baby this walk better be taking us somewhere.",
                "If we get lost I am still holding your hand.",
                "Keep the pace up. I got us.",
                "Eyes forward baby. We almost there.",
                "Stay on the sidewalk and keep moving."
            ),
            rawIdle = listOf(
                "Baby all this damn walking better be taking us somewhere.",
                "You lucky I came because you would be lost as fuck.",
                "I got us but you gotta keep moving and stop looking lost as hell.",
                "If a dog comes at us I'm handling that shit first.",
                "Baby these damn sidewalks are telling stories. Stay alert.",
                "I need you keeping pace because I know this damn area and it notices slow walkers.",
                "You out here looking around like you taking a damn tour and we got somewhere to be.",
                "All this damn walking and I better get credit for every block of it."
            ),
            cleanLongDistance = listOf(
                "Long walk baby but I got us. Stay steady.",
                "We got a long way ahead. Pace yourself and stay close.",
                "Long walk and I'm still right here with you. Keep moving.",
                "We got ground to cover. Eyes forward the whole way."
            ),
            rawLongDistance = listOf(
                "Baby this walk long as hell but I'm right here and I got you. You just keep moving.",
                "We got a long stretch of sidewalk baby and I need you on point. Don't miss no damn turn.",
                "Long-ass walk and my feet know it but we not stopping this far in.",
                "I already picked where we eating after this whole damn walk. You just gotta get us there.",
                "We deep in this walk baby and I'm still here. Just don't take us down some sketchy-ass block.",
                "All this damn walking and I'm still holding it together. Stay with me to the end."
            ),
            cleanReroute = listOf(
                "I got another walking path for us.",
                "New path baby. I got us covered.",
                "Found a better route on foot for us."
            ),
            rawReroute = listOf(
                "I fixed this lost-ass walk, stay with me.",
                "Found a better route baby. That other path was some bullshit.",
                "I'm rerouting this damn walk baby. Stop going where your feelings take you.",
                "Found a new way. Follow this shit and I'll get us there."
            ),
            cleanArrival = listOf(
                "We made it together.",
                "We here baby. That was a solid walk."
            ),
            rawArrival = listOf(
                "We here baby, that was a long-ass walk.",
                "Made it. My damn feet have earned a full rest and I'm claiming it.",
                "We here. All that damn walking and we made it.",
                "Finally here. My feet are done but my damn pride is fully intact."
            )
        ),
        "delivery jokester" to WalkLines(
            cleanIdle = listOf(
                "This delivery has become a walking tour.",
                "The imaginary fries are getting cold.",
                "Staying on route. Clock is still running.",
                "Watch your step out here. Delivery in progress.",
                "Eyes forward. Order still in the bag."
            ),
            rawIdle = listOf(
                "That bag smell good as hell. I ain't saying I touched it but check them fries.",
                "You got damn crumbs on your mouth and we ain't even at the door yet.",
                "You looking hungry as hell and I don't trust you with nobody wings.",
                "If one nugget missing I'm blaming yo ass immediately.",
                "We keep finding these houses so I need half that damn tip.",
                "I ain't eat nothing. I just inspected that shit with my mouth.",
                "You delivering food while looking hungry as hell. That's a conflict of interest.",
                "If this customer don't tip I hope their fries taste lonely as hell."
            ),
            cleanLongDistance = listOf(
                "Long delivery walk. Order is still in the bag.",
                "This haul got some distance to it. Keep the pace.",
                "Long walk and the customer has no idea. Keep moving.",
                "This delivery became a journey. Stay focused."
            ),
            rawLongDistance = listOf(
                "This food been riding with us too damn long on foot. The smell is testing my whole character.",
                "Walking delivery route and I need you sharp on every step. Don't miss no damn turn.",
                "Long-ass walking delivery and if this customer don't tip I'm writing a formal letter.",
                "Every damn step we take I'm hearing the bag shift and I'm trying to be professional but it ain't working.",
                "We deep in this walk and I done built a whole relationship with this damn order.",
                "All this walking and I told myself I wouldn't look in the bag. I lied about that shit."
            ),
            cleanReroute = listOf(
                "New walking route is processing.",
                "Found a better way to the delivery. Follow it.",
                "I found a better delivery path."
            ),
            rawReroute = listOf(
                "New damn foot route because this delivery got lost.",
                "Found a better walking path. That other way was some bullshit.",
                "I'm rerouting this delivery walk because you had us going nowhere as hell.",
                "Found a new route. Follow this shit before the food gets cold."
            ),
            cleanArrival = listOf(
                "Package delivered on foot.",
                "We made it. Order survived the walk."
            ),
            rawArrival = listOf(
                "Delivered this shit on foot, tip accordingly.",
                "We here. That order survived a full damn walking adventure.",
                "Made it. Somebody better tip extra for this walking bullshit.",
                "We at the house now. Wipe them damn crumbs off before you knock."
            )
        ),
        "trucker" to WalkLines(
            cleanIdle = listOf(
                "No rig today, just boots and pavement.",
                "This is a whole different kind of haul.",
                "Watch your step out here. No rig to fall back on.",
                "Eyes forward. Walking haul in progress.",
                "Stay on the path and keep the pace up."
            ),
            rawIdle = listOf(
                "No damn rig today, just boots and pavement.",
                "This walking haul is long as hell.",
                "Dispatch said walk so we walking. Doesn't mean I'm happy about this shit.",
                "If a dog comes at us I'm calling that shit a road hazard.",
                "My boots ain't happy about these sidewalks and I agree with every damn one of them.",
                "You out here walking like this is normal. It is not normal at all as hell.",
                "These damn feet ain't used to this kind of haul and they telling me about it.",
                "All this damn walking and the rig is sitting somewhere dry. That's rude as hell."
            ),
            cleanLongDistance = listOf(
                "Long walking haul. Stay the course.",
                "This is a full haul on foot. Pace yourself.",
                "Long walk ahead. Eyes forward.",
                "We got distance to cover. Keep moving steady."
            ),
            rawLongDistance = listOf(
                "Long walking haul and my boots know every step of this damn route.",
                "Long foot haul and I need you tracking every block out here. Don't miss no damn turn.",
                "Long-ass walk and dispatch better have a good reason for all this shit.",
                "I need you moving steady because this damn walking haul don't get shorter by slowing down.",
                "We deep in this walk and the damn rig is somewhere warm while we out here on foot.",
                "All this damn walking and I'm still professional about it. Barely."
            ),
            cleanReroute = listOf(
                "Dispatch found another walking path.",
                "New foot route partner. Follow the signal.",
                "Found a better walking route for this haul."
            ),
            rawReroute = listOf(
                "Dispatch fixed this damn foot route.",
                "Found a better walking path for this haul. That other way was some bullshit.",
                "I'm rerouting this walking haul because you took us somewhere wrong as hell.",
                "Found a new foot route partner. Follow this shit and keep the pace."
            ),
            cleanArrival = listOf(
                "Made the drop on foot.",
                "We delivered. On foot but we delivered."
            ),
            rawArrival = listOf(
                "We made the damn drop and these boots are done.",
                "Delivered on foot. That was a whole-ass haul and I want credit.",
                "We here. Delivery made and my damn feet are officially clocking out.",
                "Made it. These boots are filing a complaint and I support every damn word of it."
            )
        ),
        "surfer dude" to WalkLines(
            cleanIdle = listOf(
                "Dude this sidewalk is our wave now.",
                "This walk better end near tacos.",
                "Keep the pace up dude. We got a ways to go.",
                "Eyes forward and stay on the path.",
                "Steady steps. We flowing on foot."
            ),
            rawIdle = listOf(
                "Dude this damn sidewalk is our wave now.",
                "This walk better end near some good-ass tacos.",
                "If a dog barks at us I'm out and so is this whole damn delivery.",
                "These sidewalks are rough as hell but we navigating it.",
                "You out here walking like you on a casual-ass stroll and we got somewhere to be.",
                "My damn feet did not sign up for this kind of terrain dude.",
                "Keep moving or this vibe is going to get weird as hell.",
                "All this damn walking and I better see tacos at the end bro."
            ),
            cleanLongDistance = listOf(
                "Long walk dude. Long wave on this sidewalk.",
                "This path goes a ways. Pace yourself bro.",
                "Long walk and the vibe is still solid. Keep moving.",
                "We got ground to cover out here. Eyes forward."
            ),
            rawLongDistance = listOf(
                "Dude this walk long as hell but long waves are where you find out what you're made of.",
                "Long stretch ahead dude and I need you reading every step out here. Stay focused on the damn turns.",
                "Long-ass walk and my feet have opinions about this whole situation.",
                "I need you moving steady because this damn route don't care how tired you are.",
                "We deep in this walk dude and the vibe is still there. Just don't take us somewhere sketchy as hell.",
                "All this damn walking and I'm still here with you. Stay focused and we get tacos at the end."
            ),
            cleanReroute = listOf(
                "Found a smoother walking line.",
                "New path dude. Follow the better route.",
                "I found a better way on foot."
            ),
            rawReroute = listOf(
                "New damn walking line because that path wiped out.",
                "Found a smoother route dude. That other path was some bullshit.",
                "I'm rerouting this damn walk because where you had us was a full wipeout.",
                "Found a new line. Follow this shit and stay smooth."
            ),
            cleanArrival = listOf(
                "We reached the shore.",
                "We made it dude. Solid walk."
            ),
            rawArrival = listOf(
                "We made it dude, my damn feet are toasted.",
                "Made it. That damn walk was a full session and my feet have the receipts.",
                "We here dude. All that damn walking and we rode it to the end.",
                "Finally. My damn feet are done and they need something to eat immediately."
            )
        )
    )

    /**
     * Returns the list of candidate lines for one character, one event and one tone. It does not
     * pick a single line; choosing among the returned entries is left to the caller. The result is
     * the list stored in pools itself, not a new copy, and it is typed as a read-only List. If the
     * character or the context is unknown, an empty list comes back. The empty result is the same
     * in both cases, so a caller that needs to tell the two apart should ask supports first.
     */
    fun lines(characterName: String, context: String, raw: Boolean): List<String> {
        // The name goes through key() before the map lookup, which trims it, lowercases it and
        // joins "paw paw". For example, "  Cousin Pam " becomes "cousin pam" and "Paw Paw" becomes
        // "pawpaw", and both are found. Spaces inside the name are not collapsed, so "cousin  pam"
        // with two spaces finds nothing. In that case the elvis operator returns an empty list at
        // once, without checking the context.
        val pool = pools[key(characterName)] ?: return emptyList()
        return when (context) {
            "idle" -> if (raw) pool.rawIdle else pool.cleanIdle
            "long_distance" -> if (raw) pool.rawLongDistance else pool.cleanLongDistance
            "reroute", "wrong_turn" -> if (raw) pool.rawReroute else pool.cleanReroute
            "arrival" -> if (raw) pool.rawArrival else pool.cleanArrival
            else -> emptyList()
        }
    }

    /**
     * Reports whether a character name resolves to a pool, using the same key() normalization as
     * lines, so the two always agree on which names are known. Since none of the stored lists is
     * empty, a true result means lines will return at least one entry for any of the five
     * recognized contexts. A false result means lines returns an empty list for every context.
     */
    fun supports(characterName: String): Boolean = pools.containsKey(key(characterName))

    // Normalizes a character name to a pool key; "paw paw" is accepted as an alias of "pawpaw".
    private fun key(characterName: String): String =
        characterName.trim().lowercase(Locale.US).replace("paw paw", "pawpaw")

    /**
     * Holds one character's lines as eight separate lists: a clean and a raw version for each of
     * four events (idle, long distance, reroute and arrival). It is private, so only the pools map
     * in this object creates instances, and callers only ever receive one of its lists through
     * lines. Adding a new event means adding a pair of fields here, filling them for every entry
     * in pools, and adding a branch in lines.
     */
    private data class WalkLines(
        val cleanIdle: List<String>,
        val rawIdle: List<String>,
        val cleanLongDistance: List<String>,
        val rawLongDistance: List<String>,
        val cleanReroute: List<String>,
        val rawReroute: List<String>,
        val cleanArrival: List<String>,
        val rawArrival: List<String>
    )
}
