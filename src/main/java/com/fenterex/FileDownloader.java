/*
 * Downloads a URL to a local file on a background thread and reports start, progress, stop,
 * completion and errors to a listener on the main thread. Callers drive it with start, pause and
 * resume. Each of these sets the shared flags stopRequested and resuming, then submits the same
 * downloadTask runnable to a cached thread pool. The task posts Message objects with codes 0 to 4
 * to mainHandler, which maps each code to one listener method. start keeps bytes already on disk
 * and asks for the rest, while resume rewrites the file from zero.
 */
package com.fenterex;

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

public class FileDownloader {

    /**
     * A cached pool, so the download task and the waiting task that resume submits can run at the
     * same time on separate threads.
     */
    private final ExecutorService executor;
    /**
     * Future of the latest submitted downloadTask; start, resume and stopTask treat null or done
     * as "no download running".
     */
    private Future<?> downloadFuture;
    private final String url;
    private final String filePath;
    private final DownloadListener listener;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread no matter which
     * pool thread posted the message.
     */
    private final Handler mainHandler;
    /**
     * Set by stopTask and read by the download thread after each chunk; start and resume clear it
     * before each new submission.
     */
    private boolean stopRequested;
    // when set, the download starts from zero and overwrites the file instead of appending
    private boolean resuming;

    /**
     * Minimum gap in milliseconds between progress messages; it is public, so callers may change
     * it before or during a download.
     */
    public int progressIntervalMillis = 888;
    /**
     * Starts at zero, so the elapsed time for the first chunk is huge and the first progress
     * message is always sent.
     */
    private long lastProgressTime = 0;
    /**
     * Future of the waiting task submitted by resume; while it is still pending, another resume is
     * reported as an error.
     */
    private Future<?> waitFuture;

    public interface DownloadListener {
        void onStart(long downloaded, long total);
        void onProgress(float percent, long downloaded);

        void onStop();

        void onComplete(File file);

        void onError(Exception e);
    }

    public FileDownloader(Context context, String url, String filePath, DownloadListener listener) {
        this.executor = Executors.newCachedThreadPool();
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Codes used: 0 progress (float in the data bundle, byte count in obj), 1 complete
                // (File in obj), 2 error (exception in obj), 3 start (two longs in the data
                // bundle), 4 stopped. Any other code is ignored.
                switch (msg.what){
                    case 0:
                        Bundle bundle = msg.getData();
                        listener.onProgress(bundle.getFloat(NativeLoader.decode(new byte[]{}, new byte[]{})), (Long)msg.obj);
                        break;
                    case 1:
                        listener.onComplete((File)msg.obj);
                        break;
                    case 2:
                        listener.onError((Exception) msg.obj);
                        break;
                    case 3:
                        Bundle bundle1 = msg.getData();
                        listener.onStart(bundle1.getLong(NativeLoader.decode(new byte[]{}, new byte[]{})), bundle1.getLong(NativeLoader.decode(new byte[]{}, new byte[]{})));
                        break;
                    case 4:
                        listener.onStop();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * With no running download, a pause gets onStop at once and a resume gets no callback.
     * Otherwise only the flag is set, and the download thread sends code 4 itself when it sees the
     * flag.
     */
    private void stopTask(boolean isResume) {
        if (downloadFuture == null || downloadFuture.isDone()) {
            if(!isResume) {
                mainHandler.sendEmptyMessage(4);
            }
            return;
        }
        stopRequested = true;
    }

    public void start() {
        // A start while a download is running sends an error instead of submitting a second task.
        if (downloadFuture != null && !downloadFuture.isDone()) {
            Message message = Message.obtain(mainHandler);
            message.what = 2;
            message.obj = new RuntimeException(NativeLoader.decode(new byte[]{}, new byte[]{}));
            mainHandler.sendMessage(message);
            return;
        }
        stopRequested = false;
        // False, so downloadTask counts the bytes already on disk and asks the server only for the
        // remainder.
        resuming = false;
        downloadFuture = executor.submit(downloadTask);
    }

    /**
     * resume first asks any running download to stop. If that download has not finished yet, a
     * waiting task calls resume again once its future is done. That second call then finds nothing
     * running and submits a fresh task.
     */
    public void resume() {
        stopTask(true);
        if (downloadFuture != null && !downloadFuture.isDone()) {
            if(waitFuture != null && !waitFuture.isDone()){
                Message message = Message.obtain(mainHandler);
                message.what = 2;
                message.obj = new RuntimeException(NativeLoader.decode(new byte[]{}, new byte[]{}));
                mainHandler.sendMessage(message);
                return;
            }
            ExecutorService executorService = executor;
            waitFuture = executorService.submit(new Runnable() {
                @Override
                public void run() {
                    // busy-wait until the running download has stopped, then start again
                    while (true){
                        // This loop spins on a pool thread until the download future completes, so
                        // the restart follows the old task's own stop handling.
                        if(downloadFuture.isDone()){
                            resume();
                            return;
                        }
                    }
                }
            });
            return;
        }
        stopRequested = false;
        // True makes downloadTask ignore the file's current length and open the stream without
        // append.
        resuming = true;
        downloadFuture = executor.submit(downloadTask);
    }

    public void pause() {
        stopTask(false);
    }

    private final Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            String filePath = FileDownloader.this.filePath;
            File file = new File(filePath);
            // Offset into the file; it stays 0 unless the file exists and resuming is false.
            long downLoadedLength = 0;
            if(!resuming && file.exists()){
                downLoadedLength = file.length();
            }
            HttpURLConnection urlConnection = null;
            FileOutputStream stream;
            try {
                String url = FileDownloader.this.url;
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setRequestMethod(NativeLoader.decode(new byte[]{-53, -96, -40}, new byte[]{}));
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(10000);
                String key = NativeLoader.decode(new byte[]{-21, -77, -58, -78, -51, -65, -36, -75, -57, -78}, new byte[]{});
                String value = NativeLoader.decode(new byte[]{-37, 115, -11, 102, -67, 87, -4, 127, -26, 115}, new byte[]{});
                urlConnection.setRequestProperty(key, value);
                // An extra header is added only when there are bytes on disk and resuming is
                // false. Its value embeds the byte offset between two fixed strings.
                if (downLoadedLength > 0) {
                    if(!resuming) {
                        key = NativeLoader.decode(new byte[]{-44, 114, -24, 116, -29}, new byte[]{});
                        value = NativeLoader.decode(new byte[]{-13, 32, -27, 60, -30, 100}, new byte[]{}) + downLoadedLength + NativeLoader.decode(new byte[]{}, new byte[]{});
                        urlConnection.setRequestProperty(key, value);
                    }
                }
                File parentFile = file.getParentFile();
                if (!parentFile.isDirectory()){
                    parentFile.mkdirs();
                }
                if (!file.exists()){
                    file.createNewFile();
                }
                int sdkInt = Build.VERSION.SDK_INT;
                long downloadedLength = 0;
                //注意：Android7.0版本以下不兼容
                if (sdkInt < 24){
                    downloadedLength = urlConnection.getContentLength();
                }else {
                    downloadedLength = urlConnection.getContentLengthLong();
                }
                // A body length of zero is reported as complete without reading anything, and the
                // file is left as it was.
                if(downloadedLength == 0){
                    urlConnection.disconnect();
                    Message message = Message.obtain(mainHandler);
                    message.what = 1;
                    message.obj = file;
                    mainHandler.sendMessage(message);
                    return;
                }
                if (downLoadedLength > 0 && HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                    // the server ignored the range and sends the whole file: it is written from the start
                    downLoadedLength = 0;
                }
                // a length of -1 (chunked answer) leaves the total unknown: the end of the body ends the download
                long totalLength = downloadedLength < 0 ? -1 : downLoadedLength + downloadedLength;
                // Append mode only when the earlier bytes are kept; otherwise the file is
                // truncated.
                stream = new FileOutputStream(file, downLoadedLength > 0);
                int responseCode = urlConnection.getResponseCode();
                // Only 200 and 206 go on to read the body; any other status is sent as an error
                // whose message is the status code.
                if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == urlConnection.getResponseCode()) {
                    Message message = Message.obtain(mainHandler);
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putLong(NativeLoader.decode(new byte[]{10, 56, 0, 52, 32, 52, 2, 54, 24, 57}, new byte[]{}), totalLength);
                    bundle.putLong(NativeLoader.decode(new byte[]{33, -120, 48, -113, 39, -109, 54, -82, 43, -121, 39}, new byte[]{}), downLoadedLength);
                    message.setData(bundle);
                    mainHandler.sendMessage(message);
                    // The same variable now counts bytes written, starting from the offset, so
                    // progress and the final check compare it with totalLength.
                    downloadedLength = downLoadedLength;
                    InputStream inputStream = urlConnection.getInputStream();
                    byte[] bytes = new byte[1024];
                    int readLength = 0;
                    while ((readLength = inputStream.read(bytes)) != -1){
                        // The flag is checked after a chunk has been read but before it is
                        // written, so that chunk is dropped and the file ends at the last whole
                        // write.
                        if (stopRequested) {
                            inputStream.close();
                            stream.close();
                            urlConnection.disconnect();
                            mainHandler.sendEmptyMessage(4);
                            return;
                        }
                        stream.write(bytes, 0, readLength);
                        downloadedLength += readLength;
                        long elapsed = System.currentTimeMillis() - lastProgressTime;
                        // Progress is sent when the interval has passed or the last byte has
                        // arrived. Example: with totalLength 10000 and 5000 bytes counted, the
                        // percent is 5000 × 100 / 10000 = 50.0.
                        if(elapsed > progressIntervalMillis || downloadedLength == totalLength) {
                            Message message1 = Message.obtain(mainHandler);
                            message1.what = 0;
                            Bundle bundle1 = message1.getData();
                            bundle1.putFloat(NativeLoader.decode(new byte[]{-4, 69, -29, 80, -2, 82, -1, 68}, new byte[]{}), downloadedLength * 100.0f / totalLength);
                            // A boxed Long, which matches the cast in the handler's case 0.
                            message1.obj = downloadedLength;
                            mainHandler.sendMessage(message1);
                            lastProgressTime = System.currentTimeMillis();
                        }
                    }
                    inputStream.close();
                    stream.close();
                    // Success means the counted bytes equal the total, or the total was unknown. A
                    // stream that ends short of the total is reported as an error.
                    if (downloadedLength == totalLength || totalLength < 0) {
                        message = Message.obtain(mainHandler);
                        message.what = 1;
                        message.obj = file;
                        mainHandler.sendMessage(message);
                        return;
                    } else {
                        message = Message.obtain(mainHandler);
                        message.what = 2;
                        message.obj = new Exception(NativeLoader.decode(new byte[]{120, 76, 105, 75, 126, 87, 111, 106, 114, 67, 126, 25, 58, 4, 59, 90, 116, 87, 111, 92, 117, 77, 87, 92, 117, 94, 111, 81}, new byte[]{}));
                        mainHandler.sendMessage(message);
                    }
                } else {
                    Message message = Message.obtain(mainHandler);
                    message.what = 2;
                    message.obj = new Exception("" + urlConnection.getResponseCode());
                    mainHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = Message.obtain(mainHandler);
                message.what = 2;
                message.obj = e;
                mainHandler.sendMessage(message);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    };
}
