/*
 * Supplies the observable nearby-category state; each invocation returns a fresh holder whose
 * value is null.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Starts with no active nearby category.
 */
internal object ActiveNearbyCategoryInitializer : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
