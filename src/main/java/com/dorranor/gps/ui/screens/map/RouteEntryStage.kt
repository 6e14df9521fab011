/*
 * Lists the route entry stages from IDLE through NAVIGATING, plus FAILED.
 */
package com.dorranor.gps.ui.screens.map

enum class RouteEntryStage {
    IDLE,
    ADDRESS_ENTERED,
    GEOCODING,
    GOT_DESTINATION,
    ROUTE_LOADING,
    ROUTE_READY,
    NAVIGATING,
    FAILED
}
