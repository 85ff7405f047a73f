/*
 * The generated component implements this so SDCardFragmentBase can inject the fragment.
 */
package com.obnomex.app.menu.sdcard;

public interface SDCardFragmentInjector {
    void injectSDCardFragment(SDCardFragment sDCardFragment);
}
