package com.obnomex.app.login;

// Injector for LoginFragment.
public interface LoginFragmentComponent {
  /**
   * LoginFragmentBase.inject casts the generated component to this type.
   */
  void injectLoginFragment(LoginFragment loginFragment);
}
