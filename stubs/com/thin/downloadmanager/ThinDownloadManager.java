/*
 * Stand-in for ThinDownloadManager (com.thin.downloadmanager), which no registry here serves. It fetches
 * each request's URL with HttpURLConnection on its own worker threads into the destination file, and
 * tells the request's listener of progress, completion and failure on the main thread, as the audio
 * downloads update their state there.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {

    private final int threadPoolSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> requests = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private ThreadPoolExecutor executor;

    public ThinDownloadManager(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    /**
     * Here add works again after release(), and a null request fails with a NullPointerException;
     * the library's add throws IllegalStateException on a released manager and
     * IllegalArgumentException for a null request.
     */
    @Override
    public synchronized int add(DownloadRequest request) {
        // A released manager starts new workers for the next download.
        if (executor == null)
            executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>());
        request.downloadId = nextId.getAndIncrement();
        request.status = STATUS_PENDING;
        requests.put(request.downloadId, request);
        executor.execute(new Download(request));
        return request.downloadId;
    }

    /**
     * The id is forgotten at once, so a query right after answers STATUS_NOT_FOUND; the listener hears
     * ERROR_DOWNLOAD_CANCELLED and the partly written file stays for a resumed download.
     */
    @Override
    public synchronized int cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request == null)
            return 0;
        request.cancelled = true;
        deliverFailure(request, ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
        return 1;
    }

    @Override
    public synchronized void cancelAll() {
        for (Integer downloadId : new ArrayList<>(requests.keySet()))
            cancel(downloadId);
    }

    @Override
    public synchronized int query(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? STATUS_NOT_FOUND : request.status;
    }

    @Override
    public synchronized void release() {
        cancelAll();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void deliverProgress(final DownloadRequest request, final long total, final long done) {
        final int progress = total > 0 ? (int) (done * 100 / total) : -1;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled && request.getStatusListener() != null)
                    request.getStatusListener().onProgress(request, total, done, progress);
            }
        });
    }

    /** The request stays known until its end reaches the main thread, after the progress before it. */
    private void deliverComplete(final DownloadRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!forget(request))
                    return;
                if (request.getStatusListener() != null)
                    request.getStatusListener().onDownloadComplete(request);
            }
        });
    }

    private void deliverFailure(final DownloadRequest request, final int errorCode, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != ERROR_DOWNLOAD_CANCELLED && !forget(request))
                    return;
                if (request.getStatusListener() != null)
                    request.getStatusListener().onDownloadFailed(request, errorCode, message);
            }
        });
    }

    /** False when the request was cancelled meanwhile: then the cancel has told the listener. */
    private synchronized boolean forget(DownloadRequest request) {
        if (request.cancelled)
            return false;
        requests.remove(request.downloadId);
        return true;
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Runs one request on a worker; higher priority first, then in the order they were added. */
    private class Download implements Runnable, Comparable<Download> {
        private final DownloadRequest request;

        Download(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Download other) {
            int byPriority = other.request.getPriority().compareTo(request.getPriority());
            return byPriority != 0 ? byPriority : Integer.compare(request.downloadId, other.request.downloadId);
        }

        @Override
        public void run() {
            if (request.cancelled)
                return;
            request.status = STATUS_STARTED;
            File destination = new File(request.getDestinationURI().getPath());
            File parent = destination.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail(destination, ERROR_FILE_ERROR, "Cannot create " + parent);
                return;
            }
            while (true) {
                try {
                    if (transfer(destination)) {
                        request.status = STATUS_SUCCESSFUL;
                        deliverComplete(request);
                    }
                    return;
                } catch (HttpError e) {
                    fail(destination, ERROR_UNHANDLED_HTTP_CODE, e.getMessage());
                    return;
                } catch (IOException e) {
                    if (request.cancelled)
                        return;
                    if (!request.getRetryPolicy().retry()) {
                        fail(destination, ERROR_HTTP_DATA_ERROR, String.valueOf(e.getMessage()));
                        return;
                    }
                }
            }
        }

        /** False when the request was cancelled on the way. */
        private boolean transfer(File destination) throws IOException {
            long existing = request.isResumable() && destination.exists() ? destination.length() : 0;
            request.status = STATUS_CONNECTING;
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            try {
                int timeout = request.getRetryPolicy().getCurrentTimeout();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (existing > 0)
                    connection.setRequestProperty("Range", "bytes=" + existing + "-");
                // A redirect that HttpURLConnection does not follow by itself, such as one to
                // another protocol, fails here as an unhandled code; the library's dispatcher
                // follows redirects on its own, up to a limit.
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK)
                    existing = 0;
                else if (code != HttpURLConnection.HTTP_PARTIAL)
                    throw new HttpError(code, "HTTP " + code + " " + connection.getResponseMessage());
                long length = connection.getContentLengthLong();
                long total = length < 0 ? -1 : existing + length;
                long done = existing;
                request.status = STATUS_RUNNING;
                int lastProgress = -2;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(destination, existing > 0)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (request.cancelled)
                            return false;
                        out.write(buffer, 0, read);
                        done += read;
                        int progress = total > 0 ? (int) (done * 100 / total) : -1;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            deliverProgress(request, total, done);
                        }
                    }
                }
                if (total > 0 && done != total)
                    throw new IOException("Connection closed after " + done + " of " + total + " bytes");
                return !request.cancelled;
            } finally {
                connection.disconnect();
            }
        }

        private void fail(File destination, int errorCode, String message) {
            if (request.cancelled)
                return;
            request.status = STATUS_FAILED;
            if (request.getDeleteDestinationFileOnFailure())
                destination.delete();
            deliverFailure(request, errorCode, message);
        }
    }
}
