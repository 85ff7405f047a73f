/*
 * Component type that TutorialFragmentBase casts to, calling inject once per fragment.
 */
package com.obnomex.app.tutorial;

public interface TutorialComponent {
    public void inject(TutorialFragment fragment);
}
