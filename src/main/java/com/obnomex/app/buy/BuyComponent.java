/*
 * Injection entry point that HiltInjectedFragment casts its generated component to in order to
 * fill a BuyFragment.
 */
package com.obnomex.app.buy;

public interface BuyComponent {

    public void inject(BuyFragment buyFragment);
}
