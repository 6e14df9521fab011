/*
 * A function object that maps any argument, null included, to null.
 */
package com.dorranor.gps.ui.screens.map

object NullItemKey : Function1<Any?, Void?> {
    override fun invoke(it: Any?): Void? = null
}
