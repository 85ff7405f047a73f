/*
 * One callback without arguments or result, run through perform().
 */
package com.obnomex.p4p.core;

/**
 * What a dialog button does.
 */
public interface Action {
	void perform();
}
