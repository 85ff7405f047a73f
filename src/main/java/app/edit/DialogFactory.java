/*
 * Builds and shows Android alert dialogs from app string resources through a fluent Builder.
 * createBuilder resolves the message text and returns a Builder, the setters fill in the title,
 * the button texts and their Actions, and show posts the build-and-show work to the current
 * activity's UI thread. The Builder caches the AlertDialog it built and rebuilds it only when the
 * current activity has changed. Its run method dismisses that cached dialog, so the Builder can be
 * passed on as a Runnable that closes the dialog it showed.
 */
package app.edit;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.obnomex.p4p.core.Action;
import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

public class DialogFactory {

    /**
     * The message id is resolved to text here, so the Builder holds the text rather than the
     * resource id.
     */
    public DialogFactory.Builder createBuilder(int messageResId) {
        return new DialogFactory.Builder(App.get().getString(messageResId));
    }

    /**
     * This is an inner class, so each Builder keeps a reference to the DialogFactory that created
     * it. As a Runnable it can be handed to code that expects a close action, and running it
     * dismisses the shown dialog.
     */
    public class Builder implements Runnable {

        protected CharSequence message;
        protected CharSequence title;

        protected CharSequence positiveText;
        protected CharSequence neutralText;
        protected CharSequence negativeText;
        protected Action positiveListener;
        protected Action negativeListener;
        protected Action neutralListener;

        protected boolean cancelable = true;

        /**
         * Holds the result of buildDialog. It is set on the UI thread by show and stays null until
         * show has run.
         */
        protected AlertDialog dialog;

        public Builder(CharSequence message) {
            this.message = message;
        }


        /**
         * Only the parts that were set are added, so a null message, title or button text leaves
         * that part out. A button that has text but no Action still appears and only closes the
         * dialog.
         */
        protected AlertDialog buildDialog() {
            AlertDialog.Builder b = new AlertDialog.Builder(App.get().getCurrentActivity(), R.style.AppTheme_Dialog);
            if (message != null) b.setMessage(message);
            if (title != null) b.setTitle(title);

            if (positiveText != null) {
                if (positiveListener != null) {
                    b.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            positiveListener.perform();
                        }
                    });
                } else {
                    b.setPositiveButton(positiveText, null);
                }
            }

            if (neutralText != null) {
                if (neutralListener != null) {
                    b.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            neutralListener.perform();
                        }
                    });
                } else {
                    b.setNeutralButton(neutralText, null);
                }
            }

            if (negativeText != null) {
                if (negativeListener != null) {
                    b.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            negativeListener.perform();
                        }
                    });
                } else {
                    b.setNegativeButton(negativeText, null);
                }
            }

            // Only false is applied, because AlertDialog.Builder is cancelable by default.
            if (!cancelable) b.setCancelable(false);

            AlertDialog dg = b.create();

            // The back key is blocked by setCancelable(false) above, while touches outside the
            // dialog need this separate setting on the created dialog.
            if (!cancelable) {
                dg.setCanceledOnTouchOutside(false);
            }

            return dg;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(int textResId, Action listener) {
            this.negativeText = App.get().getText(textResId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textResId, Action listener) {
            this.neutralText = App.get().getText(textResId);
            this.neutralListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, Action listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(int titleResId) {
            this.title = App.get().getText(titleResId);
            return this;
        }

        public void show() {
            final App app = App.get();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog is rebuilt when the cached one belongs to another activity,
                        // for example after the activity was recreated, because a dialog has to be
                        // shown in the activity that owns its window.
                        if (dialog == null || dialog.getContext() != App.get().getCurrentActivity()) {
                            dialog = buildDialog();
                        }

                        dialog.show();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // If the current activity cannot be reached, the error is logged and not thrown back
            // to the caller.
            try {
                app.getCurrentActivity().runOnUiThread(r);
            } catch (Throwable t) {
                App.logError("P4PLib2", "runOnUiThread EX", t);
            }
        }

        @Override
        public void run() {
            // Errors are ignored here, including the case where run is called before show has
            // built a dialog and dialog is still null.
            try {
                dialog.dismiss();
            } catch (Throwable igx) {}
        }


    }
}
