// Stands in for Fast Android Networking's request (not served): one HTTP GET on a background
// thread, written to a file, with every callback posted to the main thread.
package com.androidnetworking.common;

import android.os.Handler;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {

    private final String url;
    private final File file;
    private final Handler mainHandler;
    private DownloadProgressListener progressListener;

    ANRequest(DownloadBuilder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
        mainHandler = new Handler(AndroidNetworking.getContext().getMainLooper());
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * Each call starts its own thread, while the library runs downloads on its executor queue.
     */
    public void startDownload(final DownloadListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    file.delete();
                    final ANError error = new ANError(e.getMessage() == null ? e.toString() : e.getMessage(), e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }, "download");
        thread.setDaemon(true);
        thread.start();
    }

    private void fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            final long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    done += len;
                    final long soFar = done;
                    final DownloadProgressListener progress = progressListener;
                    if (progress != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.onProgress(soFar, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class DownloadBuilder {
        final String url, dirPath, fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** Tags name a request for cancelling, which the app never does. */
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        /**
         * The priority is ignored, while the library orders its queue by it.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
