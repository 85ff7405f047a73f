/*
 * Copies some values into public fields when parse runs and reads the rest from the JSON on
 * demand; the purchase info is parsed on first request and then kept.
 */
package lib.p4p.core.model;

import com.obnomex.p4p.core.JsonResource;
import com.obnomex.p4p.model.PurchaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app data the platform serves at start-up: where the content store is, the hello messages,
 * the app's config and settings and free extras.
 */
public class AppData extends JsonResource {
	public String pdfPlacesUrl;
	public Date pdfPlacesDate;
	public HelloMessages helloMessages;
	public JSONObject extras;
	private PurchaseInfo purchase;

	@Override
	public void parse(long modifiedMillis, InputStream in) throws IOException, JSONException {
		// Runs first because the lines below read json.
		super.parse(modifiedMillis, in);
		pdfPlacesUrl = json.optString("pdfPlacesUrl", null);
		pdfPlacesDate = parseDate(json.optString("pdfPlacesDate", null));
		// Null when the key is absent; a value that is present but not an array makes getJSONArray
		// throw JSONException.
		helloMessages = json.has("helloMessages") ? new HelloMessages(json.getJSONArray("helloMessages")) : null;
		extras = json.optJSONObject("extras");
	}

	/** The platform writes its dates as "yyyy-MM-dd HH:mm:ss"; a missing or bad one is null. */
	static Date parseDate(String s) {
		if (s == null)
			return null;
		try {
			// A new formatter per call, because SimpleDateFormat is not thread-safe; the text is
			// read in the device's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	public String getAppIdentifier() {
		return json.optString("appIdentifier", null);
	}

	/** The tutorial package; its download starts when it is first asked for. */
	public synchronized PurchaseInfo getPurchase() {
		// Synchronized so only one PurchaseInfo is made; without purchaseInfo the result stays
		// null and is looked up again on the next call.
		if (purchase == null && json.optJSONObject("purchaseInfo") != null)
			purchase = PurchaseInfo.parse(json.optJSONObject("purchaseInfo"));
		return purchase;
	}
}
