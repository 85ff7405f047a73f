/*
 * Opens a publication by buying an Abo product. Each call creates a listener that loads the
 * product's SKU details; on the matching evAboProductSkuLoadingDone event it starts a purchase
 * through the document access service. On evPayLibPurchaseSuccess it shows a success dialog.
 * Listeners are kept in a list guarded by that list's own lock, and none is ever removed from it.
 */
package app.purchase2;

import app.purchase.AboProduct;
import app.purchase.IssueGroup;
import app.purchase.Issue;
import app.purchase.Purchase;
import app.edit.DialogFactory;

import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.P4PBaseActivity;

import de.zeit.print.android.R;

import java.util.ArrayList;
import java.util.List;

public class AboPurchaseHandler extends IssueOpener {
	private final List<PurchaseListener> listeners = new ArrayList<>();

	@Override
	public boolean openPublication(P4PBaseActivity act, Issue pub, AboProduct prod, Object oTag, Object oExtra) {
		// Without a product there is nothing to buy, so the call reports that it opened nothing.
		if (prod == null)
			return false;

		PurchaseListener l = new PurchaseListener(pub, prod);
		// start returns true in every case and ArrayList.add returns true, so a call with a
		// product always keeps its listener and returns true.
		if (l.start())
			synchronized (listeners) {
				return listeners.add(l);
			}

		return false;
	}

	private class PurchaseListener implements UiEventListener {
		private AboProduct mAboProduct;
		private Issue mIssue;
		private IssueGroup mGroup;

		private Purchase mPurchaseTag;

		PurchaseListener(Issue pub, AboProduct prod) {
			AppEvents.addListener("evAboProductSkuLoadingDone", this);
			AppEvents.addListener("evPayLibPurchaseCancelled", this);
			AppEvents.addListener("evPayLibPurchaseFailed", this);
			AppEvents.addListener("evPayLibPurchaseSuccess", this);
			mAboProduct = prod;
			mIssue = pub;
			mGroup = pub.getGroup();
		}

		public boolean start() {
			mAboProduct.loadSkuDetails();

			return true;
		}

		@Override
		public boolean uiEvent(String aTopic, Object aUserData) {
			if (aTopic.equals("evAboProductSkuLoadingDone")) {
				// Loading-done events for other products are ignored by comparing identity with
				// this listener's product.
				if (aUserData == mAboProduct) {
					// When no SKU details are available, no purchase is started and the event
					// reports false.
					if (mAboProduct.getSkuDetails() == null)
						return false;

					mPurchaseTag = App.get().getDocAccessService().purchase(mAboProduct, mIssue);
					return true;
				}
			}

			// This reacts to every success event, not only this listener's purchase. Dialog errors
			// are printed instead of thrown.
			if (aTopic.equals("evPayLibPurchaseSuccess")) {
				try {
					DialogFactory.Builder dialog = App.get().getDialogFactory().createBuilder(R.string.buyProductDeeplinkPurchaseSuccessMsgText);
					dialog.setTitle(R.string.buyProductDeeplinkPurchaseSuccessMsgTitle);
					dialog.show();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (aTopic.equals("evPayLibPurchaseCancelled")) {
			}

			if (aTopic.equals("evPayLibPurchaseFailed")) {
			}

			return true;
		}
	}
}
