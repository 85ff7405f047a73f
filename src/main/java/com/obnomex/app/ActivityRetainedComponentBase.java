package com.obnomex.app;

/**
 * Combines three retained-scope entry points and declares no members of its own.
 */
public abstract class ActivityRetainedComponentBase
implements d.a.b.c.d_2,
d.a.b.e.c.b_2.b_3,
dagger.hilt.internal.GeneratedComponent {
}
