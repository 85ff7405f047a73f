package com.obnomex.p4p.core;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The engine's base of the app's dialogs.
 */
public class CoreDialogFragment extends AppCompatDialogFragment {
}
