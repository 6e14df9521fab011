/*
 * Callback object that, on each invoke, first prunes expired reports using the captured expiration
 * window, then sets the report-menu flag to true.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState

internal class CleanupAndShowReportMenu(
    private val reports: MutableState<List<MapReport>>,
    private val reportExpirationMillis: Long,
    private val showReportMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        cleanupExpiredReports(reports, reportExpirationMillis)
        setShowReportMenu(showReportMenu, true)
    }
}
