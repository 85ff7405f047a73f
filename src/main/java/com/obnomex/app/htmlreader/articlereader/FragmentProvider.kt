/*
 * Wraps one fixed Fragment as a function that returns it.
 */
package com.obnomex.app.htmlreader.articlereader

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
