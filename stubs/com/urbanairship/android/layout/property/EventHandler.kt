/*
 * Stand-in for Airship's layout module (com.urbanairship:urbanairship-layout), which no registry here
 * serves: a handler of an Airship layout view, known by the kind of event it answers.
 */
package com.urbanairship.android.layout.property

data class EventHandler(val type: Type) {
    enum class Type {
        TAP,
        FORM_INPUT
    }
}
