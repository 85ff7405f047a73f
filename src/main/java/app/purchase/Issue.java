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
	public Date releaseDate;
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
		groupId = group != null ? group.id : json.optInt("groupId", -1);
		if (!json.has("groupId"))
			json.put("groupId", groupId);
		name = json.optString("name", null);
		date = parseDate(json.optString("date", null), "yyyy-MM-dd");
		releaseDate = parseDate(json.optString("releaseDate", null), "yyyy-MM-dd HH:mm:ss");
		if (releaseDate == null)
			releaseDate = date;
		if (date == null)
			date = releaseDate;
		pageCount = json.optInt("pageCount", 0);
		akamaiUrlTemplate = json.optString("akamaiUrlTemplate", null);
		pdfZipPPDUrlTemplate = json.optString("pdfZipPPDUrlTemplate", null);
		if (json.has("productId"))
			AboProduct.addIssueProductId(json.getString("productId"));
	}

	/**
	 * The legacy archive stores an issue as id, group id, name and release time.
	 */
	public static Issue fromStream(DataInputStream is) throws IOException {
		try {
			JSONObject json = new JSONObject();
			json.put("id", is.readInt());
			json.put("groupId", is.readInt());
			json.put("name", is.readUTF());
			json.put("releaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(is.readLong())));
			return new Issue(json, null);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static Date parseDate(String s, String pattern) {
		if (s == null)
			return null;
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(s);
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
		return json.optString("title", name);
	}

	public Date getDate() {
		return date;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public Date getReleaseDateFull() {
		return releaseDate;
	}

	public Date getIssueDate() {
		return date;
	}

	public String getIssueWeek() {
		return json.optString("issueWeek", null);
	}

	public String getType() {
		return json.optString("type", "html");
	}

	public String getDocType() {
		return getType();
	}

	public String getVersion() {
		return json.optString("version", "1");
	}

	public String getProperty(String key) {
		JSONObject props = json.optJSONObject("properties");
		return props != null ? props.optString(key, null) : null;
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
		return json.optString("issueZip", null);
	}

	public String getIssueZipPhone() {
		return json.optString("issueZipPhone", null);
	}

	/** The ZIP the app's IssueInfoSource chooses for this device. */
	public String getDownloadUrl() {
		return App.get().getIssueInfoSource().getIssueZip(this);
	}

	public String getPreviewUrl() {
		return json.optString("previewUrl", null);
	}

	public String getEpubUrl() {
		return json.optString("epubUrl", null);
	}

	public boolean hasParts() {
		return json.optInt("parts", 0) > 0;
	}

	public String getPartUrlPattern() {
		return json.optString("partUrlPattern", null);
	}

	public String getPartUrl(int part) {
		String pattern = getPartUrlPattern();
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
		return name + " " + (pageIndex + 1);
	}

	public String getCoverUrl(boolean large) {
		return json.optString("coverUrl", null);
	}

	public String getCoverUrl() {
		return getCoverUrl(true);
	}

	public String getCoverUrlFallback() {
		return json.optString("coverUrlFallback", null);
	}

	public String getImageCacheKey() {
		return getKey() + "_" + getVersion();
	}

	public String getTrackingName() {
		return json.optString("trackingName", name);
	}

	public boolean hasPpd() {
		return getPpdUrlTemplate() != null;
	}

	public String getPpdUrlTemplate() {
		return json.optString("ppdUrlTemplate", pdfZipPPDUrlTemplate);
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
		String productId = json.optString("productId", null);
		if (productId == null)
			return null;
		if (issueProduct == null) {
			issueProduct = new AboProduct(this, productId, 0);
			issueProduct.groupId = groupId;
			issueProduct.subscribed = false;
		}
		if (load && issueProduct.storeProduct == null)
			issueProduct.loadSkuDetails();
		return issueProduct;
	}

	public List<AboProduct> getAboProducts(boolean load) {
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
		return task instanceof ZipDownload && ((ZipDownload) task).isStale() ? this : null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Issue && ((Issue) o).issueId == issueId;
	}

	@Override
	public int hashCode() {
		return issueId;
	}
}
