// Stands in for Fast Android Networking's progress listener (not served); called on the main thread.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    /** totalBytes is -1 when the server does not give the length. */
    void onProgress(long bytesDownloaded, long totalBytes);
}
