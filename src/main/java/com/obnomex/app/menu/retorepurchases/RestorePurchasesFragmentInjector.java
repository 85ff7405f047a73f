/*
 * Cast target that lets the fragment base inject RestorePurchasesFragment's dependencies.
 */
package com.obnomex.app.menu.retorepurchases;

public interface RestorePurchasesFragmentInjector {
    void injectRestorePurchasesFragment(RestorePurchasesFragment restorePurchasesFragment);
}
