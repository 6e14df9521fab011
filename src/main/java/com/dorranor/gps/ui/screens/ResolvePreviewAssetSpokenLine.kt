/*
 * Regex replacement transform that swaps every match for the word beep, whatever the match
 * contains.
 */
package com.dorranor.gps.ui.screens

internal object ResolvePreviewAssetSpokenLine : (MatchResult) -> CharSequence {
    override fun invoke(it: MatchResult): CharSequence {
        return "beep"
    }
}
