/*
 * Stand-in for Airship's layout module (com.urbanairship:urbanairship-layout), which no registry here
 * serves: the value a form input of an Airship layout holds, under the input's identifier.
 */
package com.urbanairship.android.layout.reporting

open class FormData<T>(val identifier: String, val value: T?)
