package com.lorrorel.myumobile.module.base

import android.os.Bundle

/**
 * A summary module of the home screen: it shows the data the home screen hands on by request tag,
 * and follows the header (expanded: the module's summary; collapsed: the module fills the screen
 * with its details).
 */
interface FragmentContract {
    fun expand()
    fun collapse()
    fun screenName(): String?
    fun onData(data: Bundle?, tag: String)
}
