/*
 * Parses a JSON array of purchase entries, keeping all of them and, separately, those that are
 * active at parse time.
 */
package app.purchase;

import com.obnomex.p4p.core.JsonArrayResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PurchaseList extends JsonArrayResource {

	/**
	 * Both lists are created once and only appended to, so a second parse adds to the entries from
	 * the first.
	 */
	private List<PurchaseEntry> purchases = new ArrayList<>();
	private List<PurchaseEntry> activePurchases = new ArrayList<>();

	@Override
	public void parse(long transfered, InputStream stream) throws IOException, JSONException {
		super.parse(transfered, stream);

		for (int i = 0; i < jsonArray.length(); i++) {
			PurchaseEntry purchase = PurchaseEntry.fromJson(jsonArray.getJSONObject(i));
			purchases.add(purchase);
			if (purchase.isActive()) {
				activePurchases.add(purchase);
			}
		}

	}
}
