/*
 * Stand-in for Airship's layout module (com.urbanairship:urbanairship-layout), which no registry here
 * serves: a state of an Airship layout shared between its views, published as a StateFlow.
 */
package com.urbanairship.android.layout.environment

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SharedState<T>(initialValue: T) {
    private val stateFlow = MutableStateFlow(initialValue)
    val changes: StateFlow<T> = stateFlow.asStateFlow()

    fun update(block: (T) -> T) = stateFlow.update(block)
}
