/*
 * An open reader fragment that declares itself a view click listener and adds no members.
 */
package com.obnomex.app.htmlreader

import android.view.View

open class HtmlReaderFragment : HiltHtmlReaderFragment(), View.OnClickListener {

}
