/*
 * Empty subclass of the core dialog fragment that the audio dialogs extend.
 */
package com.obnomex.audio.gui;

import com.obnomex.p4p.core.CoreDialogFragment;

public class BaseDialogFragment extends CoreDialogFragment {

}
