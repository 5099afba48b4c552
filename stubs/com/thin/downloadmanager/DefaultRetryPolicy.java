// Stand-in for ThinDownloadManager: the default retry policy (timeout and one retry on I/O errors).
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;

    /** 10 second connect/read timeout, one more try after an IOException. */
    public DefaultRetryPolicy() {
        this(10000, 1);
    }

    public DefaultRetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    /** Used for both the connect and the read timeout, in milliseconds. */
    public int getTimeoutMs() {
        return timeoutMs;
    }

    /** How many extra tries follow an IOException. */
    public int getMaxRetries() {
        return maxRetries;
    }
}
