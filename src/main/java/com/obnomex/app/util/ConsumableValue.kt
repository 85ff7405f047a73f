package com.obnomex.app.util

/**
 * Hands out the wrapped value exactly once; every later consume call returns null.
 */
class ConsumableValue<T>(private val value: T){

    private var consumed: Boolean = false

    /**
     * If T is nullable, a null result can come from a stored null as well as from prior
     * consumption.
     */
    fun consume(): T? {
        return if (consumed)
            null
        else {
            consumed = true
            value
        }
    }
}
