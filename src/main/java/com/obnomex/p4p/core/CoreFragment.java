package com.obnomex.p4p.core;

import androidx.fragment.app.Fragment;

/**
 * The engine's base of the app's fragments.
 */
public class CoreFragment extends Fragment {
}
