/*
 * Cast target of the fragment component; injectSearchFragment fills SearchFragment's injected
 * fields.
 */
package com.obnomex.app.search;

public interface SearchFragmentComponent {
    void injectSearchFragment(SearchFragment unused);
}
