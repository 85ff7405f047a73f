package com.obnomex.app.gui

/**
 * Open, empty subclass that adds no behaviour to BaseFragment.
 */
open class DefaultBaseFragment : BaseFragment()
