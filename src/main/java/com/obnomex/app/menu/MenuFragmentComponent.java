package com.obnomex.app.menu;

// Injector for MenuFragment.
public interface MenuFragmentComponent {
  /**
   * MenuFragmentBase.inject casts the generated component to this type.
   */
  void injectMenuFragment(MenuFragment menuFragment);
}
