/*
 * Locale provider that always reports German, language code de.
 */
package com.obnomex.app.config

import app.locale.LocaleProvider

class GermanLanguageProvider : LocaleProvider() {
    override fun getLanguage(): String {
        return "de"
    }
}
