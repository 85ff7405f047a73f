package com.obnomex.p4p.core;

/**
 * The base of fragments that lay out their own view (InsetsAwareFragment).
 */
public class CoreViewFragment extends CoreFragment {
}
