/*
 * Adapts Action: perform() does nothing but call the subclass's execute().
 */
package com.obnomex.p4p.core;

/**
 * A dialog button's action written as execute().
 */
public abstract class ButtonAction implements Action {
	public abstract void execute();

	@Override
	public void perform() {
		execute();
	}
}
