/*
 * Wraps one issue's JSON and answers what the app asks about it: names, dates, type, URLs, sizes,
 * the owning group, products, access and download state. The constructor copies a few keys into
 * public fields and writes groupId back into the JSON. Most getters read the kept JSON on each
 * call, so toJson returns what the getters see. The group, the single-issue product and the
 * Download are created lazily and then cached on the instance. Access, download and URL choice are
 * passed to services reached through App.get().
 */
package app.purchase;

import app.download.DownloadTask;
import app.download.zip.ZipDownload;

import com.obnomex.p4p.core.App;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One issue of a group, read from the content store (see ContentStore for the JSON form). The
 * JSON it came from is kept, so the user-issues model can store it as it is.
 */
public class Issue {
	public int issueId;
	public int groupId;
	public String name;
	public Date date;
	public int pageCount;
	public String akamaiUrlTemplate;
	public String pdfZipPPDUrlTemplate;

	private JSONObject json;
	private IssueGroup group;
	private Download download;
	private AboProduct issueProduct;

	public Issue(JSONObject json, IssueGroup group) throws JSONException {
		this.json = json;
		this.group = group;
		issueId = json.getInt("id");
		// A known group wins over the JSON's groupId; without either, the issue gets -1.
		groupId = group != null ? group.id : json.optInt("groupId", -1);
		// The JSON is kept and handed out by toJson, so the resolved group id is stored in it for
		// later readers of that JSON.
		if (!json.has("groupId"))
			json.put("groupId", groupId);
		name = str(json, "name");
		date = parseDate(str(json, "releaseDate"));
		pageCount = json.optInt("pageCount", 0);
		akamaiUrlTemplate = str(json, "akamaiUrlTemplate");
		pdfZipPPDUrlTemplate = str(json, "pdfZipPPDUrlTemplate");
		if (str(json, "productId") != null)
			AboProduct.addIssueProductId(json.getString("productId"));
	}

	/**
	 * The legacy archive stores an issue as id, group id, name and release time.
	 */
	public static Issue fromStream(DataInputStream is) throws IOException {
		try {
			JSONObject json = new JSONObject();
			// Fields are read in a fixed order: id, group id, name, then the release time as epoch
			// milliseconds. The time is formatted with the full pattern so the constructor parses
			// it back to the whole second.
			json.put("id", is.readInt());
			json.put("groupId", is.readInt());
			json.put("name", is.readUTF());
			json.put("releaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(is.readLong())));
			return new Issue(json, null);
		} catch (JSONException e) {
			// Wrapped so callers of the stream reader handle a single exception type.
			throw new IOException(e);
		}
	}

	/** The string under key; null when it is missing or JSON null. */
	static String str(JSONObject json, String key) {
		// isNull is true for a missing key as well as for JSON null. optString turns other values
		// into their string form, so a number 5 comes back as "5".
		return json.isNull(key) ? null : json.optString(key);
	}

	/** "yyyy-MM-dd", or with the time of day. */
	private static Date parseDate(String s) {
		if (s == null)
			return null;
		try {
			// A string longer than the ten characters of the date-only pattern is taken to include
			// the time of day. Text that fails to parse gives a null date.
			return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	public JSONObject toJson() {
		return json;
	}

	public int getId() {
		return issueId;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		// A missing or JSON null title falls back to the name.
		return json.isNull("title") ? name : json.optString("title");
	}

	public Date getDate() {
		return date;
	}

	public Date getReleaseDate() {
		return date;
	}

	public Date getReleaseDateFull() {
		return date;
	}

	public Date getIssueDate() {
		return date;
	}

	public String getIssueWeek() {
		return str(json, "issueWeek");
	}

	public String getType() {
		// The type defaults to html when absent, so an issue without a type counts as digital.
		return json.optString("type", "html");
	}

	public String getDocType() {
		return getType();
	}

	/** An HTML issue is the digital edition. */
	public boolean isDigital() {
		return "html".equals(getType());
	}

	/** A PDF issue is the print edition, page by page. */
	public boolean isPrint() {
		return "pdf".equals(getType());
	}

	public String getVersion() {
		return json.optString("version", "1");
	}

	public String getProperty(String key) {
		JSONObject props = json.optJSONObject("properties");
		return props != null ? str(props, key) : null;
	}

	/** Folder name of the issue download; ZipDownload reads the issue id back from it. */
	public String getKey() {
		return Integer.toString(issueId);
	}

	public String getPreviewKey() {
		return issueId + ".preview.zip";
	}

	public String getFolderName() {
		return getKey();
	}

	public String getIssueZip() {
		return str(json, "issueZip");
	}

	public String getIssueZipPhone() {
		return str(json, "issueZipPhone");
	}

	/** The ZIP the app's IssueInfoSource chooses for this device. */
	public String getDownloadUrl() {
		return App.get().getIssueInfoSource().getIssueZip(this);
	}

	public String getPreviewUrl() {
		return str(json, "previewUrl");
	}

	public String getEpubUrl() {
		return str(json, "epubUrl");
	}

	public boolean hasParts() {
		return json.optInt("parts", 0) > 0;
	}

	public String getPartUrlPattern() {
		return str(json, "partUrlPattern");
	}

	public String getPartUrl(int part) {
		String pattern = getPartUrlPattern();
		// The pattern takes the part number as its one string argument; for example, pattern
		// "issue-%s.zip" and part 2 give "issue-2.zip".
		return pattern != null ? String.format(pattern, Integer.toString(part)) : null;
	}

	public boolean isSpecialIssue() {
		return json.optBoolean("special", false);
	}

	public boolean isEncrypted() {
		return json.optBoolean("encrypted", false);
	}

	public long getEstimatedSize() {
		return json.optLong("size", 0);
	}

	public long getSize() {
		return getEstimatedSize();
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPlaceId() {
		return json.optInt("placeId", groupId);
	}

	public String getPageTitle(int pageIndex) {
		// The page index is zero-based: index 0 gives the name followed by " 1".
		return name + " " + (pageIndex + 1);
	}

	public String getCoverUrl(boolean large) {
		return str(json, "coverUrl");
	}

	public String getCoverUrl() {
		return getCoverUrl(true);
	}

	public String getCoverUrlFallback() {
		return str(json, "coverUrlFallback");
	}

	public String getImageCacheKey() {
		// Joins key and version; for example, id 42 at version "3" gives "42_3", so a new version
		// does not reuse the old cached images.
		return getKey() + "_" + getVersion();
	}

	public String getTrackingName() {
		return json.isNull("trackingName") ? name : json.optString("trackingName");
	}

	public boolean hasPpd() {
		return getPpdUrlTemplate() != null;
	}

	public String getPpdUrlTemplate() {
		// An explicit ppdUrlTemplate wins; otherwise the template read in the constructor is used.
		return json.isNull("ppdUrlTemplate") ? pdfZipPPDUrlTemplate : json.optString("ppdUrlTemplate");
	}

	public boolean hasAkamai() {
		return akamaiUrlTemplate != null;
	}

	/** Page-by-page issues are fetched page by page, the others as one ZIP. */
	public boolean isDefaultDownload() {
		return pdfZipPPDUrlTemplate == null;
	}

	public String getPdfDocument() {
		return "pdf".equals(getType()) ? issueId + ".pdf" : null;
	}

	public IssueGroup getGroup() {
		// Issues built without a group, as by fromStream, look theirs up by id. A miss is not
		// cached, so the lookup runs again on the next call.
		if (group == null && App.get().getContentStore() != null)
			group = App.get().getContentStore().getIssueGroup(groupId);
		return group;
	}

	public IssueGroup getPublication() {
		return getGroup();
	}

	public IssueGroup getSubscription() {
		return getGroup();
	}

	public boolean hasAccess() {
		return App.get().getDocAccessService().hasDocAccess(this);
	}

	public boolean isBought() {
		return App.get().getDocAccessService().isBought(this);
	}

	/** The single-issue product of this issue, when the platform sells it alone. */
	public synchronized AboProduct getIssueProduct(boolean load) {
		String productId = str(json, "productId");
		if (productId == null)
			return null;
		if (issueProduct == null) {
			issueProduct = new AboProduct(this, productId, 1);
			issueProduct.groupId = groupId;
			issueProduct.subscribed = false;
		}
		if (load && issueProduct.storeProduct == null)
			issueProduct.loadSkuDetails();
		return issueProduct;
	}

	public List<AboProduct> getAboProducts(boolean load) {
		// Builds a fresh list of the group's products, so callers may change it without touching
		// the group; it is empty when the group is unknown.
		List<AboProduct> result = new ArrayList<>();
		if (getGroup() != null) {
			for (AboProduct p : getGroup().products) {
				result.add(p);
				if (load && p.storeProduct == null)
					p.loadSkuDetails();
			}
		}
		return result;
	}

	public synchronized Download getDownload() {
		// One Download per issue, shared by all callers.
		if (download == null)
			download = new Download(this);
		return download;
	}

	public Download getDownloadInfo() {
		return getDownload();
	}

	public Download getDownloadState() {
		return getDownload();
	}

	public DownloadTask getDownloadTask() {
		return getDownload().getDownloadTask();
	}

	/** A download still waiting in the queue or running; null when there is none. */
	public DownloadTask getPendingDownload() {
		DownloadTask task = getDownloadTask();
		return task != null && (task.getStatus() == 1 || task.getStatus() == 2) ? task : null;
	}

	public boolean isDownloaded() {
		DownloadTask task = getDownloadTask();
		return task != null && task.getStatus() == 3;
	}

	/** Non-null when the ZIP on disk is of another version than the platform now serves. */
	public Issue getUpdate() {
		DownloadTask task = getDownloadTask();
		// Returns the issue itself, not a new one, when the stored ZIP is stale.
		return task instanceof ZipDownload && ((ZipDownload) task).isStale() ? this : null;
	}

	@Override
	public boolean equals(Object o) {
		// Identity is the issue id alone, so issues parsed separately from the same data are
		// equal, and hashCode is the id itself.
		return o instanceof Issue && ((Issue) o).issueId == issueId;
	}

	@Override
	public int hashCode() {
		return issueId;
	}
}
