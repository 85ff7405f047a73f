/*
 * Adapter with selection turned off: it disables selection at construction and reports every
 * position as not selectable.
 */
package com.obnomex.app.engine.tmgs

import com.obnomex.p4p.tmgs.TmgsAdapter
import com.obnomex.p4p.tmgs.TmgsFragment

class TmgsNonSelectableView(fragment: TmgsFragment) : TmgsAdapter(fragment) {

    init {
        setSelectionEnabled(false)
    }

    override fun isSelectable(position: Int): Boolean {
        return false
    }
}
