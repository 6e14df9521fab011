/*
 * Lists the report marker kinds, including a FALLBACK_LETTER case.
 */
package com.dorranor.gps.ui.screens.map

enum class ReportSymbol {
    POLICE,
    ACCIDENT,
    HAZARD,
    CONSTRUCTION,
    ROAD_CLOSED,
    FALLBACK_LETTER
}
