/*
 * Composable screen that shows the selected voice profile's portrait, name and accent color, and
 * lets the user hear two sample navigation lines spoken through a text-to-speech client. Both
 * sample buttons go through the local speak helper. That helper passes the voice's id, name and
 * emotion, plus the stored driver gender, to the client. The client is remembered across
 * recompositions and shut down when the screen leaves composition. Back and Start Live Map only
 * invoke the callbacks the caller supplies.
 */
package com.dorranor.gps.ui.screens.navigationdemo

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorranor.gps.DriverGender
import com.dorranor.gps.ElevenLabsTtsClient
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.data.model.VoiceProfile

@Composable
fun NavigationDemoScreen(
    appContext: Context,
    selectedVoice: VoiceProfile = VoiceCatalog.findByName(null),
    onBack: () -> Unit = {},
    onStartMap: () -> Unit = {}
) {
    // Settings are read once per composition; driver_gender and the voice come from the same
    // "dorranor_settings" file that other screens write.
    val prefs = appContext.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)
    // remember keeps one client instance across recompositions, so the DisposableEffect below
    // shuts down the same instance that speak used. Without it, each recomposition would construct
    // a fresh client.
    val ttsClient = remember { ElevenLabsTtsClient(appContext) }
    // Only a stored "female", in any letter case, yields FEMALE. A missing key, a null or any
    // other value falls back to MALE. For example, "Female" gives FEMALE and "other" gives MALE.
    val driverGender = if ((prefs.getString("driver_gender", "male") ?: "male").equals("female", true)) {
        DriverGender.FEMALE
    } else {
        DriverGender.MALE
    }

    // Helper shared by both sample buttons, with the profile's name passed as both voiceName and
    // senderName. useNickname is forwarded as allowNickname. Any error string the client reports
    // through the trailing callback is shown as a long Toast on appContext.
    fun speak(line: String, useNickname: Boolean = true) {
        ttsClient.speak(
            text = line,
            voiceId = selectedVoice.voiceId,
            voiceName = selectedVoice.name,
            senderName = selectedVoice.name,
            driverGender = driverGender,
            allowNickname = useNickname,
            emotion = selectedVoice.emotion
        ) { err ->
            Toast.makeText(appContext, err, Toast.LENGTH_LONG).show()
        }
    }

    // Keyed on Unit, so the effect is set up once and onDispose runs only when the screen leaves
    // composition, not on each recomposition.
    DisposableEffect(Unit) {
        onDispose { ttsClient.shutdown() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF05070D))
            .padding(22.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The portrait is fixed at 180dp high, clipped to a circle and cropped to fill. The
            // voice name doubles as its accessibility description.
            Image(
                painter = painterResource(selectedVoice.imageRes),
                contentDescription = selectedVoice.name,
                modifier = Modifier
                    .height(180.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )

            Text(
                text = "Navigation Demo",
                color = Color.White,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.ExtraBold
            )

            Text(
                text = "Voice: ${selectedVoice.name}",
                color = selectedVoice.accent,
                fontWeight = FontWeight.Bold
            )

            // A blank previewLine falls back to the fixed sentence. allowNickname is passed as
            // false here, in contrast to the button below.
            Button(
                onClick = { speak(selectedVoice.previewLine.ifBlank { "Take that right up ahead." }, false) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = selectedVoice.accent, contentColor = Color.Black)
            ) { Text("Give Driving Instruction") }

            // Fixed sentence spoken with allowNickname true, so the client is permitted to use a
            // nickname for this line.
            Button(
                onClick = { speak("In a quarter mile, take that right.", true) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1F2937), contentColor = Color.White)
            ) { Text("Announce Turn By Name") }

            // weight(1f) on both buttons splits the row width evenly between them after the 12dp
            // gap.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                Button(
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF374151), contentColor = Color.White)
                ) { Text("Back") }
                Button(
                    onClick = onStartMap,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF22C7F2), contentColor = Color.Black)
                ) { Text("Start Live Map") }
            }
        }
    }
}
