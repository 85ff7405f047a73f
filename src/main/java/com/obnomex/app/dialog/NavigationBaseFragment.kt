package com.obnomex.app.dialog

import androidx.navigation.NavDestination
import com.obnomex.app.gui.InsetsAwareFragment

/**
 * Base fragment providing the enabled state and duration of a navigation destination.
 */
open class NavigationBaseFragment : InsetsAwareFragment() {

    /**
     * Whether the given destination is enabled.
     */
    open fun isDestinationEnabled(destination: NavDestination): Boolean = false

    /**
     * Duration for the given destination.
     */
    open fun getDestinationDuration(destination: NavDestination): Long = 0
}
