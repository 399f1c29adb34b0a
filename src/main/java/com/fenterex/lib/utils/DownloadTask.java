/*
 * Downloads one URL into a file on a background thread, resuming from the bytes already saved
 * unless a restart was requested, and reports each stage to a DownloadListener. The worker
 * runnable never calls the listener itself. It posts Messages whose what code (0 progress, 1
 * complete, 2 error, 3 start, 4 stop) the main-looper handler turns into listener calls. start,
 * pause and restart share the downloadFuture, stopRequested and restart fields with the worker,
 * and the worker polls stopRequested between reads to end itself. restart submits a second task
 * that waits for the running download to end before submitting a fresh one.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadTask {
    /**
     * A cached pool adds threads on demand, so the restart waiter can run beside the download it
     * waits for instead of queueing behind it.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final DownloadListener listener;
    /**
     * Runs on the main looper, so every listener callback happens on the UI thread whichever
     * thread sent the message. The sender fixes each payload: 0 puts the percent in the bundle and
     * the byte count in obj, 1 puts the File in obj, 2 the Exception, 3 the total and
     * already-saved lengths in the bundle, and 4 sends nothing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    float percent = data.getFloat(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                    // The worker stores a boxed Long here, so the cast unboxes it.
                    long downloaded = (long)msg.obj;
                    DownloadTask.this.listener.onProgress(percent, downloaded);
                    break;
                case 1:
                    File file = (File)msg.obj;
                    DownloadTask.this.listener.onComplete(file);
                    break;
                case 2:
                    Exception ex = (Exception)msg.obj;
                    DownloadTask.this.listener.onError(ex);
                    break;
                case 3:
                    Bundle data2 = msg.getData();
                    // The total is -1 when the server gave no length.
                    long totalLength = data2.getLong(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                    long downloadLength = data2.getLong(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                    DownloadTask.this.listener.onStart(totalLength, downloadLength);
                    break;
                case 4:
                    DownloadTask.this.listener.onStop();
            }

            super.handleMessage(msg);
        }
    };
    private final String url;
    private final String filePath;
    /**
     * Minimum gap in milliseconds between two progress messages, read by the worker on every
     * buffer.
     */
    public int updateInterval = 888;
    /**
     * Set by requestStop on the caller's thread and polled by the worker after each read. It is
     * cleared only when a new run is submitted.
     */
    private boolean stopRequested;
    /**
     * When true, the worker ignores the existing file length and overwrites the file from byte 0.
     */
    private boolean restart;
    private Future<?> downloadFuture;
    /**
     * The task that waits for a stopping download and then calls restart. Only one may be pending.
     */
    private Future<?> restartFuture;
    /**
     * Time of the last progress message. It is kept across runs.
     */
    private long lastUpdateTime = 0L;
    private final Runnable downloadRunnable = new Runnable() {
        public void run() {
            File saveFile = new File(DownloadTask.this.filePath);
            long downloadLength = 0L;
            // On a restart the old length is ignored, so no range header is sent and the stream
            // below opens in overwrite mode.
            if (!DownloadTask.this.restart && saveFile.exists()) {
                downloadLength = saveFile.length();
            }

            HttpURLConnection conn = null;

            try {
                URL url = new URL(DownloadTask.this.url);
                conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestProperty(NativeLoader.decrypt(new byte[]{}, new byte[]{}), NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                // Resume from the bytes already on disk
                if (downloadLength > 0L && !DownloadTask.this.restart) {
                    conn.setRequestProperty(NativeLoader.decrypt(new byte[]{}, new byte[]{}), NativeLoader.decrypt(new byte[]{}, new byte[]{}) + downloadLength + NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                }

                // Missing parent folders are created first, so createNewFile below can make a file
                // on a fresh path.
                File parent = saveFile.getParentFile();
                if (!parent.isDirectory()) {
                    parent.mkdirs();
                }

                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }

                long contentLength = 0L;
                // getContentLengthLong exists from API 24 (N). Older releases use the int getter,
                // which tops out at 2^31-1 bytes. For a ranged reply the length covers only the
                // remaining part.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentLength = conn.getContentLengthLong();
                } else {
                    contentLength = (long)conn.getContentLength();
                }

                // An empty body counts as already complete: the connection is closed and
                // onComplete receives the file as it is, with no start or progress call.
                if (contentLength == 0L) {
                    if (conn != null) {
                        conn.disconnect();
                    }

                    Message msg = Message.obtain(DownloadTask.this.handler);
                    msg.what = 1;
                    msg.obj = saveFile;
                    DownloadTask.this.handler.sendMessage(msg);
                    return;
                }

                // Example: 5000 bytes saved and a 200 reply of 12000 bytes set downloadLength to
                // 0. The totalLength is then 12000 and the file is truncated.
                if (downloadLength > 0L && HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                    // The server ignored the range and sends the whole file: write it from the start
                    downloadLength = 0L;
                }

                // A length of -1 (chunked answer) leaves the total unknown: the end of the body ends the download
                long totalLength = contentLength < 0L ? -1L : contentLength + downloadLength;
                // Appends when resuming and truncates otherwise. Example: 5000 bytes on disk and a
                // 206 reply of 7000 bytes give totalLength 12000 in append mode.
                FileOutputStream fos = new FileOutputStream(saveFile, downloadLength > 0L);
                // Only 200 and 206 start the transfer. Any other code reaches onError as an
                // exception whose message is that numeric code.
                if (HttpURLConnection.HTTP_OK == conn.getResponseCode() || HttpURLConnection.HTTP_PARTIAL == conn.getResponseCode()) {
                    // onStart is posted before the first read, so the listener sees the total and
                    // starting lengths before any progress.
                    Message msg = Message.obtain(DownloadTask.this.handler);
                    msg.what = 3;
                    Bundle data = new Bundle();
                    data.putLong(NativeLoader.decrypt(new byte[]{}, new byte[]{}), totalLength);
                    data.putLong(NativeLoader.decrypt(new byte[]{}, new byte[]{}), downloadLength);
                    msg.setData(data);
                    DownloadTask.this.handler.sendMessage(msg);
                    InputStream is = conn.getInputStream();
                    byte[] buffer = new byte[1024];

                    while(true) {
                        int len = is.read(buffer);
                        if (len == -1) {
                            is.close();
                            fos.close();
                            // When the total is known, a body that ends at any other count is
                            // reported as an error. The bytes written so far stay on disk for a
                            // later resume. With a total of -1, any end counts as complete.
                            if (downloadLength != totalLength && totalLength >= 0L) {
                                msg = Message.obtain(DownloadTask.this.handler);
                                msg.what = 2;
                                msg.obj = new Exception(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                                DownloadTask.this.handler.sendMessage(msg);
                                return;
                            }

                            msg = Message.obtain(DownloadTask.this.handler);
                            msg.what = 1;
                            msg.obj = saveFile;
                            DownloadTask.this.handler.sendMessage(msg);
                            break;
                        }

                        // The flag is checked after a read but before the write, so that buffer is
                        // dropped. The next resume requests those bytes again because it starts
                        // from the file length.
                        if (DownloadTask.this.stopRequested) {
                            is.close();
                            fos.close();
                            if (conn != null) {
                                conn.disconnect();
                            }

                            DownloadTask.this.handler.sendEmptyMessage(4);
                            return;
                        }

                        fos.write(buffer, 0, len);
                        downloadLength += (long)len;
                        long currentTime = System.currentTimeMillis();
                        // Throttle progress updates, but always report the final one
                        if (currentTime - DownloadTask.this.lastUpdateTime > (long)DownloadTask.this.updateInterval || downloadLength == totalLength) {
                            // The percent is downloadLength*100/totalLength in float. Example:
                            // 3000 of 12000 bytes gives 25.0.
                            Message progressMsg = Message.obtain(DownloadTask.this.handler);
                            progressMsg.what = 0;
                            progressMsg.getData().putFloat(NativeLoader.decrypt(new byte[]{}, new byte[]{}), (float)downloadLength * 100.0F / (float)totalLength);
                            progressMsg.obj = downloadLength;
                            DownloadTask.this.handler.sendMessage(progressMsg);
                            DownloadTask.this.lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    Message errorMsg = Message.obtain(DownloadTask.this.handler);
                    errorMsg.what = 2;
                    errorMsg.obj = new Exception(conn.getResponseCode() + "");
                    DownloadTask.this.handler.sendMessage(errorMsg);
                    return;
                }
            } catch (Exception e) {
                // Timeouts and read or write failures also end up in onError. The file keeps
                // whatever bytes were already written.
                e.printStackTrace();
                Message errorMsg = Message.obtain(DownloadTask.this.handler);
                errorMsg.what = 2;
                errorMsg.obj = e;
                DownloadTask.this.handler.sendMessage(errorMsg);
            } finally {
                // Runs on every exit path, including the early returns above.
                if (conn != null) {
                    conn.disconnect();
                }

            }

        }
    };

    /**
     * The context is not stored. Nothing runs until start or restart is called.
     */
    public DownloadTask(Context context, String url, String filePath, DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * A running worker is asked to stop through the flag. With no running download, a pause
     * reports onStop at once. A restart stays silent because it starts a new run itself.
     */
    private void requestStop(boolean restart) {
        if (this.downloadFuture != null && !this.downloadFuture.isDone()) {
            this.stopRequested = true;
        } else if (!restart) {
            this.handler.sendEmptyMessage(4);
        }

    }

    public void start() {
        // One run per instance at a time: a start during a running download posts an error instead
        // of a second worker. Both flags are reset first so an earlier pause or restart cannot end
        // or wipe the new run.
        if (this.downloadFuture == null || this.downloadFuture.isDone()) {
            this.stopRequested = false;
            this.restart = false;
            this.downloadFuture = this.executor.submit(this.downloadRunnable);
        } else {
            Message msg = Message.obtain(this.handler);
            msg.what = 2;
            msg.obj = new RuntimeException(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
            this.handler.sendMessage(msg);
        }

    }

    /**
     * Flags any running worker to stop. It then either submits a fresh run at once or, while the
     * worker is still going, schedules a waiter that calls restart again afterwards.
     */
    public void restart() {
        this.requestStop(true);
        if (this.downloadFuture == null || this.downloadFuture.isDone()) {
            this.stopRequested = false;
            this.restart = true;
            this.downloadFuture = this.executor.submit(this.downloadRunnable);
        } else {
            // A further restart while a waiter is pending is reported as an error.
            if (this.restartFuture != null && !this.restartFuture.isDone()) {
                Message msg = Message.obtain(this.handler);
                msg.what = 2;
                msg.obj = new RuntimeException(NativeLoader.decrypt(new byte[]{}, new byte[]{}));
                this.handler.sendMessage(msg);
            } else {
                // Wait for the running download to stop, then restart from scratch
                this.restartFuture = this.executor.submit(new Runnable() {
                    public void run() {
                        try {
                            // get blocks until the worker returns. A failure from that run is only
                            // logged, because the goal here is just to wait for its end.
                            DownloadTask.this.downloadFuture.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        while(!DownloadTask.this.downloadFuture.isDone()) {
                        }

                        // The worker is now done, so this call takes the first branch and submits
                        // a run with restart set.
                        DownloadTask.this.restart();
                    }
                });
            }
        }

    }

    /**
     * Stops after the current read and keeps the partial file, so a later start resumes from its
     * length.
     */
    public void pause() {
        this.requestStop(false);
    }

    /**
     * The handler calls every method here on the main thread.
     */
    public interface DownloadListener {
        void onStop();

        void onStart(long totalLength, long downloadedLength);

        void onProgress(float percent, long downloadedLength);

        void onError(Exception e);

        void onComplete(File file);
    }
}
