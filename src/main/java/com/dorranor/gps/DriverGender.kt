/*
 * Two-valued enum naming a driver's gender, male or female.
 */
package com.dorranor.gps

enum class DriverGender { MALE, FEMALE }
