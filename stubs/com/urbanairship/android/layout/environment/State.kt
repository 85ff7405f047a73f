/*
 * Stand-in for Airship's layout module (com.urbanairship:urbanairship-layout), which no registry here
 * serves: the state of an Airship layout's form, its inputs' data by identifier.
 */
package com.urbanairship.android.layout.environment

import com.urbanairship.android.layout.reporting.FormData

/**
 * Airship's State has further kinds beside Form, and its Form holds more fields than identifier
 * and data.
 */
sealed class State {
    data class Form(
        val identifier: String,
        val data: Map<String, FormData<*>> = emptyMap()
    ) : State()
}
