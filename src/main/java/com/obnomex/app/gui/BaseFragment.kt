/*
 * Open, empty subclass of CoreFragment for app screens to extend.
 */
package com.obnomex.app.gui

import com.obnomex.p4p.core.CoreFragment

open class BaseFragment: CoreFragment() {
}
