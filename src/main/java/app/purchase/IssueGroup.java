/*
 * Builds a publication tree from JSON. Each group parses its products, then its issues, then its
 * sub-groups. Sub-groups are built recursively with this group as parent and their array position
 * as region index. Product and issue lookups search the group's own lists first and then descend
 * into sub-groups depth-first. Settings hold the group's flags, and DownloadQueue reads the
 * issues' live download status each time it is asked.
 */
package app.purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A publication (group) with its issues, its products and its regional sub-groups, read from the
 * content store (see ContentStore for the JSON form).
 */
public class IssueGroup {
	public int id;
	public String name;
	public String templateUrl;
	public String templateHash;
	public int position;
	public List<IssueGroup> subGroups = new ArrayList<>();
	public List<Issue> issues = new ArrayList<>();
	public List<AboProduct> products = new ArrayList<>();

	private IssueGroup parent;
	private int regionIndex = -1;
	private Settings settings = new Settings();

	/**
	 * Access level 0 allows no preview; the feature flag enables page-by-page reading; the parts
	 * flags let issues with a ZIP in parts be fetched part by part.
	 */
	public static class Settings {
		/**
		 * Defaults are access level 1 with every flag off, until the constructor overwrites them
		 * from JSON.
		 */
		int accessLevel = 1;
		boolean encryptionEnabled;
		boolean enabled;
		boolean partsForIssues;
		boolean partsForSpecialIssues;

		public boolean usePartsForIssues() {
			return partsForIssues;
		}

		public boolean usePartsForSpecialIssues() {
			return partsForSpecialIssues;
		}

		public int getAccessLevel() {
			return accessLevel;
		}

		public boolean isEncryptionEnabled() {
			return encryptionEnabled;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}

	/** The group's download queue: its issue that is being fetched now. */
	public class DownloadQueue {
		public Download getActiveDownload() {
			// Scans in list order and returns the first issue whose status is 1 (downloading) or 2
			// (queued). Statuses are read fresh from the download storage on each call.
			for (Issue issue : issues) {
				int status = issue.getDownload().getStatus();
				if (status == 1 || status == 2)
					return issue.getDownload();
			}
			return null;
		}
	}

	public IssueGroup(JSONObject json, IssueGroup parent) throws JSONException {
		this.parent = parent;
		id = json.getInt("id");
		name = Issue.str(json, "name");
		templateUrl = Issue.str(json, "templateUrl");
		templateHash = Issue.str(json, "templateHash");
		position = json.optInt("position", -1);
		settings.accessLevel = json.optInt("accessLevel", 1);
		settings.encryptionEnabled = json.optBoolean("encryption", false);
		// The feature flag is read from the ppd key.
		settings.enabled = json.optBoolean("ppd", false);
		settings.partsForIssues = json.optBoolean("partsForIssues", false);
		settings.partsForSpecialIssues = json.optBoolean("partsForSpecialIssues", false);
		JSONArray a = json.optJSONArray("products");
		for (int i = 0; a != null && i < a.length(); i++) {
			AboProduct p = SubscriptionProduct.fromJson(a.getJSONObject(i));
			// Products are tied to this group's own id, even when the group is a region.
			p.groupId = id;
			products.add(p);
		}
		a = json.optJSONArray("issues");
		for (int i = 0; a != null && i < a.length(); i++)
			issues.add(new Issue(a.getJSONObject(i), this));
		a = json.optJSONArray("subGroups");
		for (int i = 0; a != null && i < a.length(); i++) {
			IssueGroup region = new IssueGroup(a.getJSONObject(i), this);
			// The region index is the position in the subGroups array.
			region.regionIndex = i;
			subGroups.add(region);
		}
	}

	/** A copy whose issue list can be changed without touching this group. */
	public IssueGroup(IssueGroup other) {
		id = other.id;
		name = other.name;
		templateUrl = other.templateUrl;
		templateHash = other.templateHash;
		position = other.position;
		// Only the issue list is copied. Sub-groups, products and settings are the same objects as
		// in the original, so changes to them show in both.
		subGroups = other.subGroups;
		issues = new ArrayList<>(other.issues);
		products = other.products;
		parent = other.parent;
		regionIndex = other.regionIndex;
		settings = other.settings;
	}

	/** The main group's id: regions of one publication share it (SelectedRegions keys by it). */
	public int getGroupId() {
		// Only the direct parent is consulted: a region returns its parent's id, a main group its
		// own.
		return parent != null ? parent.id : id;
	}

	public List<Issue> getIssues() {
		return issues;
	}

	public List<Issue> getChildrenIssues() {
		return issues;
	}

	public IssueGroup getDetails() {
		return this;
	}

	public Settings getSettings() {
		return settings;
	}

	public Settings getFeatures() {
		return settings;
	}

	public Settings getDownloadSettings() {
		return settings;
	}

	public DownloadQueue getDownloadQueue() {
		return new DownloadQueue();
	}

	/** Index among the main group's regions, -1 for a main group. */
	public int getRegionIndex() {
		return regionIndex;
	}

	public boolean isRegional() {
		return parent != null;
	}

	/** The region this group stands for (itself for a regional group). */
	public IssueGroup getRegion() {
		return isRegional() ? this : null;
	}

	public IssueGroup getMainGroup() {
		return parent != null ? parent : this;
	}

	/** Newest issue by release date. */
	public Issue getLatestIssue() {
		Issue latest = null;
		// An issue replaces the current pick only if it has a date and the pick has none or an
		// earlier one. Issues without dates never replace, ties keep the first, and an empty list
		// gives null. For example, a dateless first issue followed by a dated one yields the dated
		// one.
		for (Issue i : issues)
			if (latest == null || (i.getDate() != null && (latest.getDate() == null || i.getDate().after(latest.getDate()))))
				latest = i;
		return latest;
	}

	public Issue getLatestDoc() {
		return getLatestIssue();
	}

	public AboProduct findProduct(String productId) {
		for (AboProduct p : products)
			if (p.productId.equals(productId))
				return p;
		for (IssueGroup g : subGroups) {
			AboProduct p = g.findProduct(productId);
			if (p != null)
				return p;
		}
		return null;
	}

	/** A buy link names a product by its id or by its period in days. */
	public AboProduct getAboProduct(String flags) {
		AboProduct p = findProduct(flags);
		if (p != null)
			return p;
		// The period match looks only at this group's own products. Flags "30" finds a product
		// whose getDurationDays() is 30 when no product has the id "30".
		for (AboProduct a : products)
			if (Integer.toString(a.getDurationDays()).equals(flags))
				return a;
		return null;
	}

	/** The issue a single-issue product sells; null for a subscription. */
	public Issue getIssueForProduct(AboProduct product) {
		if (product == null)
			return null;
		if (product.owner instanceof Issue)
			return (Issue) product.owner;
		for (Issue i : issues) {
			// Store details are not loaded here, and only this group's issues are searched, not
			// its sub-groups.
			AboProduct p = i.getIssueProduct(false);
			if (p != null && p.productId.equals(product.productId))
				return i;
		}
		return null;
	}

	public Issue findIssue(AboProduct product) {
		return getIssueForProduct(product);
	}

	public Issue findIssueById(int issueId) {
		for (Issue i : issues)
			if (i.getId() == issueId)
				return i;
		for (IssueGroup g : subGroups) {
			Issue i = g.findIssueById(issueId);
			if (i != null)
				return i;
		}
		return null;
	}
}
