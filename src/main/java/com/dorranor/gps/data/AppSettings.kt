/*
 * Holds the driver gender as one process-wide mutable value, male by default.
 */
package com.dorranor.gps.data

import com.dorranor.gps.DriverGender

object AppSettings {
    var driverGender: DriverGender = DriverGender.MALE
}
