/*
 * Downloads a URL asynchronously with OkHttp and streams the body into a file, reporting through
 * OnDownloadListener. The listener is called from OkHttp's worker thread, not the main thread, so
 * the caller must post any UI updates. A non-success status, a network error or any exception
 * while writing ends in onDownloadFailed.
 */
package com.callano.arab_3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    public static void download(String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // A new client is built for each call, and enqueue returns at once.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body stream is opened before the status check, so the finally block also
                // closes it on the error path.
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error status fails the download before the target file is touched.
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed(response.code() + " " + response.message());
                        return;
                    }
                    // contentLength() returns -1 when the size is unknown. Progress is then not
                    // reported.
                    long total = response.body().contentLength();
                    File file = new File(saveDir);
                    // saveDir is used as the full file path, and any existing file there is
                    // overwritten.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: 1024 of 4096 bytes gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    // Close failures are only printed and never reach the listener.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        });
    }


    /**
     * Callbacks arrive on the network thread; progress is an integer percent, and the path passed
     * on success is absolute.
     */
    public interface OnDownloadListener {
        /**
         * Download successful status
         */
        void onDownloadSuccess(String path_name);

        /**
         * Downloading progress
         *
         * @param progress
         */
        void onDownloading(int progress);

        /**
         * download failed
         */
        void onDownloadFailed(String reson);

    }
}
