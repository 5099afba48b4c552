// Stand-in for ThinDownloadManager: fetches each request over HttpURLConnection on its own thread.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Starts the download on a background thread and returns its id. */
    public int add(final DownloadRequest request) {
        request.downloadId = nextId.getAndIncrement();
        running.put(request.downloadId, request);
        // Each request gets a new thread named download- plus its id, which PlayStatusTest waits
        // on. The library instead queues requests and runs them on a fixed set of dispatcher
        // threads, ordered by priority.
        new Thread(new Runnable() {
            @Override
            public void run() {
                work(request);
            }
        }, "download-" + request.downloadId).start();
        return request.downloadId;
    }

    /** Stops the download with this id; it reports nothing further and its partial file is deleted. */
    public void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request != null) {
            request.cancelled = true;
        }
    }

    private void work(DownloadRequest request) {
        File file = new File(request.destinationUri.getPath());
        int triesLeft = 1 + request.retryPolicy.maxRetries;
        while (true) {
            triesLeft--;
            try {
                int status = fetch(request, file);
                if (request.cancelled) {
                    file.delete();
                } else if (status / 100 == 2) {
                    postComplete(request, file);
                } else {
                    file.delete();
                    postFailed(request, status, "HTTP status " + status);
                }
                return;
            } catch (IOException e) {
                file.delete();
                if (request.cancelled) {
                    return;
                }
                if (triesLeft <= 0) {
                    postFailed(request, -1, e.toString());
                    return;
                }
            }
        }
    }

    /** Copies the body into the file unless cancelled; returns the HTTP status code. */
    private int fetch(DownloadRequest request, File file) throws IOException {
        int timeout = request.retryPolicy.timeoutMs;
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                return status;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                int n;
                while (!request.cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Report on each new percent; with an unknown size, about every 256 KB.
                    if (progress != lastProgress || (total <= 0 && done % (256 * 1024) < n)) {
                        lastProgress = progress;
                        postProgress(request, total, done, progress);
                    }
                }
            }
            return status;
        } finally {
            connection.disconnect();
        }
    }

    private void postProgress(final DownloadRequest request, final long total, final long done, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled && request.listener != null) {
                    request.listener.onProgress(request, total, done, progress);
                }
            }
        });
    }

    private void postComplete(final DownloadRequest request, final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running.remove(request.downloadId);
                if (request.cancelled) {
                    file.delete();
                } else if (request.listener != null) {
                    request.listener.onDownloadComplete(request);
                }
            }
        });
    }

    private void postFailed(final DownloadRequest request, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running.remove(request.downloadId);
                if (!request.cancelled && request.listener != null) {
                    request.listener.onDownloadFailed(request, code, message);
                }
            }
        });
    }
}
