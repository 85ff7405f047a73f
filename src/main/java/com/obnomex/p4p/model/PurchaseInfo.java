/*
 * Turns the purchaseInfo JSON into a ZipDownload registered with the app's download storage. A
 * stale copy is cleared first, and the download is started unless its status is already 3.
 */
package com.obnomex.p4p.model;

import app.download.zip.ZipDownload;

import com.obnomex.p4p.core.App;

import org.json.JSONObject;

/**
 * The app data's "purchaseInfo": a ZIP of pages about buying (the tutorial's index.html,
 * index_2.html, index_3.html). parse() starts its download when it is not on disk yet.
 */
public class PurchaseInfo {
	private final ZipDownload download;

	private PurchaseInfo(ZipDownload download) {
		this.download = download;
	}

	/** {"zipUrl": "...", "version": "..."}; null without a URL. */
	public static PurchaseInfo parse(JSONObject json) {
		// A null json and a missing or empty zipUrl both end in null here.
		String url = json != null ? json.optString("zipUrl", "") : "";
		if (url.isEmpty())
			return null;
		// The version defaults to "1". The cast assumes the storage hands back a ZipDownload for
		// this call.
		ZipDownload download = (ZipDownload) App.get().getDownloadStorage().createDownload("purchaseInfo", url, json.optString("version", "1"), 0);
		// Clearing the cache before the status check makes a stale copy download again.
		if (download != null && download.isStale())
			download.clearCache();
		if (download != null && download.getStatus() != 3)
			download.startDownload();
		// The object is returned even when createDownload gave null, so getDownload() can be null.
		return new PurchaseInfo(download);
	}

	public ZipDownload getDownload() {
		return download;
	}
}
