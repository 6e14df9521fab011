/*
 * Shows a screen where the user picks a navigation character and a driver gender, previews each
 * character's voice, and starts navigation. Two remembered states, selectedVoice and driverGender,
 * are seeded from the "dorranor_settings" SharedPreferences and drive the highlighting and labels.
 * saveGender and saveVoice update those states and write the choices back, so the screen restores
 * them on its next visit. Previews go through a single ElevenLabsTtsClient owned by the screen,
 * which is shut down when the screen leaves composition. Start Navigation saves the current
 * choice, records it through persistSelectedNavigationCharacter, and then passes the profile to
 * onStartNavigation.
 */
package com.dorranor.gps.ui.screens.voice

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorranor.gps.DriverGender
import com.dorranor.gps.ElevenLabsTtsClient
import com.dorranor.gps.access.LOCKED_CHARACTER_MESSAGE
import com.dorranor.gps.access.canUseCharacterForNavigation
import com.dorranor.gps.access.coerceNavigationCharacterName
import com.dorranor.gps.access.persistSelectedNavigationCharacter
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.data.model.VoiceProfile
import com.dorranor.gps.voice.DriverGenderSettings

@Composable
fun VoiceSelectionScreen(
    appContext: Context,
    onStartNavigation: (VoiceProfile) -> Unit,
    onBack: () -> Unit = {}
) {
    // Every preference read and write on this screen goes through this one file, so the keys used
    // here must match the ones saveVoice writes.
    val prefs = appContext.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)
    val voices = VoiceCatalog.all()

    // The three keys are tried in order and the first non-null name wins. Because of remember,
    // they are read only on first composition, and later changes made elsewhere are not picked up
    // until the screen is composed again.
    val selectedVoice = remember {
        mutableStateOf(
            VoiceCatalog.findByName(
                prefs.getString("selected_character_name", null)
                    ?: prefs.getString("selected_driver_name", null)
                    ?: prefs.getString("voice_character", null)
            )
        )
    }
    // Only the FEMALE constant maps to FEMALE. A missing or any other stored value yields MALE.
    val driverGender = remember {
        mutableStateOf(
            if (DriverGenderSettings.read(prefs) == DriverGenderSettings.FEMALE) DriverGender.FEMALE else DriverGender.MALE
        )
    }

    // The client is created once per screen instance. DisposableEffect(Unit) runs a single time,
    // and its onDispose shuts the client down when the screen leaves composition, so it does not
    // outlive the screen.
    val ttsClient = remember { ElevenLabsTtsClient(appContext) }
    DisposableEffect(Unit) {
        onDispose { ttsClient.shutdown() }
    }

    // State is updated before persisting, so the two gender buttons recolor on the next
    // recomposition. The enum name, such as "FEMALE", is stored, and only the log line lowercases
    // it.
    fun saveGender(gender: DriverGender) {
        driverGender.value = gender
        DriverGenderSettings.write(prefs, gender.name)
        Log.i("DRIVER_GENDER", "selected gender=${gender.name.lowercase()} source=voice_selection")
    }

    fun saveVoice(choice: VoiceProfile) {
        // The free tier keeps a locked character to previews: its free fallback is saved instead.
        if (!canUseCharacterForNavigation(choice.name, prefs)) Toast.makeText(appContext, LOCKED_CHARACTER_MESSAGE, Toast.LENGTH_LONG).show()
        // The saved profile comes from the coerced name, not from the tapped card. Tapping a
        // locked card shows the toast and then highlights and stores the fallback character
        // instead.
        val voice = VoiceCatalog.findByName(coerceNavigationCharacterName(choice.name, prefs))
        selectedVoice.value = voice
        // The voiceId is written under two keys and the name under three. This keeps every key
        // read at initialisation in sync, whichever one another reader checks first. apply()
        // writes asynchronously.
        prefs.edit()
            .putString("selected_voice_id", voice.voiceId)
            .putString("voice_id", voice.voiceId)
            .putString("selected_character_name", voice.name)
            .putString("selected_driver_name", voice.name)
            .putString("voice_character", voice.name)
            .apply()
        // The current gender is saved alongside the voice, so a default MALE that was never tapped
        // is still written out when a voice is chosen.
        DriverGenderSettings.write(prefs, driverGender.value.name)
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF04060C))
    ) {
        // A square layout counts as portrait. In landscape, the padding, card height and gaps all
        // shrink so the header and grid fit the shorter height.
        val isLandscape = maxWidth > maxHeight
        val screenPadding = if (isLandscape) 12.dp else 14.dp
        val cardHeight = if (isLandscape) 170.dp else 245.dp
        val headerGap = if (isLandscape) 4.dp else 8.dp
        val gridGap = if (isLandscape) 10.dp else 12.dp

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(screenPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // onBack defaults to a no-op, so this button does nothing unless the caller supplies a
            // handler.
            Button(
                onClick = onBack,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1F2937),
                    contentColor = Color.White
                )
            ) {
                Text("Back")
            }
            Spacer(modifier = Modifier.height(headerGap))
            Text(
                text = "Pick Your Driver",
                color = Color.White,
                style = if (isLandscape) MaterialTheme.typography.headlineSmall else MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(modifier = Modifier.height(headerGap))
            Text(
                text = "Tap a character to hear the preview voice.",
                color = Color(0xFFB7BCC8),
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(headerGap))
            Text(
                text = "Driver Gender",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Each button takes weight 1f, so the two share the row equally. Only the active
            // gender gets its colored background; the other stays dark.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                Button(
                    onClick = {
                        saveGender(DriverGender.MALE)
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (driverGender.value == DriverGender.MALE) Color(0xFF4DA3FF) else Color(0xFF1A2233),
                        contentColor = Color.White
                    )
                ) {
                    Text("Male")
                }
                Button(
                    onClick = {
                        saveGender(DriverGender.FEMALE)
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (driverGender.value == DriverGender.FEMALE) Color(0xFFFF5AB3) else Color(0xFF1A2233),
                        contentColor = Color.White
                    )
                ) {
                    Text("Female")
                }
            }
            Spacer(modifier = Modifier.height(headerGap))
            // Both the label and its color follow selectedVoice. They change after saveVoice,
            // including when a locked choice is coerced to its fallback.
            Text(
                text = "Selected: ${selectedVoice.value.name}",
                color = selectedVoice.value.accent,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(headerGap))
            // The current choice is saved before navigating, so it persists even when the user
            // never pressed Select on a card; a free user navigates in chill mode.
            Button(
                onClick = {
                    saveVoice(selectedVoice.value)
                    persistSelectedNavigationCharacter(prefs, selectedVoice.value.name)
                    onStartNavigation(selectedVoice.value)
                },
                colors = ButtonDefaults.buttonColors(
                    containerColor = selectedVoice.value.accent,
                    contentColor = Color.Black
                ),
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                Text("Start Navigation")
            }
            Spacer(modifier = Modifier.height(gridGap))
            // The grid uses two fixed columns and fills the space left under the header. The 18dp
            // bottom padding keeps the last row off the screen edge.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(gridGap),
                horizontalArrangement = Arrangement.spacedBy(gridGap),
                contentPadding = PaddingValues(bottom = 18.dp),
                content = {
                items(voices) { voice ->
                    val isSelected = voice.voiceId == selectedVoice.value.voiceId

                    // A card counts as selected by voiceId, not name, so any two profiles sharing
                    // a voiceId highlight together. Every card has the same fixed cardHeight for
                    // the current orientation.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(cardHeight),
                        colors = CardDefaults.cardColors(
                            containerColor = if (isSelected) Color.White else Color(0xFFDCE6F2)
                        )
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(10.dp)
                        ) {
                            // The name is clipped to one line so a long name cannot push the
                            // buttons out of the fixed-height card.
                            Text(
                                text = voice.name,
                                fontWeight = FontWeight.ExtraBold,
                                color = Color(0xFF0D1320),
                                maxLines = 1
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            // Up to four lines of preview text are shown; anything longer is cut
                            // off to keep both buttons visible.
                            Text(
                                text = voice.previewLine,
                                color = Color(0xFF2A3550),
                                style = MaterialTheme.typography.bodySmall,
                                maxLines = 4
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            // Select only saves the choice and does not start navigation. The
                            // label turns the enum name into title case: "MALE" becomes "male",
                            // then "Male".
                            Button(
                                onClick = { saveVoice(voice) },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = voice.accent,
                                    contentColor = Color.Black
                                ),
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text("Select (${driverGender.value.name.lowercase().replaceFirstChar { it.uppercase() }})")
                            }
                            Spacer(modifier = Modifier.height(6.dp))
                            // Preview saves nothing and does not check the lock, so locked
                            // characters can still be heard. It builds the text through
                            // AppVoiceManager and sends the card's voiceId and the lowercased
                            // gender to the client. It also passes a fallback that speaks the same
                            // text through the profile's own speak, with force and strictAccent
                            // set.
                            Button(
                                onClick = {
                                    val genderRaw = driverGender.value.name.lowercase()
                                    val text = com.dorranor.gps.AppVoiceManager.buildElevenLabsPreviewText(
                                        appContext,
                                        voice
                                    )
                                    ttsClient.speakWithFallback(
                                        elevenLabsVoiceId = voice.voiceId,
                                        driverGender = genderRaw,
                                        text = text,
                                        fallback = {
                                            voice.speak(appContext, text, force = true, strictAccent = true)
                                        }
                                    )
                                },
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFF2E384A),
                                    contentColor = Color.White
                                ),
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // The label uses the same title-case conversion as Select, so both
                                // buttons on a card show the gender the preview will use.
                                Text("Preview (${driverGender.value.name.lowercase().replaceFirstChar { it.uppercase() }})")
                            }
                        }
                    }
                }
                }
            )
        }
    }
}
