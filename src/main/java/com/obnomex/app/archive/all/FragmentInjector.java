/*
 * The type the generated component is cast to so it can inject dependencies into an
 * AllArchiveFragment.
 */
package com.obnomex.app.archive.all;

public interface FragmentInjector {
    void injectFragment(AllArchiveFragment fragment);
}
