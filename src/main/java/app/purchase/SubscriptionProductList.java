/*
 * Turns a downloaded JSON array into SubscriptionProduct objects through
 * SubscriptionProduct.fromJson.
 */
package app.purchase;

import com.obnomex.p4p.core.JsonArrayResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionProductList extends JsonArrayResource {

	private Vector<SubscriptionProduct> products;

	@Override
	public void parse(long transfered, InputStream stream) throws IOException, JSONException {
		super.parse(transfered, stream);

		jsonArray.toString();

		// A fresh vector per parse replaces earlier results. One malformed entry throws and stops
		// the whole parse.
		products = new Vector<SubscriptionProduct>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			SubscriptionProduct prod = SubscriptionProduct.fromJson(json);
			products.add(prod);
		}

	}
}
