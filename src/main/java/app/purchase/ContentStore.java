package app.purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's catalogue: groups (publications) with their regional sub-groups, products and
 * issues. The start-up loads it from the content server (data source "p4pPdfPlaces") as JSON of
 * this form, groups listed flat, regions naming their main group by parentId:
 * <pre>
 * {"groups": [{"id": 1, "name": "...", "parentId": 0, "regional": false, "region": null,
 *    "regionIndex": -1, "position": 0,
 *    "accessLevel": 1, "encryption": false, "ppd": false,           // optional settings
 *    "partsForIssues": false, "partsForSpecialIssues": false,
 *    "templateUrl": "...", "templateHash": "...",                    // optional AV template
 *    "products": [{"productId": "abo_30", "period": 30}],
 *    "issues": [{"id": 100, "groupId": 1, "name": "...", "date": "2024-01-04",
 *       "releaseDate": "2024-01-04 06:00:00", "type": "html" | "pdf" | "epub", "version": "1",
 *       "size": 12345678, "coverUrl": "...", "issueZip": "...", "issueZipPhone": "...",
 *       "pageCount": 48, "pdfZipPPDUrlTemplate": "...%d.zip", "akamaiUrlTemplate": null,
 *       "productId": "issue_100",   // the single-issue product, if sold alone
 *       "previewUrl", "epubUrl", "parts", "partUrlPattern", "encrypted", "special": optional,
 *       "properties": {"sections": "[...]", "audioCmsId": "..."}}]   // string values
 * }]}
 * </pre>
 */
public class ContentStore {
	private final List<IssueGroup> groups = new ArrayList<>();

	public static ContentStore parse(JSONObject json) throws JSONException {
		ContentStore store = new ContentStore();
		JSONArray a = json.getJSONArray("groups");
		List<IssueGroup> all = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			all.add(new IssueGroup(a.getJSONObject(i)));
		for (int i = 0; i < a.length(); i++) {
			int parentId = a.getJSONObject(i).optInt("parentId", 0);
			IssueGroup parent = null;
			for (IssueGroup g : all)
				if (parentId != 0 && g.id == parentId)
					parent = g;
			if (parent != null)
				parent.addSubGroup(all.get(i));
			else
				store.groups.add(all.get(i));
		}
		return store;
	}

	public List<IssueGroup> getGroups() {
		return groups;
	}

	/** Issues of every group and region. */
	public List<Issue> getIssues() {
		List<Issue> result = new ArrayList<>();
		for (IssueGroup g : groups) {
			result.addAll(g.issues);
			for (IssueGroup sub : g.subGroups)
				result.addAll(sub.issues);
		}
		return result;
	}

	public Issue getIssue(int issueId) {
		for (IssueGroup g : groups) {
			Issue i = g.findIssueById(issueId);
			if (i != null)
				return i;
		}
		return null;
	}

	public Issue getIssueById(int issueId) {
		return getIssue(issueId);
	}

	public Issue findIssueById(int issueId) {
		return getIssue(issueId);
	}

	public IssueGroup getIssueGroup(int groupId) {
		for (IssueGroup g : groups) {
			if (g.id == groupId)
				return g;
			for (IssueGroup sub : g.subGroups)
				if (sub.id == groupId)
					return sub;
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
