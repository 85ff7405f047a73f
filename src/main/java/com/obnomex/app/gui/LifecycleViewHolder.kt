package com.obnomex.app.gui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder implementation that provides its own lifecycle
 *
 * @item itemView view of the ViewHolder
 */
open class LifecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {

    /**
     * This registry is the Lifecycle handed to observers. Its state changes only through
     * markResumed and markDestroyed.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    init {
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    /**
     * mark lifecycle to resumed
     */
    open fun markResumed() {
        // LifecycleRegistry walks through the intermediate states, so observers also receive the
        // create and start events on the way to RESUMED.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * mark lifecycle to destroyed
     */
    open fun markDestroyed() {
        // Moving to DESTROYED dispatches the down events, which ends LiveData observation bound to
        // this holder.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry
}
