package com.obnomex.app.gui

/**
 * Open, empty base of the player's speed and sleep sheets, which are shown as dialogs.
 */
open class DefaultBaseFragment : com.obnomex.p4p.core.CoreDialogFragment()
