/*
 * Declares what a hosting activity gives the login screens, and a small event bus for each
 * activity keyed by event name. Listeners register for an event string, and a send calls every
 * listener registered for it, not just the first one that handles it.
 */
package com.obnomex.app.login

import com.obnomex.events.UiEventListener

/**
 * What the login screens need from the activity that hosts them (MainActivity): closing the modal
 * they run in, going back, blocking input while a login is checked, and the activity's own event
 * bus for what the activity shows on their behalf.
 */
interface IAppActivity {
    fun dismissModal(animated: Boolean)
    fun goBack()
    fun setBlockUI(block: Boolean)
    fun getUiEventBus(): UiEventBus
}

/**
 * Events of one activity's screens to whoever of that activity registered for them (unlike
 * AppEvents, which is app-wide). A result of false means nobody handled the event.
 */
class UiEventBus {
    /**
     * Each event keeps its listeners in the order they were added. A listener added twice is
     * called twice.
     */
    private val listeners = HashMap<String, MutableList<UiEventListener>>()

    fun addListener(event: String, listener: UiEventListener) {
        listeners.getOrPut(event) { mutableListOf() }.add(listener)
    }

    fun senduiEvent(event: String, data: Any?) {
        senduiEventResult(event, data)
    }

    /**
     * The list is copied with toList, so a listener may add listeners while the event is
     * dispatched. Each listener's uiEvent runs before the ||, so none is skipped once one has
     * handled the event. An event with no listeners returns false.
     */
    fun senduiEventResult(event: String, data: Any?): Any? =
        listeners[event].orEmpty().toList().fold(false) { handled, l -> l.uiEvent(event, data) || handled }
}

/** Sent on EV_KEYBOARD_VISIBILITY: whether the soft keyboard covers the screen named by [tag]. */
data class KeyboardVisibility(val visible: Boolean, val tag: String)
