// Stand-in for ThinDownloadManager: download callbacks, all delivered on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    /** errorCode is the HTTP status for a non-2xx reply, or -1 for an I/O error. */
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /** totalBytes is -1 when the server sends no Content-Length; progress is 0..100. */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
