/*
 * The search screen. Its layout holds a phrase field and the hit list, and the field may be
 * pre-filled from the PHRASE_TO_FILL_IN argument. The search key builds a new SEARCH query that
 * becomes mQuery, so only its results match the base class's identity check. Coming back with no
 * query of its own, the screen takes TmgsManager's last successful search and shows it.
 */
package com.obnomex.p4p.tmgs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import de.zeit.print.android.R;

/**
 * The search: a field whose search action runs a SEARCH query for the typed phrase (with a second,
 * wider search when the phrase has no hit) and the hit list. Coming back shows the last search.
 */
public class TmgsSearchFragment extends TmgsFragment {
    protected EditText mSearchEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p4p_tmgs_fragment_search, container, false);
        mRecyclerView = view.findViewById(R.id.p4p_tmgs_recycler_view);
        mSearchEdit = view.findViewById(R.id.p4p_tmgs_search_edit);
        Bundle args = getArguments();
        // The field is only filled in; no search runs until the user presses search.
        if (args != null && args.getString("PHRASE_TO_FILL_IN") != null) {
            mSearchEdit.setText(args.getString("PHRASE_TO_FILL_IN"));
        }
        mSearchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Both the IME search action and a hardware Enter key-down trigger the search. The
            // key-up of the same press falls through and returns false, so one press searches
            // once.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                executeSearch();
                return true;
            }
            return false;
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onStart has attached the list, so the restored rows can be shown at
        // once.
        if (mQuery == null && TmgsManager.get() != null) {
            mQuery = TmgsManager.get().getLastSearchQuery();
            showResults(mQuery);
        }
    }

    public void executeSearch() {
        TmgsManager manager = TmgsManager.get();
        // The phrase is trimmed here and again inside isValidSearchTerm, which matters only for
        // the length check.
        String phrase = mSearchEdit.getText().toString().trim();
        if (manager == null || !manager.isValidSearchTerm(phrase)) {
            return;
        }
        TmgsControllerBase ctrl = manager.getAppCallback();
        TmgsQuery.Builder builder = new TmgsQuery.Builder()
                .setType(TmgsQuery.QueryType.SEARCH)
                .setAppId(ctrl.getAppId())
                .setSsoId(ctrl.getSsoid())
                .setFilter(ctrl.getDefaultFilter());
        builder.query.mPhrase = phrase;
        // Fields are set directly on the builder's query before build, since the builder chain has
        // no setter for them here.
        builder.query.mCanPerformSecondSearch = true;
        mQuery = builder.build();
        if (mAdapter != null) {
            // The old hits are cleared before the new query runs, so they cannot be tapped while
            // it loads.
            mAdapter.setItems(null);
        }
        mQuery.execute();
    }
}
