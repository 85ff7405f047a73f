package com.obnomex.p4p.core;

/**
 * The base of the engine's own screens (TMGS lists).
 */
public class P4PBaseFragment extends CoreFragment {
}
