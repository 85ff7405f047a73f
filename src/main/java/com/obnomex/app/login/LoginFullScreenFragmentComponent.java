/*
 * Declares the method that LoginFullScreenFragmentBase.inject calls after casting its generated
 * component.
 */
package com.obnomex.app.login;

// Injector for LoginFullScreenFragment.
public interface LoginFullScreenFragmentComponent {
  void injectLoginFullScreenFragment(LoginFullScreenFragment loginFullScreenFragment);
}
