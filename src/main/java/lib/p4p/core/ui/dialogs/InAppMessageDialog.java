package lib.p4p.core.ui.dialogs;

/**
 * An in-app message: shown like a hello message, in its own layout.
 */
public class InAppMessageDialog extends HelloMessageDialog {
}
