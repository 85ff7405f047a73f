package app.deeplink;

import app.purchase.AboProduct;
import app.purchase.IssueGroup;
import app.purchase.Issue;

import common.ParseUtils;

import com.obnomex.p4p.core.App;

public class BuyLinkHandler {
	public boolean openBuyLink(String url) {
		if (!url.startsWith("obnomex://engine/buy/"))
			return false;

		try {
			final String[] parts = url.substring("obnomex://engine/buy/".length()).split("/");

			int groupId = ParseUtils.parseInt(parts[0], 0);
			// A link without a second path segment throws here, and the catch below turns that,
			// like any other failure, into false.
			String productFlags = parts[1];

			IssueGroup group = App.get().getContentStore().getGroup(groupId);
			AboProduct prod = group.getAboProduct(productFlags);

			Issue issue = group.getIssueForProduct(prod);

			if (issue == null)
				issue = group.getLatestIssue();

			if (issue != null)
				return App.get().getIssueOpener().openPublication(App.get().getCurrentActivity(), issue, prod, url, null);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}
}
