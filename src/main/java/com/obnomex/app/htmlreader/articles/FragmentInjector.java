/*
 * Injection hook that the fragment's generated component is cast to, for filling a
 * RessortFragment.
 */
package com.obnomex.app.htmlreader.articles;

public interface FragmentInjector {

	void injectRessortFragment(RessortFragment fragment);
}
