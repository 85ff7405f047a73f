/*
 * Supplies a fixed language code; getLanguage always returns "en".
 */
package app.locale;

public class LocaleProvider {
	
	public LocaleProvider() {
		
	}
	
	public String getLanguage() {
		String language = "en";
		
		return language;
	}

}
