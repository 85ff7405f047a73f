/*
 * Abstract entry point for opening issues. Subclasses implement openPublication, while
 * openIssueByType and openPdf dispatch on the issue type and find the PDF in the issue's download
 * or preview storage. Opening a PDF first cancels the group's unfinished active download.
 * promptUpdate shows a three-button dialog that either downloads the issue again through
 * updateIssue and downloadIssue, or opens the stored version through openIssueDefault.
 */
package app.purchase2;

import app.bookmarks.BookmarkItem;
import app.download.DownloadStorage;
import app.download.DownloadTask;
import app.edit.DialogFactory;
import app.purchase.AboProduct;
import app.purchase.Download;
import app.purchase.Issue;
import app.purchase.IssueGroup;

import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.ButtonAction;
import com.obnomex.p4p.core.P4PBaseActivity;
import com.obnomex.pdf.PdfReader;

import de.zeit.print.android.R;

import java.io.File;

public abstract class IssueOpener {
	public abstract boolean openPublication(P4PBaseActivity act, Issue pub, AboProduct prod, Object oTag, Object oExtra);

	/**
	 * Passes no product and no extra, and takes the activity from the app's current activity,
	 * which may be null.
	 */
	public final boolean openIssue(Issue iss, Object oTag) {
		return openPublication(App.get().getCurrentActivity(), iss, null, oTag, null);
	}

	/**
	 * Returns false without opening anything when there is no current activity; otherwise it opens
	 * at page -1 with display-only off.
	 */
	public final boolean openIssueDefault(Issue iss, Object oTag) {
		if (App.get().getCurrentActivity() != null)
			return openIssueByType(App.get().getCurrentActivity(), iss, -1, false, oTag, null);
		else
			return false;
	}

	/**
	 * A null issue does nothing, and types other than pdf throw. A PDF opens locked, with the
	 * bookmark's page count passed as the page number. The result is false whether or not anything
	 * opened.
	 */
	public boolean openAboIssue(P4PBaseActivity act, BookmarkItem iss, Object oTag) {
		if (iss.getIssue() != null) {
			if (iss.getIssue().getType().equals("pdf"))
				openPdf(act, iss.getIssue(), iss.getPageCount(), true, false);
			else
			{
				throw new IllegalArgumentException("Type: " + iss.getIssue().getType() + " not supported yet");
			}
		}
		
		return false;
	}

	public boolean openIssueByType(P4PBaseActivity act, Issue iss, int pageNum, boolean displayOnly, Object oTag, Object oExtra) {

		// The issue is recorded as a user issue with false before any type check, so even types
		// that throw below are recorded.
		App.get().getUserIssuesPolicy().addUserIssues(false, iss);

		if (iss.getType().equals("pdf")) {
			openPdf(act, iss, pageNum, false, displayOnly);
			// The method returns false even after a PDF opens, so its result does not tell callers
			// whether opening succeeded.
			return false;
		}
		else if (iss.getType().equals("html"))
		{
			IssueGroup group = iss.getGroup();

			// A display-only request for a group with access level 0 stops here, before any
			// download task is created; openPdf applies the same rule.
			if (displayOnly && group.getSettings().getAccessLevel() == 0)
				return false;

			DownloadStorage dStorage = App.get().getDownloadStorage();
			DownloadTask startDl = displayOnly ? dStorage.createPreviewDownload(iss) : dStorage.createIssueDownload(iss);
			startDl.getDownloadDir();

			throw new IllegalStateException("HtmlReader not initialized!");
		}
		else if (iss.getType().equals("epub"))
			throw new IllegalArgumentException("You should handle epub opening on the app side! Use P4PEpubLib.");
		else
			throw new IllegalArgumentException("Type: " + iss.getType() + " not supported yet");
	}

	public PdfReader.ReaderView openPdf(P4PBaseActivity act, Issue mIssue, int pageNum, boolean locked, boolean displayOnly) {
		IssueGroup group = mIssue.getGroup();

		// An unfinished download in the group's queue is cancelled before opening, without
		// checking whether it belongs to this issue.
		final Download activeDl = group.getDownloadQueue().getActiveDownload();
		if (activeDl != null && !activeDl.isFinished())
			activeDl.getTask().cancel();

		if (displayOnly && group.getSettings().getAccessLevel() == 0)
			return null;

		DownloadStorage dStorage = App.get().getDownloadStorage();
		// displayOnly selects the preview download and otherwise the full issue download; here the
		// task is used only to locate files.
		final DownloadTask activeIssueDl = displayOnly ? dStorage.createPreviewDownload(mIssue) : dStorage.createIssueDownload(mIssue);

		App.get().getConfig().isSecureDownload();

		// encrypted PDFs are opened from the download location
		if (!displayOnly && mIssue.isEncrypted() && mIssue.getGroup().getSettings().isEncryptionEnabled() &&
				App.get().getConfig().isSecureDownload()) {
			return PdfReader.open(act, activeIssueDl.getDownloadDir());
		}

		// Files are checked in listing order. A file named after the issue id, e.g. 42.pdf for
		// issue 42, opens that file, while PagesMap.json opens the whole directory. Whichever
		// comes first wins, and null is returned when neither is present.
		File[] files = activeIssueDl.listFiles();
		String ePubFile = Integer.toString(mIssue.getId()) + ".pdf";

		for (File f : files) {
			if (f.getName().equals(ePubFile)) {
				return PdfReader.open(act, f);
			} else if (f.getName().equals("PagesMap.json")) {
				return PdfReader.open(act, activeIssueDl.getDownloadDir());
			}
		}

		return null;
	}

	public void promptUpdate(final Issue mIssue, final Object oTag) {
		ButtonAction updateAction = new ButtonAction() {
			@Override
			public void execute() {
				updateIssue(mIssue, oTag);
			}
		};

		ButtonAction readOldAction = new ButtonAction() {
			@Override
			public void execute() {
				openIssueDefault(mIssue, oTag);
			}
		};

		DialogFactory dlgFac = App.get().getDialogFactory();

		// The builder receives null as its argument. The neutral cancel button has no action
		// attached, while the other two buttons run the update or read-old actions above.
		DialogFactory.Builder dlgbuilder = dlgFac.new Builder(null);
		dlgbuilder.setTitle(R.string.issueUpdatePopupTitle);
		dlgbuilder.setPositiveButton(App.get().getText(R.string.issueUpdatePopupUpdateAction), updateAction);
		dlgbuilder.setNegativeButton(R.string.issueUpdatePopupReadOldAction, readOldAction);
		dlgbuilder.setNeutralButton(R.string.issueUpdatePopupCancelAction, null);
		dlgbuilder.show();
	}

	/**
	 * Drops the old version on disk and downloads the one the platform serves now.
	 */
	public boolean updateIssue(Issue iss, Object oTag) {
		iss.getDownload().reset();
		return downloadIssue(iss);
	}

	/**
	 * Only an issue the reader has access to (bought or by subscription) may be downloaded.
	 */
	public boolean canDownload(Issue iss) {
		return App.get().getDocAccessService().hasDocAccess(iss);
	}

	/**
	 * Starts the download, then records the issue as a user issue with true, so a reader that
	 * retries on evUserIssuesUpdated finds the download already running; returns the result of
	 * startDownload.
	 */
	public boolean downloadIssue(Issue iss) {
		boolean started = iss.getDownload().startDownload();
		App.get().getUserIssuesPolicy().addUserIssues(true, iss);
		return started;
	}
}
