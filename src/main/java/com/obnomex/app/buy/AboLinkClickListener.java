/*
 * Click handler that opens the in-app browser dialog for a given URL from a BuyFragment. Each
 * click builds the dialog's arguments from a header string and the stored URL, then navigates
 * through the fragment's NavController.
 */
package com.obnomex.app.buy;

import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import de.zeit.print.android.R;

import kotlin.Pair;

public final class AboLinkClickListener implements View.OnClickListener {

    public final BuyFragment fragment;

    public final String url;

    public AboLinkClickListener(BuyFragment fragment,
         String url) {
        this.fragment = fragment;
        this.url = url;

    }

    @Override
    public final void onClick(View view) {
        BuyFragment buyFragment = fragment;
        String uri = url;
        // The arguments go into a Bundle under two keys, header_bundle_key and url_bundle_key; the
        // header text comes from string resources and the URL comes from the constructor.
        Pair[] pairs = new Pair[2];
        pairs[0] = new Pair<String, String>("header_bundle_key", buyFragment.getString(R.string.in_app_browser_test_abo_header));
        pairs[1] = new Pair<String, String>("url_bundle_key", uri);
        Bundle bundle = BundleKt.bundleOf(pairs);
        // findNavController needs the fragment to sit under a NavHostFragment and throws
        // IllegalStateException otherwise.
        NavController navController = NavHostFragment.findNavController((Fragment)buyFragment);
        navController.navigate(R.id.action_navigate_to_in_app_browser_dialog, bundle, (NavOptions)null);
    }
}
