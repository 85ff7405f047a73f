/*
 * Injection entry point. BaseHiltFragment casts its generated component to this type to inject a
 * TutorialPagePushFragment.
 */
package com.obnomex.app.tutorial.push;

public interface HiltInjector {
  void inject(TutorialPagePushFragment tutorialPagePushFragment);
}
