/*
 * Runs one page-download job per issue folder on a single background thread, and shares that job
 * through the static jobs map keyed by the folder's absolute path. startPPDDownload loads or
 * builds the folder's PagesMap, tells receivers the current page states and queues all pages at
 * the back, while requestPPDPages puts pages at the front. enqueue schedules runJob only when the
 * folder's job is not already running. runJob polls the queue under the jobs lock until it is
 * empty and fetches each missing page with downloadPage, which chains pageUrl, fetch and unzip. A
 * receiver registered with registerPPDReceiver only hears broadcasts sent after its registration.
 */
package com.obnomex.pdf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import com.obnomex.p4p.core.App;
import com.obnomex.pdf.engine.PagesMap;
import com.obnomex.pdf.engine.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Request;
import okhttp3.Response;

import p4p.user.session.id.UserId;

/**
 * Page-by-page (PPD) download of an issue folder: each page comes as "<n>.zip" from the issue's
 * URL templates (Akamai first, the plain one as fallback) and is unpacked into the folder. Each
 * page that arrives is broadcast to the receivers registered for the folder, with the states of
 * all pages. Pages asked for by requestPPDPages go before the rest.
 */
public class PdfPPDService {

    public static final String TAG = "PdfPPDService";
    public static final String PAGE_FILE_EXTENSION = ".pdf";
    public static final String ACTION_PAGE_READY = "com.obnomex.pdf.PPD_PAGE_READY";
    protected static final String EXTRA_DIR = "ppdDir";
    protected static final String EXTRA_START = "ppdStartPage";
    protected static final String EXTRA_END = "ppdEndPage";
    protected static final String EXTRA_STATES = "ppdPageStates";
    /**
     * Each missing page gets up to six downloadPage attempts in runJob before it is logged and
     * skipped; a RuntimeException counts as one failed attempt.
     */
    protected static final int MAX_TRIES = 6;

    public interface PPDPageListener {
        /**
         * endPageExclusive is one past the last raw index the broadcast is about. The array holds,
         * per raw index, whether that page's file was on disk when the broadcast was sent.
         */
        void ppdPagePdfReady(int startPageInclusive, int endPageExclusive, boolean[] pageStatusesArray);
    }

    /** Hands the page-ready broadcasts of one folder to its listener. */
    public static class PPDBroadcastReceiver extends BroadcastReceiver {
        protected final String dir;
        protected final PPDPageListener listener;

        /**
         * Stores the absolute path so it compares equal to the EXTRA_DIR string that broadcast
         * writes from the same File.
         */
        public PPDBroadcastReceiver(File dir, PPDPageListener listener) {
            this.dir = dir.getAbsolutePath();
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every receiver gets every page-ready broadcast of the app, so this check keeps other
            // folders' pages out; missing range extras come in as 0 and 0, which is an empty
            // range.
            if (dir.equals(intent.getStringExtra(EXTRA_DIR))) {
                listener.ppdPagePdfReady(intent.getIntExtra(EXTRA_START, 0), intent.getIntExtra(EXTRA_END, 0), intent.getBooleanArrayExtra(EXTRA_STATES));
            }
        }
    }

    /** The pages still to fetch for one folder and the templates to fetch them from. */
    protected static class Job {
        /**
         * Raw page indices in fetch order; duplicates never sit in it, because enqueue removes a
         * page before adding it again.
         */
        final File dir;
        final Deque<Integer> queue = new ArrayDeque<>();
        /**
         * The templates and the secure flag take the values of the latest enqueue call for the
         * folder, even while the job is running.
         */
        String akamaiTemplate;
        String template;
        boolean secure;
        /**
         * True from scheduling until runJob finds the queue empty; it is guarded by the jobs lock,
         * like the queue.
         */
        boolean running;

        Job(File dir) {
            this.dir = dir;
        }
    }

    private static PdfDocumentFactory engineFactory = new PdfDocumentFactory();
    /**
     * One thread serves all folders, so two folders' jobs never run at the same time; a second
     * folder's pages wait until the first folder's queue is empty.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * An entry lives only while its job is queued or running, and every access holds this map's
     * lock.
     */
    private static final Map<String, Job> jobs = new HashMap<>();

    public static void setEngineFactory(PdfDocumentFactory factory) {
        // Takes effect for later createDocument calls only; documents and maps already made keep
        // what the earlier factory built.
        engineFactory = factory;
    }

    public static PdfDocumentFactory getEngineFactory() {
        return engineFactory;
    }

    /**
     * The folder's pages map; written to PagesMap.json from the folder's document (as the engine
     * factory opens it) the first time. Null when the folder holds no issue yet.
     */
    public static synchronized PagesMap loadPagesMap(File dir) {
        // A saved PagesMap.json, or a content.json with a pages list, wins; the document is opened
        // only when neither holds one.
        PagesMap map = PagesMap.load(dir);
        if (map == null) {
            PdfDocument doc = engineFactory.createDocument(dir);
            if (doc == null) {
                return null;
            }
            // Files are named "<page number>.pdf", which is where unzip has to leave each page for
            // isAvailable to see it.
            map = PagesMap.create(dir, doc.getPageNumbers(), PAGE_FILE_EXTENSION);
        }
        // Also covers a map read from content.json, so later loads read PagesMap.json; a failed
        // save is logged and the map is still returned.
        if (!new File(dir, PagesMap.FILE_NAME).isFile()) {
            try {
                map.save();
            } catch (IOException e) {
                Log.e(TAG, "pages map not saved", e);
            }
        }
        return map;
    }

    public static PPDBroadcastReceiver registerPPDReceiver(Context ctx, File dir, PPDPageListener listener) {
        PPDBroadcastReceiver r = new PPDBroadcastReceiver(dir, listener);
        // The receiver hears every ACTION_PAGE_READY and filters by folder itself; the caller owns
        // it and unregisters it, as PdfReaderActivity does in onStop.
        ctx.registerReceiver(r, new IntentFilter(ACTION_PAGE_READY));
        return r;
    }

    public static PPDBroadcastReceiver register(Activity act, File dir, PPDPageListener listener) {
        // Same as registerPPDReceiver, with the Activity as the context.
        return registerPPDReceiver(act, dir, listener);
    }

    /**
     * Tells the folder's receivers the state of all pages and, with downloadAll, queues every
     * missing page.
     */
    public static void startPPDDownload(Context ctx, File dir, String akamaiTemplate, String template, boolean secure, boolean downloadAll) {
        PagesMap map = loadPagesMap(dir);
        // No map and no document for the folder means nothing is broadcast or queued.
        if (map == null) {
            return;
        }
        // The range from 0 to the page count covers every page, so each listener refreshes
        // whatever page it shows.
        broadcast(ctx, dir, 0, map.getPageCount(), map.getPagesAvailable());
        if (downloadAll) {
            // Raw indices 0 to count minus 1 go to the back in order, and a page already queued is
            // moved to its place here. Calling this after requestPPDPages therefore undoes that
            // priority, which is why PdfReaderActivity calls this first.
            int[] all = new int[map.getPageCount()];
            for (int i = 0; i < all.length; i++) {
                all[i] = i;
            }
            enqueue(ctx, dir, akamaiTemplate, template, secure, all, false);
        }
    }

    /** Fetches the given pages (raw indices) before any other page of the folder. */
    public static void requestPPDPages(Context ctx, File dir, String akamaiTemplate, String template, boolean secure, int[] pages) {
        enqueue(ctx, dir, akamaiTemplate, template, secure, pages, true);
    }

    protected static void enqueue(final Context ctx, File dir, String akamaiTemplate, String template, boolean secure, int[] pages, boolean first) {
        // With neither template there is nowhere to fetch from, so no job is made.
        if (template == null && akamaiTemplate == null) {
            return;
        }
        final Job job;
        synchronized (jobs) {
            Job j = jobs.get(dir.getAbsolutePath());
            if (j == null) {
                j = new Job(dir);
                jobs.put(dir.getAbsolutePath(), j);
            }
            job = j;
            job.akamaiTemplate = akamaiTemplate;
            job.template = template;
            job.secure = secure;
            for (int i = 0; i < pages.length; i++) {
                // With first set, the pages are taken last to first and each is put at the head,
                // so they end up in front in the given order. For example, queue [5,6] and pages
                // {2,3} push 3, then 2, giving [2,3,5,6].
                int p = first ? pages[pages.length - 1 - i] : pages[i];
                // Deque has only remove(Object), so p is boxed and removed by value, which keeps
                // one entry per page.
                job.queue.remove(p);
                if (first) {
                    job.queue.addFirst(p);
                } else {
                    job.queue.addLast(p);
                }
            }
            // A running worker polls this same queue under the lock, so it picks up the new pages
            // without a second task.
            if (job.running) {
                return;
            }
            job.running = true;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The application context outlives the calling screen, which may be gone before
                // the job ends.
                runJob(ctx.getApplicationContext(), job);
            }
        });
    }

    protected static void runJob(Context ctx, Job job) {
        // A null map ends the job at the first poll and drops everything queued.
        PagesMap map = loadPagesMap(job.dir);
        while (true) {
            Integer idx;
            synchronized (jobs) {
                idx = job.queue.pollFirst();
                if (idx == null || map == null) {
                    // Clearing running and removing the job happen in the same locked step as the
                    // empty poll. A later enqueue therefore either finds this job still holding
                    // pages or makes a fresh job and schedules it.
                    job.running = false;
                    jobs.remove(job.dir.getAbsolutePath());
                    return;
                }
            }
            PagesMap.Page page = map.getPage(idx);
            // Indices past the page count, such as the one after the last page, and pages already
            // on disk are skipped without a broadcast.
            if (page == null || page.isAvailable()) {
                continue;
            }
            boolean ok = false;
            for (int tries = 0; !ok && tries < MAX_TRIES; tries++) {
                try {
                    ok = downloadPage(job, page);
                } catch (RuntimeException e) {
                    // e.g. no user id yet for a secure download: the page counts as failed, the queue goes on
                    Log.w(TAG, "page " + page.getNumber() + ": " + e);
                }
            }
            if (ok) {
                // Sends the one-page range [idx, idx+1) with fresh states of all pages; a failed
                // page sends nothing.
                broadcast(ctx, job.dir, idx, idx + 1, map.getPagesAvailable());
            } else {
                Log.w(TAG, "page " + page.getNumber() + " of " + job.dir + " not downloaded");
            }
        }
    }

    /** Akamai first; the plain template is asked with AKAMAIFAILED when that failed. */
    protected static boolean downloadPage(Job job, PagesMap.Page page) {
        // The ZIP is named "<page number>.zip" next to the pages; if one is left from an earlier
        // attempt, fetch resumes it.
        File zip = new File(job.dir, page.getNumber() + ".zip");
        // The user id is read on each attempt; an exception here ends the attempt in runJob's
        // catch.
        UserId uid = job.secure ? App.get().getUserIdPolicy().getUserId() : null;
        boolean akamaiFailed = false;
        if (job.akamaiTemplate != null) {
            if (fetch(pageUrl(job.akamaiTemplate, page.getNumber(), uid, false), zip) && unzip(zip, job.dir)) {
                // Once the akamaiTemplate ZIP unpacks, the answer is whether the page file is now
                // on disk; the plain template is tried only after a failed fetch or unzip.
                return page.isAvailable();
            }
            akamaiFailed = true;
        }
        // Without a plain template, a failed akamaiTemplate attempt returns false.
        return job.template != null && fetch(pageUrl(job.template, page.getNumber(), uid, akamaiFailed), zip) && unzip(zip, job.dir) && page.isAvailable();
    }

    /** The template filled with the page number; with a user id (secure download) plus UDID, APPID and SSOID. */
    public static String pageUrl(String template, int pageNumber, UserId secureId, boolean akamaiFailed) {
        // The template takes the page number through a format specifier; page 12 in a template
        // ending "%d.zip" gives "12.zip".
        String url = String.format(template, pageNumber);
        if (secureId == null) {
            return url;
        }
        // Uri.Builder encodes the values, and a null SSO id is sent as an empty SSOID.
        Uri.Builder b = Uri.parse(url).buildUpon()
                .appendQueryParameter("UDID", secureId.getUdid())
                .appendQueryParameter("APPID", secureId.getAppId())
                .appendQueryParameter("SSOID", secureId.getSsoId() != null ? secureId.getSsoId() : "");
        // Only reached for secure downloads, so non-secure URLs never carry AKAMAIFAILED.
        if (akamaiFailed) {
            b.appendQueryParameter("AKAMAIFAILED", "1");
        }
        return b.build().toString();
    }

    /** Resumes a partial file with a Range request; a failed fetch leaves no file behind. */
    protected static boolean fetch(String url, File out) {
        // length() is 0 when the file is absent, so a fresh fetch sends no Range header; a
        // 10000-byte leftover asks for "bytes=10000-".
        long have = out.length();
        Request.Builder rb = new Request.Builder().url(url);
        if (have > 0) {
            rb.header("Range", "bytes=" + have + "-");
        }
        try (Response r = App.get().getHttp().getHttpClient().newCall(rb.build()).execute()) {
            // isSuccessful accepts any 2xx code, 206 included; other codes go to the catch, which
            // deletes the file.
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code() + " for " + url);
            }
            // Appends only on 206, when the server honoured the range; a 200 carries the whole
            // file, which overwrites the partial one.
            try (InputStream in = r.body().byteStream(); OutputStream os = new FileOutputStream(out, r.code() == 206)) {
                byte[] buf = new byte[65536];
                // read gives -1 at the end of the body, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "fetch failed: " + e);
            out.delete();
            return false;
        }
    }

    /** Unpacks the page ZIP into the folder (no entry may leave it) and removes the ZIP. */
    protected static boolean unzip(File zip, File dir) {
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            // The trailing separator stops a sibling such as "issue2" from matching the prefix of
            // "issue". Canonical paths resolve "..", so an entry "../x" fails the check.
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buf = new byte[65536];
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                if (!f.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Entries may come without their folder entries, so the parent folders are made
                // for each file.
                f.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(f)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "unzip failed: " + e);
            return false;
        } finally {
            // Runs on success and failure alike, so a bad ZIP is fetched fresh on the next attempt
            // rather than resumed.
            zip.delete();
        }
    }

    protected static void broadcast(Context ctx, File dir, int start, int end, boolean[] states) {
        // setPackage keeps the broadcast inside this app's receivers.
        ctx.sendBroadcast(new Intent(ACTION_PAGE_READY)
                .setPackage(ctx.getPackageName())
                .putExtra(EXTRA_DIR, dir.getAbsolutePath())
                .putExtra(EXTRA_START, start)
                .putExtra(EXTRA_END, end)
                .putExtra(EXTRA_STATES, states));
    }
}
