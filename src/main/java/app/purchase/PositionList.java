/*
 * Reads a downloaded JSON array into Position objects, one per element, after the base class has
 * parsed the stream.
 */
package app.purchase;

import com.obnomex.p4p.core.JsonArrayResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionList extends JsonArrayResource {

	private Vector<Position> positions;

	@Override
	public void parse(long transfered, InputStream stream) throws IOException, JSONException {
		super.parse(transfered, stream);

		jsonArray.toString();

		// Each parse starts a fresh vector, so earlier results are replaced.
		positions = new Vector<Position>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			Position pos = new Position();
			// positionId is required: getInt throws JSONException when it is absent, which aborts
			// the whole parse. The other fields are optional and fall back to -1 or null.
			pos.positionId = json.getInt("positionId");
			pos.issuePositionId = json.optInt("issuePositionId", -1);
			pos.image = json.optString("image", null);
			pos.modified = json.optString("modified", null);
			pos.linkText = json.optString("linkText",null);
			pos.pdfPlace = json.optInt("pdfPlace",-1);
			pos.url = json.optString("url",null);
			pos.subline = json.optString("subline",null);

			positions.add(pos);
		}

	}
}
