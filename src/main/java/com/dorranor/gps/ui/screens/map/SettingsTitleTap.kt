package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import com.dorranor.gps.access.isAdminBuild

/** Five taps on the settings title reveal the speech test lab button in admin builds. */
internal class SettingsTitleTap(
    private val settingsTitleTapCount: MutableState<Int>,
    private val showSpeechTestLabButton: MutableState<Boolean>
) : () -> Unit {

    /**
     * Outside admin builds the count is never increased, so the button can never appear.
     */
    override fun invoke() {
        if (!isAdminBuild()) return
        settingsTitleTapCount.value++
        if (settingsTitleTapCount.value >= 5) {
            showSpeechTestLabButton.value = true
        }
    }
}
