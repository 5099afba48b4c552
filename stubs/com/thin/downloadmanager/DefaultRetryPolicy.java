// Stand-in for ThinDownloadManager: the default retry policy (timeout and one retry on I/O errors).
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    /** Used for both the connect and the read timeout, in milliseconds. */
    final int timeoutMs = 10000;
    /** How many extra tries follow an IOException. */
    final int maxRetries = 1;
}
