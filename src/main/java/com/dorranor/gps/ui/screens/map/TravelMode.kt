package com.dorranor.gps.ui.screens.map

/** How the user travels; the Directions mode, the off-route policy and the icon follow it. */
enum class TravelMode { CAR, WALK, BICYCLE, TRANSIT }
