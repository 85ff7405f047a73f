/*
 * Builds subscription products from JSON, carrying the inherited product id, period and
 * availability plus the list of pdfPlaces the product covers.
 */
package app.purchase;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionProduct extends AboProduct {
	private Vector<Integer> pdfPlaces;

	private SubscriptionProduct(final String productId, final int subscriptionPeriod, int available) {
		super(null, productId, subscriptionPeriod);
		this.available = available;
	}

	/**
	 * productId, subscriptionPeriod, available and pdfPlaces are all required. getString, getInt
	 * and getJSONArray throw JSONException when a value is missing or of the wrong type, so no
	 * partial product is returned.
	 */
	public static SubscriptionProduct fromJson(JSONObject json) throws JSONException {
		final String productId = json.getString("productId");
		final int subscriptionPeriod = json.getInt("subscriptionPeriod");
		int available = json.getInt("available");

		SubscriptionProduct result = new SubscriptionProduct(productId, subscriptionPeriod, available);
		result.pdfPlaces = new Vector<Integer>();

		final JSONArray pdfPlacesArray = json.getJSONArray("pdfPlaces");
		for (int i = 0; i < pdfPlacesArray.length(); i++) {
			int pdfPlace = pdfPlacesArray.getInt(i);
			result.pdfPlaces.add(pdfPlace);
		}

		return result;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
