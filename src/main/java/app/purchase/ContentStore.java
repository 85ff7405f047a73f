/*
 * Holds the parsed catalogue groups in a list guarded by its own monitor. Lookups walk the
 * top-level groups and their direct sub-groups. Data comes either from a resource stream through
 * parse(long, InputStream) or from a ready JSONObject through the static parse.
 */
package app.purchase;

import com.obnomex.p4p.core.JsonResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's catalogue: groups (publications) with their regional sub-groups, products and
 * issues. The start-up loads it from the content server (data source "p4pPdfPlaces") as JSON of
 * this form:
 * <pre>
 * {"groups": [{"id": 1, "name": "...", "position": 0,
 *    "accessLevel": 1, "encryption": false, "ppd": false,           // optional settings
 *    "partsForIssues": false, "partsForSpecialIssues": false,
 *    "templateUrl": "...", "templateHash": "...",                    // optional AV template
 *    "products": [{"productId": "abo.monthly", "subscriptionPeriod": 30, "available": 1, "pdfPlaces": [1]}],
 *    "subGroups": [ ...groups of the same form: the regions... ],
 *    "issues": [{"id": 100, "name": "...", "title": "...", "releaseDate": "2024-01-04",
 *       "issueWeek": "01/2024", "type": "html" | "pdf" | "epub", "version": "1",
 *       "size": 12345678,           // unzipped bytes
 *       "coverUrl": "...", "issueZip": "...", "issueZipPhone": "...", "pageCount": 48,
 *       "ppdUrlTemplate": "...%d.zip", "pdfZipPPDUrlTemplate": "...%d.zip", "akamaiUrlTemplate": "...",
 *       "productId": "issue.100",   // the single-issue product, if sold alone
 *       "previewUrl", "epubUrl", "parts", "partUrlPattern", "encrypted", "special": optional,
 *       "properties": {"sections": "[...]", "audioCmsId": "..."}}]   // string values
 * }]}
 * </pre>
 */
public class ContentStore extends JsonResource {
	private final List<IssueGroup> groups = new ArrayList<>();

	@Override
	public void parse(long modifiedMillis, InputStream in) throws IOException, JSONException {
		// read() below works on the json field that the parent fills from the stream.
		super.parse(modifiedMillis, in);
		// Parsing happens outside the lock and only the swap is locked, so readers see either the
		// old list or the new one whole. A JSON error leaves the old groups in place.
		List<IssueGroup> parsed = read(json);
		synchronized (groups) {
			groups.clear();
			groups.addAll(parsed);
		}
	}

	public static ContentStore parse(JSONObject json) throws JSONException {
		ContentStore store = new ContentStore();
		store.json = json;
		// Built on a fresh store, which no reader can see yet, so no lock is needed.
		store.groups.addAll(read(json));
		return store;
	}

	private static List<IssueGroup> read(JSONObject json) throws JSONException {
		List<IssueGroup> result = new ArrayList<>();
		// A missing "groups" array throws, unlike the optional fields.
		JSONArray a = json.getJSONArray("groups");
		for (int i = 0; i < a.length(); i++)
			result.add(new IssueGroup(a.getJSONObject(i), null));
		return result;
	}

	public List<IssueGroup> getGroups() {
		synchronized (groups) {
			// Returns a copy, so callers iterate without holding the lock.
			return new ArrayList<>(groups);
		}
	}

	/** Issues of every group and region. */
	public List<Issue> getIssues() {
		List<Issue> result = new ArrayList<>();
		synchronized (groups) {
			for (IssueGroup g : groups) {
				// Flattens two levels: each group's issues, then those of its direct sub-groups.
				result.addAll(g.issues);
				for (IssueGroup sub : g.subGroups)
					result.addAll(sub.issues);
			}
		}
		return result;
	}

	public Issue getIssue(int issueId) {
		synchronized (groups) {
			for (IssueGroup g : groups) {
				// Returns the first group's match in list order.
				Issue i = g.findIssueById(issueId);
				if (i != null)
					return i;
			}
		}
		return null;
	}

	public Issue getIssueById(int issueId) {
		return getIssue(issueId);
	}

	public Issue findIssueById(int issueId) {
		return getIssue(issueId);
	}

	/** The single-issue product of an issue, as the product catalogue; null when it is not sold alone. */
	public Product getProduct(int issueId) {
		Issue issue = getIssue(issueId);
		AboProduct product = issue != null ? issue.getIssueProduct(false) : null;
		// Null covers both an unknown issue id and an issue without a single-issue product.
		return product != null ? new Product(product.productId, issue) : null;
	}

	public IssueGroup getIssueGroup(int groupId) {
		synchronized (groups) {
			for (IssueGroup g : groups) {
				// Checks each group before its sub-groups, so a top-level id found earlier in the
				// list wins over a region with the same id later.
				if (g.id == groupId)
					return g;
				for (IssueGroup sub : g.subGroups)
					if (sub.id == groupId)
						return sub;
			}
		}
		return null;
	}

	public IssueGroup getGroup(int groupId) {
		return getIssueGroup(groupId);
	}

	public IssueGroup findGroupById(int groupId) {
		return getIssueGroup(groupId);
	}
}
