/*
 * Dialog that edits a filter passed in its arguments under "FILTER_OBJ" and tracks the edits in a
 * FilterState. When dismissed, it posts an event named by the "FILTER_POPUP_CLOSE_EVENT" argument,
 * carrying the rebuilt filter if the state changed and null otherwise.
 */
package com.obnomex.p4p.tmgs;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obnomex.events.EventBus;
import com.obnomex.uilib.BaseDialogFragment;

import de.zeit.print.android.R;

import java.util.Objects;

public class TmgsFilterDialog extends BaseDialogFragment {

    protected TMGSFilter.FilterState filterState;
    protected TMGSFilter filter;

    @Override
    public final boolean isSmartphone () {
        return getResources().getBoolean(R.bool.tmgs_smartphone_layout);
    }

    @Override
    public void onCreate (Bundle b){
        super.onCreate(b);
        filter = getArguments().getParcelable("FILTER_OBJ");
        // Throws immediately if the filter argument is missing, so the dialog cannot open without
        // one.
        filterState = new TMGSFilter.FilterState(Objects.requireNonNull(filter));
    }

    @Override
    public void onDismiss (DialogInterface dialog) {
        super.onDismiss(dialog);

        TMGSFilter mod = null;
        // A null payload tells listeners that nothing changed.
        if (!filterState.current.equals( filterState.original ))
            mod = filterState.build();

        Bundle b = getArguments();
        EventBus.post(b.getString("FILTER_POPUP_CLOSE_EVENT"), mod);
    }

}
